/*
 * Builds the home screen as a list of sections, each row showing a HomeModel's thumb and title
 * above a nested RecyclerView. Every bind creates a fresh CategoryAdapter in home mode over the
 * section's own list and picks its layout manager. Articles get a reversed horizontal strip, and
 * every other type gets a two-column right-to-left grid. The grid's span rule mirrors
 * CategoryAdapter's height rule, so the full-width cells are also the taller ones.
 */
package net.telreren.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.telreren.R;
import net.telreren.constant.Constant;
import net.telreren.models.HomeModel;
import net.telreren.utils.ScreenSize;
import net.telreren.utils.recyclerview.RTLGridLayoutManager;

public class HomeAdapter extends RecyclerView.Adapter {

    private ScreenSize screenSize = new ScreenSize();
    private ArrayList<HomeModel> arrayList;
    private AppCompatActivity activity;

    public HomeAdapter(AppCompatActivity activity, ArrayList<HomeModel> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
        screenSize.screenSize(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_section, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final HomeModel model = arrayList.get(position);
        // A new adapter on every bind means a recycled section row never keeps the previous
        // section's items.
        final CategoryAdapter categoryAdapter = new CategoryAdapter(activity, model.getArrayList(), true);


        // Set section title and thumb
        Picasso.with(activity).load(model.getThumb()).into(((MyViewHolder) holder).icon);
        ((MyViewHolder) holder).title.setText(model.getTitle());


        // If type = 1 then adapter view is horizontal else a grid
        if (model.getType() == Constant.CATEGORY_VIEW_ARTICLES)
            ((MyViewHolder) holder).recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, true));

        else {

            RTLGridLayoutManager gridLayoutManager = new RTLGridLayoutManager(activity, 2);

            // The lookup asks this same categoryAdapter for view types, so the span for a
            // load-more row matches what it renders.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // load more row, or first item when type != 3, is full width : span size = 2 else half width : span size = 1
                    return categoryAdapter.getItemViewType(position) == categoryAdapter.VIEW_LOAD_MORE ||
                            (model.getType() != Constant.CATEGORY_VIEW_PROGRAMS && position == 0) ? 2 : 1;
                }
            });

            ((MyViewHolder) holder).recyclerView.setLayoutManager(gridLayoutManager);
        }

        ((MyViewHolder) holder).recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the section header views and the nested list, looked up once per inflated row.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        RecyclerView recyclerView;

        MyViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.title_thumb);
            title = (TextView) view.findViewById(R.id.title_text);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        }
    }
}
