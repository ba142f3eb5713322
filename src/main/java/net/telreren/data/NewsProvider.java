/*
 * Routes content URIs for two tables to a SQLite helper: each query, insert, update and delete
 * first maps its URI through the static matcher to a table name, then runs the same operation on
 * that table. The helper is made in onCreate and used by every call after it, so no operation can
 * run before the provider is created.
 */
package net.telreren.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the News and Home tables of NewsHelper under NewsContract's authority.
 */
public class NewsProvider extends ContentProvider {

    private static final int NEWS = 100;
    private static final int HOME = 200;
    /**
     * NO_MATCH is what match() returns for any URI not added below, and table() turns that into an
     * exception before the database is touched.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(NewsContract.CONTENT_AUTHORITY, NewsContract.NewsEntry.PATH_NEWS, NEWS);
        uriMatcher.addURI(NewsContract.CONTENT_AUTHORITY, NewsContract.HomeEntry.PATH_HOME, HOME);
    }

    private NewsHelper newsHelper;

    @Override
    public boolean onCreate() {
        newsHelper = new NewsHelper(getContext());
        return true;
    }

    private String table(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case NEWS:
                return NewsContract.NewsEntry.TABLE_NAME;
            case HOME:
                return NewsContract.HomeEntry.TABLE_NAME;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause is passed, so callers can only project, filter and sort.
        return newsHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The News table replaces a row with the same id and type.
        long id = newsHelper.getWritableDatabase().insert(table(uri), null, values);
        // SQLite insert returns -1 on failure, reported here as null; otherwise the row id is
        // appended, so row 5 inserted through a table's URI comes back as that URI plus /5.
        return id == -1 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return newsHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return newsHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
