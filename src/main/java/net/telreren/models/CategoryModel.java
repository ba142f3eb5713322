/*
 * Mutable row bean shared by every list kind, so a row fills only the fields its screen needs;
 * unset strings stay null, unset ints stay 0, and nothing here checks or derives a value.
 */
package net.telreren.models;

/**
 * One list row: a news item, article, video, program, album, about page or slide. type is the
 * category position it was loaded for, and id -1 or -2 marks the load-more and contact rows.
 */
public class CategoryModel {

    /**
     * Real ids and the -1 and -2 sentinels share this field, so code reading a row's id must check
     * for the sentinels before treating it as an item id.
     */
    private int id;
    /**
     * Because the default is 0, a row whose type is never set reads as if it were loaded for
     * position 0.
     */
    private int type;
    private String title;
    private String image;
    private String webView;
    private String shareURL;
    private String writerName;
    private String contentImage;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWebView() {
        return webView;
    }

    public void setWebView(String webView) {
        this.webView = webView;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public String getWriterName() {
        return writerName;
    }

    public void setWriterName(String writerName) {
        this.writerName = writerName;
    }

    public String getContentImage() {
        return contentImage;
    }

    public void setContentImage(String contentImage) {
        this.contentImage = contentImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
