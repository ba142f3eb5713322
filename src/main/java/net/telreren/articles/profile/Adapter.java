/*
 * Displays a writer's articles as title and date rows in a RecyclerView, where a null entry in the
 * list stands for a load-more footer. getItemViewType maps null to VIEW_LOAD_MORE.
 * onCreateViewHolder inflates the footer layout or the row layout for that type. onBindViewHolder
 * wires a footer tap to the OnLoadMoreListener and a row tap to ArticlesDetails. The list is held
 * by reference and changed by its owner, which must call the notify methods or setLoaded after
 * each change.
 */
package net.telreren.articles.profile;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.telreren.R;
import net.telreren.adapters.viewHolder.LoadMoreViewHolder;
import net.telreren.articles.ArticlesDetails;
import net.telreren.constant.Constant;
import net.telreren.interfaces.OnLoadMoreListener;

public class Adapter extends RecyclerView.Adapter {

    private ArrayList<Model> arrayList;
    private AppCompatActivity activity;
    /**
     * Null until setLoadMoreListener is called; the footer tap checks for null, so a tap with no
     * listener only swaps the button for the indicator.
     */
    OnLoadMoreListener loadMoreListener;
    /**
     * View type for null entries; it only has to differ from 1, the type returned for article
     * rows.
     */
    public final int VIEW_LOAD_MORE = 55;

    /**
     * Keeps the caller's list itself, so items the caller appends show up once it notifies this
     * adapter.
     */
    Adapter(AppCompatActivity activity, ArrayList<Model> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more, parent, false);
            viewHolder = new LoadMoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.articles_profile_item, parent, false);
            viewHolder = new myViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each bind resets the footer to its button state, so rebinding it with notifyItemChanged
        // after a failed load shows the button again.
        if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).loadingMore.setVisibility(View.VISIBLE);
            ((LoadMoreViewHolder) holder).loadingIndicator.setVisibility(View.INVISIBLE);
            ((LoadMoreViewHolder) holder).loadingMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreListener != null) loadMoreListener.onLoadMore();
                    ((LoadMoreViewHolder) holder).loadingMore.setVisibility(View.INVISIBLE);
                    ((LoadMoreViewHolder) holder).loadingIndicator.setVisibility(View.VISIBLE);
                }
            });
        } else {
            ((myViewHolder) holder).title.setText(arrayList.get(position).getTitle());
            ((myViewHolder) holder).date.setText(arrayList.get(position).getDate());
            ((myViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time; the article id goes into the
                    // extra under Constant.ID.
                    Intent intent = new Intent(activity, ArticlesDetails.class);
                    intent.putExtra(Constant.ID, arrayList.get(position).getId());
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return arrayList.get(position) == null ? VIEW_LOAD_MORE : 1;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * The new items must already be appended, because everything from positionStart to the end is
     * reported as inserted. For example, 10 old plus 10 new items gives setLoaded(10) and
     * notifyItemRangeInserted(10, 10).
     */
    public void setLoaded(int positionStart) {
        notifyItemRangeInserted(positionStart, arrayList.size() - positionStart);
    }

    private class myViewHolder extends RecyclerView.ViewHolder {

        TextView title, date;

        myViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.articles_profile_item_title);
            date = (TextView) view.findViewById(R.id.articles_profile_item_date);
        }
    }
}
