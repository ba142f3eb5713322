/*
 * Renders one list of CategoryModel items, either inside a home section or on a full category
 * screen, and picks each row's layout from its model's type. getItemViewType maps null entries,
 * type 58 and id -1 to a load-more row. onCreateViewHolder inflates a layout for each view type,
 * and onBindViewHolder hands the row to a bind helper that fills it and wires its click. Clicks
 * either start a details activity with extras or call back into the hosting activity through
 * FragmentListener. The list is shared with its owner, which grows it after an OnLoadMoreListener
 * request and then calls setLoaded.
 */
package net.telreren.adapters;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.telreren.R;
import net.telreren.about.AboutDetails;
import net.telreren.adapters.viewHolder.ArticlesViewHolder;
import net.telreren.adapters.viewHolder.BigAndSmallViewHolder;
import net.telreren.adapters.viewHolder.LoadMoreViewHolder;
import net.telreren.adapters.viewHolder.NewsViewHolder;
import net.telreren.articles.ArticlesDetails;
import net.telreren.constant.Constant;
import net.telreren.images.ImagesDetails;
import net.telreren.interfaces.FragmentListener;
import net.telreren.interfaces.OnLoadMoreListener;
import net.telreren.models.CategoryModel;
import net.telreren.news.NewsDetails;
import net.telreren.programs.ProgramsDetails;
import net.telreren.utils.ScreenSize;
import net.telreren.videos.VideoDetails;

