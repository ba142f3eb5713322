/*
 * Holds the image and title views of one news row, found once in the constructor so an adapter can
 * bind them directly through the public fields.
 */
package net.telreren.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.telreren.R;

public class NewsViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView title;

    public NewsViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.news_item_image);
        title = itemView.findViewById(R.id.news_item_title);
    }
}
