/*
 * Holds values shared across the app: category indices, the shared SharedPreferences handles,
 * preference key names, and the keys of the JSON requests and replies. Apart from the
 * SharedPreferences fields and position, every field is a static final constant.
 */
package net.telreren.constant;

import android.content.SharedPreferences;

public class Constant {

    /**
     * Count of trailing items within which a paged list shows its load-more footer.
     */
    public static final int recyclerViewLastShowedItems = 8;

    //Categories Views
    public static final int CATEGORY_VIEW_NEWS = 0;
    /**
     * Category indices run from 0 to 10 with no gaps. CATEGORY_VIEW_ARTICLES is used as an array
     * index, picking element 1 of menu_links for the writer-articles URL.
     */
    public static final int CATEGORY_VIEW_ARTICLES = 1;
    public static final int CATEGORY_VIEW_VIDEOS = 2;
    public static final int CATEGORY_VIEW_PROGRAMS = 3;
    public static final int CATEGORY_VIEW_TV = 4;
    public static final int CATEGORY_VIEW_LIVE = 5;
    public static final int CATEGORY_VIEW_RADIO = 6;
    public static final int CATEGORY_VIEW_IMAGES = 7;
    public static final int CATEGORY_VIEW_ABOUT = 8;
    public static final int CATEGORY_VIEW_NEWS_WITH_SECTION_ID = 9;
    public static final int CATEGORY_VIEW_CONTACT = 10;

    //SharedPreferences
    public static SharedPreferences PREFERENCES;
    /**
     * Neither this nor PREFERENCES is assigned in this class, so both stay null until set
     * elsewhere. Reading URL_API through PREFERENCES needs that to happen first.
     */
    public static SharedPreferences.Editor PREFERENCES_EDITOR;

    //Variables
    public static String position = "position";

    //SharedPreferences Urls
    public static final String EMAIL = "EMAIL";

    //Api URLS
    public static final String URL_API = "URL_API";
    /**
     * Like URL_API, these are the names of preference keys that hold URLs, not URLs themselves.
     */
    public static final String URL_FACEBOOK = "URL_FACEBOOK";
    public static final String URL_TWITTER = "URL_TWITTER";
    public static final String URL_GOOGLE_PLUS = "URL_GOOGLE_PLUS";
    public static final String URL_INSTAGRAM = "URL_INSTAGRAM";
    public static final String URL_TELEGRAM = "URL_TELEGRAM";
    public static final String URL_LIVE = "URL_LIVE";
    public static final String URL_LIVE_URL = "URL_LIVE_URL";
    public static final String URL_RADIO = "URL_RADIO";
    public static final String URL_YOUTUBE = "URL_YOUTUBE";

    //Json API
    public static final String ACTION = "action";
    /**
     * Values sent under the ACTION key; the writer-articles fetch sends its own literal action
     * instead.
     */
    public static final String ACTION_MAIN = "get_main";
    public static final String ACTION_ALL = "get_all";
    public static final String ACTION_ONE = "get_one";

    /**
     * A reply nests its data in the object under success, which holds the page's entries under
     * lists and the page count under max_page.
     */
    public static final String API_SUCCESS = "success";
    public static final String API_LISTS = "lists";

    /**
     * Page numbers sent under this key start at 1 and are compared with the max_page value from
     * the reply.
     */
    public static final String PAGE = "page";
    public static final String SECTION_ID = "section_id";

    public static final String MAX_PAGES = "max_page";

    /**
     * Keys read from each entry of the lists array.
     */
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String DATE = "date";
    public static final String THUMB = "thumb";
    public static final String IMAGE = "image";
    public static final String WRITER_IMAGE = "writer_image";
    public static final String WRITER_NAME = "writer_name";

    //InternetResponses
    public static final String RESPONSE_SECTION_DATA = "RESPONSE_SECTION_DATA";

    //Youtube
    public static final String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";
}
