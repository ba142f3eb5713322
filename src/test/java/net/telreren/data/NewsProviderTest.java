/*
 * Checks through the ContentResolver that the news provider keeps one row for each id and type
 * pair. A second insert with the same id and type replaces the first, while an insert with another
 * type stays as its own row.
 */
package net.telreren.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import net.telreren.Host;
import net.telreren.data.NewsContract.NewsEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsProviderTest {

    @Test
    public void sameIdAndTypeReplacesTheRow() throws Exception {
        Host.createProviders();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Rows at positions 0 and 2 share id 7 and type 9; the row at position 1 has id 7 but type
        // 1.
        resolver.insert(NewsEntry.CONTENT_URI, row(0, 7, 9, "old", 1));
        resolver.insert(NewsEntry.CONTENT_URI, row(1, 7, 1, "other type", -1));
        resolver.insert(NewsEntry.CONTENT_URI, row(2, 7, 9, "new", 2));
        // Sorting by type puts type 1 before type 9, which fixes the order of the checks below.
        try (Cursor c = resolver.query(NewsEntry.CONTENT_URI, null, null, null, NewsEntry.COLUMN_TYPE)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("other type", c.getString(c.getColumnIndex(NewsEntry.COLUMN_TITLE)));
            c.moveToNext();
            assertEquals("new", c.getString(c.getColumnIndex(NewsEntry.COLUMN_TITLE)));
            // The remaining row has _ID 2 and news id 2 from the later insert, so the whole row
            // was replaced, not merged with the old one.
            assertEquals(2, c.getInt(c.getColumnIndex(NewsEntry._ID)));
            assertEquals(2, c.getInt(c.getColumnIndex(NewsEntry.COLUMN_NEWS_ID)));
        }
    }

    /**
     * position is stored as _ID so the test can tell which insert survived.
     */
    private static ContentValues row(int position, int id, int type, String title, int newsId) {
        ContentValues values = new ContentValues();
        values.put(NewsEntry._ID, position);
        values.put(NewsEntry.COLUMN_ID, id);
        values.put(NewsEntry.COLUMN_TYPE, type);
        values.put(NewsEntry.COLUMN_TITLE, title);
        values.put(NewsEntry.COLUMN_NEWS_ID, newsId);
        return values;
    }
}
