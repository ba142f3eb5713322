/*
 * Opens an album from Main's image list and checks that ImagesDetails shows its header and images.
 * It then checks that ImageZoom gets the right link and shows it. Finally, it checks the
 * connection panel for an unknown id and for an unreachable server. setUp points URL_API at the
 * server Host starts. details is a field, so failToOpen and panelText work on the activity built
 * last.
 */
package net.telreren.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
public class ImagesDetailsTest {

    private ImagesDetails details;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API).commit();
    }

    @Test
    public void albumShowsHeaderAndZoomsAnImage() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // displayView(8) brings up the album list; the wait ends once Host.row gives a row for
        // position 0.
        main.displayView(8);
        Host.loopUntil(() -> Host.row(main, 0) != null);
        Host.row(main, 0).itemView.performClick();
        // The click only records the Intent; building ImagesDetails from it gives the activity the
        // extras Main set.
        details = Robolectric.buildActivity(ImagesDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Host.loopUntil(() -> Host.row(details, 1) != null);
        assertEquals("صور المهرجان", ((TextView) details.findViewById(R.id.images_header_title)).getText().toString());
        // Position 1 is clicked because the header takes position 0.
        Host.row(details, 1).itemView.findViewById(R.id.images_item_image).performClick();
        Intent zoomIntent = shadowOf(details).getNextStartedActivity();
        // the header, then every image of the album from the first on
        assertEquals(Host.API + "img/a1_1.jpg", zoomIntent.getStringExtra("ImageLink"));
        // Six rows: the header plus five images.
        assertEquals(6, ((RecyclerView) details.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ImageZoom zoom = Robolectric.buildActivity(ImageZoom.class, zoomIntent).setup().get();
        ImageView image = (ImageView) ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
        // ImageZoom's first content child is taken to be the ImageView; its drawable is set only
        // when the image has loaded, so the test waits for it.
        Host.loopUntil(() -> image.getDrawable() != null);
        assertTrue(image.getDrawable() != null);
    }

    @Test
    public void unknownIdShowsNoContentAndServerDownNoInternet() throws Exception {
        // Id 99 is expected to be unknown to the server, giving connection_content; port 1 then
        // refuses the connection for a known id, giving connection_internet.
        failToOpen(99);
        assertEquals(details.getString(R.string.connection_content), panelText());
        Constant.PREFERENCES_EDITOR.putString("URL_API", "http://127.0.0.1:1/").commit();
        failToOpen(1);
        assertEquals(details.getString(R.string.connection_internet), panelText());
    }

    private void failToOpen(int id) throws Exception {
        details = Robolectric.buildActivity(ImagesDetails.class, new Intent().putExtra("id", id)).setup().get();
        // Each call builds a new activity and waits for its panel to be VISIBLE, so panelText
        // reads the message of the failure just caused.
        Host.loopUntil(() -> details.findViewById(R.id.connection).getVisibility() == View.VISIBLE);
    }

    private String panelText() {
        return ((TextView) details.findViewById(R.id.connection_text)).getText().toString();
    }

}
