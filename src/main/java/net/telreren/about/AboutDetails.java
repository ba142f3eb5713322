/*
 * Shows one about entry on its own screen. onCreate sets up a fixed toolbar, then copies the
 * "title", "content" and "image" intent extras into the layout's views. The image is loaded with
 * Picasso only when its URL is non-empty; CategoryAdapter.newsBind starts this screen with exactly
 * those three extras.
 */
package net.telreren.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.telreren.R;
import net.telreren.utils.Functions;

public class AboutDetails extends AppCompatActivity {

    TextView title, description;
    ImageView image;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_details);
        // setupTitle must run after setContentView, because it looks up toolbar views inside the
        // about_details layout.
        setupTitle();

        title = (TextView) findViewById(R.id.about_details_title);
        description = (TextView) findViewById(R.id.about_details_description);
        image = (ImageView) findViewById(R.id.about_details_image);

        title.setText(getIntent().getStringExtra("title"));
        description.setText(getIntent().getStringExtra("content"));

        String imageURL = getIntent().getStringExtra("image");
        // An empty URL skips Picasso and leaves the image view as the layout defines it.
        if (!imageURL.isEmpty())
            Picasso.with(this).load(imageURL).into(image);
    }

    private void setupTitle() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.menu_9_about));

        ImageView thumb = (ImageView) findViewById(R.id.title_thumb);
        thumb.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_about));

        // The toolbar keeps only the finish button; the left image view is hidden.
        Functions.setupFinishButton(this);
        findViewById(R.id.toolbar_leftImageView).setVisibility(View.GONE);
    }
}
