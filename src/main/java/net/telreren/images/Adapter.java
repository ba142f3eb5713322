/*
 * Fills a RecyclerView with one header row followed by one cell per image string. ImagesDetails
 * passes in the list and array it owns, and the adapter reads them on every bind. Filling them and
 * then calling notifyDataSetChanged is enough to refresh the screen. getItemViewType picks the
 * layout, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Tapping
 * an image opens ImageZoom with that image's string.
 */
package net.telreren.images;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.telreren.R;

/**
 * Position 0 is a header built from data (title, date, description); every other position is an
 * image cell taken from arrayList at the index before it, so every image follows the header.
 */
public class Adapter extends RecyclerView.Adapter {

    /**
     * View type for position 0. getItemViewType returns 2 for every other position, and
     * onCreateViewHolder treats any value other than this one as an image cell.
     */
    private final int VIEW_HEADER = 1;
    private AppCompatActivity activity;
    private ArrayList<String> arrayList;
    private String[] data;

    /**
     * Stores the caller's references as given, so later changes the caller makes to the list or
     * array are seen on the next bind.
     */
    Adapter(AppCompatActivity activity, ArrayList<String> arrayList, String[] data) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.images_header, parent, false);
            viewHolder = new headerViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.images_item, parent, false);
            viewHolder = new imagesViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header reads data[0], data[1] and data[2], so data must have at least three entries.
        if (holder instanceof headerViewHolder) {
            ((headerViewHolder) holder).title.setText(data[0]);
            ((headerViewHolder) holder).date.setText(data[1]);
            ((headerViewHolder) holder).description.setText(data[2]);

        } else {
            // Image positions are shifted by one for the header, so position 3 reads arrayList
            // index 2. Only strings containing "http" are passed to Picasso; for any other string
            // the ImageView keeps whatever it already shows.
            if (arrayList.get(position - 1).contains("http"))
                Picasso.with(activity).load(arrayList.get(position - 1)).into(((imagesViewHolder) holder).imageView);

            ((imagesViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImageZoom.class);
                    // The zoom screen receives the same string under the extra key "ImageLink".
                    intent.putExtra("ImageLink", arrayList.get(position - 1));
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty list still gives a count of 1 and shows the
        // header alone.
        return arrayList.size() + 1;
    }

    private class imagesViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        imagesViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.images_item_image);
        }
    }

    private class headerViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, description;

        headerViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.images_header_title);
            date = (TextView) view.findViewById(R.id.images_header_date);
            description = (TextView) view.findViewById(R.id.images_header_description);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_HEADER;
        } else {
            return 2;
        }
    }
}
