/*
 * Fills the side menu: row 0 is a home entry, row 10 holds the social links, and every other row
 * is a category read from the menu and menu_thumb resource arrays at index position minus one.
 * Clicks on home and category rows report a number to the FragmentListener given through
 * setListener, which must be set before any click. Category cells are made square after their
 * first layout pass. Social icons are dimmed or handed a URL based on the values stored in
 * Constant.PREFERENCES.
 */
package net.telreren.adapters;

import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import net.telreren.R;
import net.telreren.constant.Constant;
import net.telreren.interfaces.FragmentListener;
import net.telreren.utils.Functions;

public class MenuAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private FragmentListener fragmentListener;
    private LayoutInflater inflater;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    public int viewTypeHome = 1, viewTypeCategory = 2, viewTypeSocialMedia = 3;

    public MenuAdapter(AppCompatActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Home Item
        if (holder instanceof homeViewHolder) {

            ((homeViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Home reports 0, the same number as its row position.
                    fragmentListener.onItemSelected(0);
                }
            });

            // Else Item, Category item
        } else if (holder instanceof categoryViewHolder) {

            // set dynamic size to layout
            ((categoryViewHolder) holder).itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    ((categoryViewHolder) holder).itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    GridLayoutManager.LayoutParams params = ((GridLayoutManager.LayoutParams) ((categoryViewHolder) holder).itemView.getLayoutParams());
                    // Height is set to the measured width, so a cell 300 wide becomes 300 tall.
                    params.height = ((categoryViewHolder) holder).itemView.getMeasuredWidth();

                    ((categoryViewHolder) holder).itemView.setLayoutParams(params);
                    Log.e("height", String.valueOf(((categoryViewHolder) holder).itemView.getMeasuredHeight()));
                    Log.e("Width", String.valueOf(((categoryViewHolder) holder).itemView.getMeasuredWidth()));
                }
            });
            // The TypedArray is obtained for one lookup and recycled straight after.
            TypedArray thumbs = activity.getResources().obtainTypedArray(R.array.menu_thumb);
            ((categoryViewHolder) holder).thumb.setImageResource(thumbs.getResourceId(position - 1, 0));
            thumbs.recycle();
            ((categoryViewHolder) holder).title.setText(activity.getResources().getStringArray(R.array.menu)[position - 1]);

            ((categoryViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported number is the row position, counting from 1, so the listener's
                    // numbering follows the order of the menu arrays.
                    fragmentListener.onItemSelected(position);
                }
            });

            // Social Media item
        } else if (holder instanceof socialViewHolder) {

            String facebook, twitter, instagram, gplus, youtube, telegram;

            // The empty default treats a missing key the same as an unset link.
            facebook = Constant.PREFERENCES.getString("URL_FACEBOOK", "");
            twitter = Constant.PREFERENCES.getString("URL_TWITTER", "");
            instagram = Constant.PREFERENCES.getString("URL_INSTAGRAM", "");
            gplus = Constant.PREFERENCES.getString("URL_GOOGLE_PLUS", "");
            youtube = Constant.PREFERENCES.getString("URL_YOUTUBE", "");
            telegram = Constant.PREFERENCES.getString("URL_TELEGRAM", "");

            // An empty URL dims the icon with white_50 and gets no handler here; otherwise the
            // icon and URL are passed to Functions.openURLUsingBrowser.
            if (facebook.isEmpty())
                ((socialViewHolder) holder).facebook.setColorFilter(ContextCompat.getColor(activity, R.color.white_50));
            else Functions.openURLUsingBrowser(activity, ((socialViewHolder) holder).facebook, facebook);

            if (twitter.isEmpty())
                ((socialViewHolder) holder).twitter.setColorFilter(ContextCompat.getColor(activity, R.color.white_50));
            else Functions.openURLUsingBrowser(activity, ((socialViewHolder) holder).twitter, twitter);

            if (instagram.isEmpty())
                ((socialViewHolder) holder).instagram.setColorFilter(ContextCompat.getColor(activity, R.color.white_50));
            else Functions.openURLUsingBrowser(activity, ((socialViewHolder) holder).instagram, instagram);

            if (youtube.isEmpty())
                ((socialViewHolder) holder).youtube.setColorFilter(ContextCompat.getColor(activity, R.color.white_50));
            else Functions.openURLUsingBrowser(activity, ((socialViewHolder) holder).youtube, youtube);

            if (telegram.isEmpty())
                ((socialViewHolder) holder).telegram.setColorFilter(ContextCompat.getColor(activity, R.color.white_50));
            else Functions.openURLUsingBrowser(activity, ((socialViewHolder) holder).telegram, telegram);

            if (gplus.isEmpty())
                ((socialViewHolder) holder).gplus.setColorFilter(ContextCompat.getColor(activity, R.color.white_50));
            else Functions.openURLUsingBrowser(activity, ((socialViewHolder) holder).gplus, gplus);
        }
    }

    @Override
    public int getItemViewType(int position) {

        int viewType;

        // The social row is fixed at position 10 regardless of array length. With the count at
        // length plus two, it is the last row only when menu_thumb has nine entries.
        if (position == 10)
            viewType = viewTypeSocialMedia;

        else if (position == 0)
            viewType = viewTypeHome;

        else viewType = viewTypeCategory;

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        // Any view type other than home or category, meaning social here, gets the social layout.
        if (viewType == viewTypeHome) {
            View view = inflater.inflate(R.layout.menu_item_home, parent, false);
            vh = new homeViewHolder(view);
        } else if (viewType == viewTypeCategory) {
            View view = inflater.inflate(R.layout.menu_item_category, parent, false);
            vh = new categoryViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.menu_item_social, parent, false);
            vh = new socialViewHolder(view);
        }

        return vh;
    }

    public void setListener(FragmentListener listener) {
        this.fragmentListener = listener;
    }

    @Override
    public int getItemCount() {
        // The two extra rows are home and social. Titles come from the menu array, so it needs an
        // entry for every index that a category row reads.
        return activity.getResources().getStringArray(R.array.menu_thumb).length + 2;
    }

    private class homeViewHolder extends RecyclerView.ViewHolder {
        homeViewHolder(View view) {
            super(view);
        }
    }

    private class categoryViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView title;

        categoryViewHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.menu_item_category_thumb);
            title = (TextView) view.findViewById(R.id.menu_item_category_title);
        }
    }

    private class socialViewHolder extends RecyclerView.ViewHolder {
        ImageView facebook, twitter, instagram, youtube, gplus, telegram;

        /**
         * All six icons are looked up once, when the row is inflated.
         */
        socialViewHolder(View view) {
            super(view);
            facebook = (ImageView) view.findViewById(R.id.menu_item_social_facebook);
            twitter = (ImageView) view.findViewById(R.id.menu_item_social_twitter);
            instagram = (ImageView) view.findViewById(R.id.menu_item_social_instagram);
            youtube = (ImageView) view.findViewById(R.id.menu_item_social_youtube);
            gplus = (ImageView) view.findViewById(R.id.menu_item_social_gplus);
            telegram = (ImageView) view.findViewById(R.id.menu_item_social_telegram);
        }
    }
}
