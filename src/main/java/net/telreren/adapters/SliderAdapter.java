/*
 * Feeds a ViewPager with one page per CategoryModel item. instantiateItem inflates
 * home_slider_item, mirrors it, loads the item's image with Picasso, and opens NewsDetails with
 * the item's id, title, webView and shareURL extras when the image is tapped. The pager calls
 * getCount for the page count, instantiateItem to add pages and destroyItem to remove them. The
 * inflated page view is itself the key object returned, which isViewFromObject compares by
 * identity.
 */
package net.telreren.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.telreren.R;
import net.telreren.models.CategoryModel;
import net.telreren.news.NewsDetails;

public class SliderAdapter extends PagerAdapter {

    private AppCompatActivity activity;
    private ArrayList<CategoryModel> sliderModel;
    /**
     * Reassigned on every instantiateItem call, so it holds the image view of the most recently
     * built page; each page gets its own Picasso target and listener right after that assignment.
     */
    private ImageView imageView;

    public SliderAdapter(AppCompatActivity activity, ArrayList<CategoryModel> sliderModel) {
        this.activity = activity;
        this.sliderModel = sliderModel;
    }

    @Override
    public int getCount() {
        return this.sliderModel.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.home_slider_item, container, false);
        // Mirror the page horizontally
        view.setRotationY(180);
        imageView = view.findViewById(R.id.home_slider_item);
        // An item with a null or empty image URL gets no load, so its home_slider_loading view
        // stays visible; it also stays visible after a failed load, since onError is empty.
        if (!TextUtils.isEmpty(sliderModel.get(position).getImage()))
            Picasso.with(activity).load(sliderModel.get(position).getImage())
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            view.findViewById(R.id.home_slider_loading).setVisibility(View.GONE);
                        }
                        @Override
                        public void onError() {

                        }
                    });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewsDetails.class);
                intent.putExtra("id", sliderModel.get(position).getId());
                intent.putExtra("title", sliderModel.get(position).getTitle());
                intent.putExtra("webView", sliderModel.get(position).getWebView());
                intent.putExtra("shareURL", sliderModel.get(position).getShareURL());
                activity.startActivity(intent);
            }
        });
        container.addView(view);
        return view;
    }
}
