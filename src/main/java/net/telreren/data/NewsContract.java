package net.telreren.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Constants shared by the provider, the helper and the fragments; both tables live under the same
 * authority.
 */
public final class NewsContract {
    /*
   * The "Content authority" is a name for the entire content provider,similar to the
   * relationship between a domain name and its website.  A convenient string to use for the
   * content authority is the package name for the app, which is guaranteed to be unique on the
   * device.
   */
    public final static String CONTENT_AUTHORITY = "net.telreren";
    /*
    * Use CONTENT_AUTHORITY to create the base of all URI's which apps will use to contact
    * the content provider.
    */
    public final static Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public final static String DATABASE_NAME = "news.db";

    /*
     * Prevent someone from accidentally instantiating the contract class,
     * give it an empty constructor.
     */
    private NewsContract() {
    }

    /* Inner class that defines the table contents */
    public static final class HomeEntry implements BaseColumns {

        public final static String TABLE_NAME = "Home";
        // Content path
        public final static String PATH_HOME = "home";

        public final static Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_HOME).build();

        // Columns in home table
        public final static String COLUMN_ID = "id";
        public final static String COLUMN_TYPE = "type";
        public final static String COLUMN_TITLE = "title";


    }

    /**
     * BaseColumns adds _ID ("_id"); NewsHelper stores the list position in it, not a row key.
     */
    public static final class NewsEntry implements BaseColumns {

        // Table name
        public final static String TABLE_NAME = "News";
        // Content path
        public final static String PATH_NEWS = "news";

        public final static Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_NEWS).build();
        // Columns in news table
        public final static String COLUMN_ID = "id";
        public final static String COLUMN_TYPE = "type";
        public final static String COLUMN_TITLE = "title";
        public final static String COLUMN_WRITER_NAME = "writerName";
        public final static String COLUMN_IMAGE_URL = "imageURL";
        /**
         * Section id for position 9 rows; NewsHelper gives it DEFAULT -1, so other rows hold -1.
         */
        public final static String COLUMN_NEWS_ID = "newsID";

    }

}
