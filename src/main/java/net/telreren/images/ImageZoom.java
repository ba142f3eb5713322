/*
 * Full-screen viewer for one image link: the activity uses a bare ImageView as its whole layout
 * and has Picasso fetch the launching intent's ImageLink extra and fill the view asynchronously.
 */
package net.telreren.images;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the album image passed as "ImageLink" on the whole screen.
 */
public class ImageZoom extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        Picasso.with(this).load(getIntent().getStringExtra("ImageLink")).into(image);
    }
}
