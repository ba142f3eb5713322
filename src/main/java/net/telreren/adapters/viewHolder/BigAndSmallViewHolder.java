/*
 * Holds the image, title and loading indicator views of one row, looked up once from the inflated
 * item so a binding adapter can fill the row and show or hide the indicator through the public
 * fields.
 */
package net.telreren.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.telreren.R;

public class BigAndSmallViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView title;
    public View loadingIndicator;

    public BigAndSmallViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.big_and_small_item_image);
        title = itemView.findViewById(R.id.big_and_small_item_title);
        loadingIndicator = itemView.findViewById(R.id.big_and_small_item_loadingIndicator);
    }
}
