/*
 * Binds a list of ProgramsVideosModel entries to a RecyclerView with two kinds of row: a null
 * entry becomes a load-more row and any other entry becomes a video tile. The list is the caller's
 * own ArrayList, held by reference, so the caller adds or removes entries and then reports the
 * change through notify calls or setLoaded. Tapping the load-more row calls the registered
 * OnLoadMoreListener and swaps the button for a progress indicator. Tapping a tile opens the
 * Youtube activity with the video's title and id.
 */
package net.telreren.programs;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.telreren.R;
import net.telreren.adapters.viewHolder.BigAndSmallViewHolder;
import net.telreren.adapters.viewHolder.LoadMoreViewHolder;
import net.telreren.interfaces.OnLoadMoreListener;
import net.telreren.models.ProgramsVideosModel;
import net.telreren.utils.ScreenSize;
import net.telreren.utils.Youtube;

public class VideosAdapter extends RecyclerView.Adapter {

    /**
     * Measured once in the constructor; its width and density set the height of every tile in
     * onBindViewHolder.
     */
    private ScreenSize screenSize = new ScreenSize();
    private AppCompatActivity activity;

    /*************************************************************************
     * ArrayList is the array that will hold us the data.
     *************************************************************************/
    private ArrayList<ProgramsVideosModel> arrayList;

    /*************************************************************************
     * View type of the load more item.
     *************************************************************************/
    public final int VIEW_LOAD_MORE = 55;

    /*************************************************************************
     * This fields for load more listener.
     *************************************************************************/
    OnLoadMoreListener loadMoreListener;

    public VideosAdapter(AppCompatActivity appCompatActivity, ArrayList<ProgramsVideosModel> arrayList) {
        activity = appCompatActivity;
        this.arrayList = arrayList;
        screenSize.screenSize(appCompatActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only VIEW_LOAD_MORE gets the load-more layout; every other type, including the 3
        // returned for videos, gets a video tile.
        if (viewType == VIEW_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            viewHolder = new LoadMoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_and_small_item, parent, false);
            viewHolder = new BigAndSmallViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // For the load-more row this entry is null, so it is used only in the video branch.
        final ProgramsVideosModel model = arrayList.get(position);

        if (holder instanceof LoadMoreViewHolder) {
            (((LoadMoreViewHolder) holder).loadingMore).setVisibility(View.VISIBLE);
            (((LoadMoreViewHolder) holder).loadingIndicator).setVisibility(View.INVISIBLE);
            ((LoadMoreViewHolder) holder).loadingMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; without one the tap still swaps the button for the
                    // indicator but starts no load.
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    ((LoadMoreViewHolder) holder).loadingMore.setVisibility(View.INVISIBLE);
                    ((LoadMoreViewHolder) holder).loadingIndicator.setVisibility(View.VISIBLE);
                }
            });

        } else {
            holder.itemView.findViewById(R.id.big_and_small_item_play).setVisibility(View.VISIBLE);

            ((BigAndSmallViewHolder) holder).title.setText(model.getTitle());
            // Tile height follows screen size: a phone 360 wide at density 3 gives 360*3/2/1.5 =
            // 360 px, while a width of 600 or more uses the divisor 1.7 for flatter tiles.
            if (screenSize.width >= 600) { // tablet
                //noinspection SuspiciousNameCombination
                holder.itemView.getLayoutParams().height = (int) ((screenSize.width * screenSize.density / 2) / 1.7);
            } else { // phone
                //noinspection SuspiciousNameCombination
                holder.itemView.getLayoutParams().height = (int) ((screenSize.width * screenSize.density / 2) / 1.5);
            }

            // The tile's loading indicator is hidden only when Picasso reports success.
            Picasso.with(activity).load(model.getThumb())
                    .into(((BigAndSmallViewHolder) holder).image, new Callback() {
                        @Override
                        public void onSuccess() {
                            ((BigAndSmallViewHolder) holder).loadingIndicator.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });

            // Each bind replaces the click listener, so a recycled tile opens the video of the
            // entry it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Youtube.class);
                    intent.putExtra("title", model.getTitle());
                    intent.putExtra("id", model.getVideoID());
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /*************************************************************************
     * This method set item type
     * return VIEW_LOAD_MORE for the load more item (null) or 3 for a video
     *************************************************************************/

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the load-more row; VideosList gives that type the full two-column
        // span.
        return (arrayList.get(position) == null ? VIEW_LOAD_MORE : 3);
    }

    /*************************************************************************
     * This method is for listener
     *************************************************************************/

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /*************************************************************************
     * This method notifies the adapter about inserted items
     *************************************************************************/

    public void setLoaded(int positionStart) {
        // Reports every entry from positionStart to the end as inserted, so a start of 15 with 30
        // entries announces 15 new rows.
        notifyItemRangeInserted(positionStart, arrayList.size() - positionStart);
    }
}
