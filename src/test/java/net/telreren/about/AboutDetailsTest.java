/*
 * Opens the about section of Main (view 9), taps one of its rows and builds AboutDetails from the
 * intent that the tap started, then checks the title, description and image shown. setUp points
 * URL_API at Host.API and waits until row 1 exists, so both tests can tap row 0 or row 1.
 */
package net.telreren.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import net.telreren.Host;
import net.telreren.Main;
import net.telreren.R;
import net.telreren.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutDetailsTest {

    private Main main;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API).commit();
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.displayView(9);
        Host.loopUntil(() -> Host.row(main, 1) != null);
    }

    @Test
    public void aboutPageShowsTitleContentAndImage() throws Exception {
        AboutDetails details = open(0);
        assertEquals("من نحن", text(details, R.id.about_details_title));
        assertEquals("موقع إخباري عن المدينة.", text(details, R.id.about_details_description));
        ImageView image = details.findViewById(R.id.about_details_image);
        // The image is set later than the text, so the looper runs until a drawable appears before
        // it is asserted.
        Host.loopUntil(() -> image.getDrawable() != null);
        assertEquals(true, image.getDrawable() != null);
    }

    @Test
    public void aboutPageWithEmptyImageShowsNone() throws Exception {
        AboutDetails details = open(1);
        assertEquals("سياسة الخصوصية", text(details, R.id.about_details_title));
        assertNull(((ImageView) details.findViewById(R.id.about_details_image)).getDrawable());
    }

    private AboutDetails open(int row) {
        Host.row(main, row).itemView.performClick();
        // The click only records the started intent on the shadow, so AboutDetails is built here
        // from that intent; this passes the row's own extras to the screen.
        return Robolectric.buildActivity(AboutDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }


    private static String text(AboutDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }
}
