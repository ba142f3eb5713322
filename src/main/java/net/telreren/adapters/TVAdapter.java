/*
 * Binds each TVModel in the list to a RecyclerView row built from tv_sub_item, filling time, title
 * and description text and an image loaded by Picasso. onCreateViewHolder inflates a row and wraps
 * it in MyViewHolder, which looks up its four views once. onBindViewHolder then casts the generic
 * holder back to MyViewHolder and fills it from the model at that position.
 */
package net.telreren.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.telreren.R;
import net.telreren.models.TVModel;

public class TVAdapter extends RecyclerView.Adapter{

    private AppCompatActivity activity;
    private ArrayList<TVModel> arrayList;

    public TVAdapter(AppCompatActivity activity, ArrayList<TVModel> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tv_sub_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView. ViewHolder holder, int position) {
        TVModel model = arrayList.get(position);
        ((MyViewHolder) holder).time.setText(model.getTime());
        ((MyViewHolder) holder).title.setText(model.getTitle());
        ((MyViewHolder) holder).description.setText(model.getDescription());

        // getImage() must not be null. With an empty URL the image a recycled holder showed
        // before is cleared.
        if (!model.getImage().isEmpty())
            Picasso.with(activity).load(model.getImage())
                    .into(((MyViewHolder) holder).image);
        else Picasso.with(activity).load((String) null).into(((MyViewHolder) holder).image);
    }

    @Override
    public int getItemCount() {
        // The adapter reads the list it was given directly, so changes to that list need a notify
        // call before the RecyclerView shows them.
        return arrayList.size();
    }

    /**
     * Caches the row's child views so binding a recycled row needs no findViewById lookups.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        TextView time, title, description;
        ImageView image;

        MyViewHolder(View view) {
            super(view);
            time = view.findViewById(R.id.tv_sub_item_time);
            title = view.findViewById(R.id.tv_sub_item_title);
            description = view.findViewById(R.id.tv_sub_item_description);
            image = view.findViewById(R.id.tv_sub_item_image);
        }
    }

}