public class CategoryAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private FragmentListener fragmentListener;
    /**
     * View type for load-more rows; HomeAdapter also reads it so those rows take the full grid
     * width.
     */
    public final int VIEW_LOAD_MORE = 55;
    private OnLoadMoreListener loadMoreListener;
    private ArrayList<CategoryModel> arrayList;
    private ScreenSize screenSize = new ScreenSize();
    /**
     * True inside a home section: load-more then opens another screen instead of paging, and
     * article cards are sized for a horizontal strip.
     */
    private boolean isHome;

    public CategoryAdapter(AppCompatActivity activity, ArrayList<CategoryModel> arrayList, boolean isHome) {
        this.activity = activity;
        this.arrayList = arrayList;
        // Screen width and density are measured once here and reused by every size calculation
        // below.
        screenSize.screenSize(activity);
        this.isHome = isHome;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // News and about share news_item; every type other than load-more, news, about and
        // articles falls to the big-and-small layout.
        if (viewType == VIEW_LOAD_MORE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            vh = new LoadMoreViewHolder(v);

        } else if (viewType == Constant.CATEGORY_VIEW_NEWS || viewType == Constant.CATEGORY_VIEW_ABOUT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
            vh = new NewsViewHolder(v);

        } else if (viewType == Constant.CATEGORY_VIEW_ARTICLES) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.articles_item, parent, false);
            vh = new ArticlesViewHolder(v);

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_and_small_item, parent, false);
            vh = new BigAndSmallViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast runs on every bind, so the activity passed in must implement FragmentListener
        // or binding throws.
        fragmentListener = (FragmentListener) activity;

        if (holder instanceof LoadMoreViewHolder)
            loadMoreBind((LoadMoreViewHolder) holder, position);

        else {

            // Load-more rows are handled in the branch above, so only content rows reach this
            // lookup.
            final CategoryModel model = arrayList.get(position);

            if (holder instanceof NewsViewHolder)
                newsBind((NewsViewHolder) holder, model);

            else if (holder instanceof ArticlesViewHolder)
                articleBind((ArticlesViewHolder) holder, model);

            else if (holder instanceof BigAndSmallViewHolder) {

                // The play badge is shown only for video items.
                if (model.getType() == Constant.CATEGORY_VIEW_VIDEOS)
                    ((BigAndSmallViewHolder) holder).itemView.findViewById(R.id.big_and_small_item_play).setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams = ((BigAndSmallViewHolder) holder).itemView.getLayoutParams();
                // Height is width × density divided by 1 for the first non-program item (which
                // spans the full grid) or by 2 otherwise, then by 1.7 when width is at least 600
                // or by 1.5 below that. For example, width 360 and density 2 give 480 for the
                // first item and 240 for the rest. The existing params object is edited in place.
                layoutParams.height = (int) (screenSize.width * screenSize.density / ((position == 0 && model.getType() != Constant.CATEGORY_VIEW_PROGRAMS) ? 1 : 2) / ((screenSize.width >= 600) ? 1.7 : 1.5));

                ((BigAndSmallViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;

                        // Only news-with-section, images, videos and programs map to a screen.
                        // News-with-section also passes title, web view and share URL, and every
                        // branch passes the model id.
                        if (model.getType() == Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID) {
                            intent = new Intent(activity, NewsDetails.class);
                            intent.putExtra("title", model.getTitle());
                            intent.putExtra("webView", model.getWebView());
                            intent.putExtra("shareURL", model.getShareURL());

                        }
                        else if (model.getType() == Constant.CATEGORY_VIEW_IMAGES)
                            intent = new Intent(activity, ImagesDetails.class);

                        else if (model.getType() == Constant.CATEGORY_VIEW_VIDEOS)
                            intent = new Intent(activity, VideoDetails.class);

                        else if (model.getType() == Constant.CATEGORY_VIEW_PROGRAMS)
                            intent = new Intent(activity, ProgramsDetails.class);

                        intent.putExtra("id", model.getId());

                        activity.startActivity(intent);
                    }
                });

                ((BigAndSmallViewHolder) holder).title.setText(model.getTitle());

                // The loading indicator is hidden only when Picasso reports success; on error it
                // stays visible.
                if (!TextUtils.isEmpty(model.getImage()))
                    Picasso.with(activity).load(model.getImage()).into(((BigAndSmallViewHolder) holder).image, new Callback() {
                        @Override
                        public void onSuccess() {
                            ((BigAndSmallViewHolder) holder).loadingIndicator.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
            }
        }
    }

    private void loadMoreBind(final LoadMoreViewHolder holder, final int position) {

        // In a home section, the articles strip's load-more row gets a wrap-width, full-height
        // layout with density-scaled margins and the loadMore text, so it fits at the end of the
        // horizontal strip.
        if (isHome && (arrayList.get(position).getType() == Constant.CATEGORY_VIEW_ARTICLES)) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, (int) (5 * (screenSize.density)), (int) (3 * (screenSize.density)), (int) (5 * (screenSize.density)));
            holder.itemView.findViewById(R.id.loading_more).setLayoutParams(lp);


            holder.loadingMore.setText(activity.getResources().getString(R.string.loadMore));
        }

        // Show load more row
        holder.loadingMore.setVisibility(View.VISIBLE);

        // hide loading animation
        holder.loadingIndicator.setVisibility(View.INVISIBLE);

        // load details after click load more
        holder.loadingMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Home sections ask the listener for the screen numbered this row's type plus one.
                // Full screens instead swap the button for the spinner and request the next page,
                // doing nothing further when no loadMoreListener is set.
                if (isHome) {
                    // Load fragment details
                    fragmentListener.onItemSelected(arrayList.get(position).getType() + 1);
                } else {

                    // hide load more row
                    holder.loadingMore.setVisibility(View.INVISIBLE);

                    // show loading animation
                    holder.loadingIndicator.setVisibility(View.VISIBLE);

                    // Load more news
                    if (loadMoreListener != null)
                        loadMoreListener.onLoadMore();
                }
            }
        });
    }

    private void newsBind(final NewsViewHolder holder, final CategoryModel model) {
        holder.title.setText(model.getTitle());

        // Id -2 under the about type marks the contact row: it gets a fixed red contact icon
        // instead of a downloaded image, and its click opens the contact screen.
        if (model.getType() == Constant.CATEGORY_VIEW_ABOUT && model.getId() == -2) {
            holder.image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_contact));
            holder.image.setColorFilter(ContextCompat.getColor(activity, R.color.red));
        }

        else if (!model.getImage().isEmpty())
            Picasso.with(activity).load(model.getImage()).into(holder.image);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // News rows ask the listener for the news-with-section screen, passing this row's
                // id as the section and its title.
                if (model.getType() == Constant.CATEGORY_VIEW_NEWS)
                    fragmentListener.onItemSelected(Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID, model.getId(), model.getTitle());

                else {
                    if (model.getId() == -2) {
                        fragmentListener.onItemSelected(Constant.CATEGORY_VIEW_CONTACT);
                    } else {

                        // Other about rows open AboutDetails with the content image, not the list
                        // thumbnail.
                        Intent intent = new Intent(activity, AboutDetails.class);
                        intent.putExtra("title", model.getTitle());
                        intent.putExtra("image", model.getContentImage());
                        intent.putExtra("content", model.getContent());
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }

    private void articleBind(final ArticlesViewHolder holder, final CategoryModel model) {

        int itemSize;

        // Home cards fit about 1.85 or 2.5 across the strip; width 360 and density 2 give (330 /
        // 1.85) × 2 ≈ 356. Elsewhere cards sit two per row: (330 / 2) × 2 = 330.
        if (isHome)
            itemSize = (int) ((screenSize.width - 30) / ((screenSize.width >= 600 ? 2.5 : 1.85)) * (screenSize.density));

        else
            itemSize = (int) (((screenSize.width - 30) / 2) * (screenSize.density));

        // Width and height get the same value, so every article card is square.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));

        holder.writerName.setText(model.getWriterName());
        holder.title.setText(model.getTitle());

        if (!TextUtils.isEmpty(model.getImage()))

            Picasso.with(activity).load(model.getImage()).into(holder.image, new Callback() {
                @Override
                public void onSuccess() {

                    holder.itemView.findViewById(R.id.articles_item_writerImage_loadingIndicator).setVisibility(View.INVISIBLE);

                }

                @Override
                public void onError() {

                }
            });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ArticlesDetails.class);
                intent.putExtra("id", model.getId());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Any other row uses its model type directly as the view type, so a model whose type
        // equals VIEW_LOAD_MORE would also get the load-more layout.
        return arrayList.get(position) == null || arrayList.get(position).getType() == 58 || arrayList.get(position).getId() == -1 ? VIEW_LOAD_MORE : arrayList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // Sets the listener used to load more items
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    // a method which signals that load more operation is finished; the list may have been
    // refilled or grown, so every row is bound again
    public void setLoaded(int positionStart) {
        // Rebinds everything rather than only the rows from positionStart.
        notifyDataSetChanged();
    }
}
