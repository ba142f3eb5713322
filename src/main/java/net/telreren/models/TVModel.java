/*
 * Mutable bean for one schedule entry; the time, image and description are kept as the strings
 * given, with no parsing, ordering or checks, and an unset id reads as 0.
 */
package net.telreren.models;

/**
 * One programme of a schedule day.
 */
public class TVModel {

    private int id;
    private String title;
    private String image;
    /**
     * Held as text, so any comparison of two times compares characters rather than clock values.
     */
    private String time;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
