/*
 * Holds the text and progress indicator views of a list's load-more row, found once in the
 * constructor and exposed as public fields for the adapter to update.
 */
package net.telreren.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.telreren.R;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    public TextView loadingMore;
    public View loadingIndicator;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        loadingMore = itemView.findViewById(R.id.loading_more_text);
        loadingIndicator =itemView.findViewById(R.id.loading_more_indicator);
    }

}
