package net.telreren.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens news.db, which holds the Home and News tables.
 */
public class NewsHelper extends SQLiteOpenHelper {
    //database version
    private final static int DATABASE_VERSION = 1;
    //database name
    public final static String DATABASE_NAME = NewsContract.DATABASE_NAME;

    public NewsHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when news.db does not exist yet, so changes here do not reach installed databases.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Create a table to hold home menus
        final String SQL_CREATE_HOME_TABLE = "CREATE TABLE " + NewsContract.HomeEntry.TABLE_NAME + " (" +

                //id, primary key without auto-increment
                NewsContract.HomeEntry.COLUMN_ID +" INTEGER PRIMARY KEY , " +
                // the category type or id , Not Null
                NewsContract.HomeEntry.COLUMN_TYPE + " INTEGER NOT NULL  , " +
                // title
                NewsContract.HomeEntry.COLUMN_TITLE + " TEXT  );";

        // INTEGER PRIMARY KEY makes id the rowid alias.
        sqLiteDatabase.execSQL(SQL_CREATE_HOME_TABLE);


        // Create a table to hold sections of news
        final String SQL_CREATE_NEWS_TABLE = "CREATE TABLE " + NewsContract.NewsEntry.TABLE_NAME + " (" +
                //id, not auto-increment
                NewsContract.NewsEntry.COLUMN_ID + " INTEGER" +
                //Position of the item in the list, used for ordering
                " , " + NewsContract.NewsEntry._ID + " INTEGER " +
                // title
                " , " + NewsContract.NewsEntry.COLUMN_TITLE + " TEXT " +
                // the category type or id , Not Null
                " ," +NewsContract.NewsEntry.COLUMN_TYPE + " INTEGER NOT NULL " +
                // writer name
                " ," + NewsContract.NewsEntry.COLUMN_WRITER_NAME + " TEXT " +
                //newsID
                " ," + NewsContract.NewsEntry.COLUMN_NEWS_ID + " INTEGER NOT NULL DEFAULT -1 " +
                //image
                " ," + NewsContract.NewsEntry.COLUMN_IMAGE_URL + " TEXT " +
                // The use of a conflict and updating a new column on the state instead of adding a new column
                " , UNIQUE (" + NewsContract.NewsEntry.COLUMN_ID + "," + NewsContract.NewsEntry.COLUMN_TYPE + ") ON CONFLICT REPLACE, " +
                // The id and the type together form the primary key, so the same combination is not repeated
                " PRIMARY KEY(" + NewsContract.NewsEntry.COLUMN_ID + "," + NewsContract.NewsEntry.COLUMN_TYPE + ") );";

        // A second insert with the same id and type replaces the whole row, including its _id
        // position and newsID.
        sqLiteDatabase.execSQL(SQL_CREATE_NEWS_TABLE);

    }

    /**
     * Does nothing, so raising DATABASE_VERSION alone leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
