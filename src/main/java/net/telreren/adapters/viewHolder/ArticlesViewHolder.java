/*
 * Holds the writer image, writer name and title views of one article row, found once in the
 * constructor so an adapter can bind them directly through the public fields.
 */
package net.telreren.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.telreren.R;

public class ArticlesViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView title, writerName;

    public ArticlesViewHolder(View itemView) {
        super(itemView);
        this.image = itemView.findViewById(R.id.articles_item_writerImage);
        this.writerName = itemView.findViewById(R.id.articles_item_writerName);
        this.title = itemView.findViewById(R.id.articles_item_title);
    }
}
