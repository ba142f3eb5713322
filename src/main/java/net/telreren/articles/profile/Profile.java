/*
 * Shows one writer's articles in a list, fetching them page by page with a Volley POST and filling
 * the host activity's about text and social-media icons from the same reply. onCreateView builds
 * the list and adapter and watches the activity's NestedScrollView. Near the end of the list, with
 * pages left, it appends a null entry that the adapter draws as a load-more footer. A footer tap
 * calls onLoadMore, which advances currentPage and calls fetchData; the reply removes the footer,
 * appends the page and calls setLoaded. currentPage, totalPages and isLoadMoreButtonShowed are
 * shared between the scroll listener and the request callbacks.
 */
package net.telreren.articles.profile;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import net.telreren.R;
import net.telreren.constant.Constant;
import net.telreren.interfaces.OnLoadMoreListener;
import net.telreren.utils.Connection;
import net.telreren.utils.Functions;
import net.telreren.utils.recyclerview.RTLGridLayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends Fragment implements OnLoadMoreListener {

    /**
     * Writer id from the fragment arguments, 0 when absent, sent to the server as writer_id.
     */
    int id;
    View view;
    ArrayList<Model> arrayList;
    RecyclerView recyclerView;
    Adapter adapter;
    RTLGridLayoutManager gridLayoutManager;
    /**
     * currentPage is the 1-based page requested. totalPages stays 0 until the first reply, so
     * before then the check currentPage < totalPages fails and no footer is added.
     */
    int
            currentPage = 1,
            totalPages;
    /**
     * Set once the scroll reaches the end zone and cleared only after a successful reply, so at
     * most one footer is appended per page. On the last page it stays set, and from then on the
     * listener returns at once.
     */
    boolean isLoadMoreButtonShowed = false;
    NestedScrollView nestedScrollView;
    TextView about;
    ImageView facebook, twitter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.articles_writer_profile, container, false);
        id = getArguments().getInt(Constant.ID, 0);
        arrayList = new ArrayList<>();
        // Back from the article builds the view again with an empty list, so paging starts again.
        currentPage = 1;
        recyclerView = view.findViewById(R.id.recyclerView);
        // These views belong to the host activity's layout, not the fragment's, so they are looked
        // up through getActivity().
        nestedScrollView = getActivity().findViewById(R.id.nestedScrollView);
        facebook = getActivity().findViewById(R.id.articles_details_facebook);
        twitter = getActivity().findViewById(R.id.articles_details__twitter);
        about = getActivity().findViewById(R.id.articles_details_about);
        adapter = new Adapter((AppCompatActivity) getActivity(), arrayList);
        adapter.setLoadMoreListener(this);
        // With nested scrolling off, the outer NestedScrollView does the scrolling, which is why
        // the end-of-list check listens to it rather than to the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        gridLayoutManager = new RTLGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isLoadMoreButtonShowed) return;
                // True when the last visible position is within
                // Constant.recyclerViewLastShowedItems of the end. For example, 10 items with
                // position 2 visible gives 10 <= 2 + 8, which is true.
                if (gridLayoutManager.getItemCount() <= (gridLayoutManager.findLastVisibleItemPosition() + Constant.recyclerViewLastShowedItems)) {
                    isLoadMoreButtonShowed = true;
                    if (currentPage < totalPages) {
                        // The adapter's getItemViewType turns this null entry into the footer.
                        arrayList.add(null);
                        adapter.notifyItemInserted(arrayList.size() - 1);
                    }
                }
            }
        });
        recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
        fetchData();
        return view;
    }

    private void fetchData() {
        // The URL is the API base stored under URL_API (empty if unset) followed by entry
        // CATEGORY_VIEW_ARTICLES, index 1, of the menu_links array.
        StringRequest request =
                new StringRequest(Request.Method.POST,
                        Constant.PREFERENCES.getString(Constant.URL_API, "") + getResources().getStringArray(R.array.menu_links)[Constant.CATEGORY_VIEW_ARTICLES],
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The user may have left the profile before the reply came.
                                if (!isAdded()) return;
                                try {
                                    // From page 2 on, the last entry is the footer added before
                                    // the tap. After removing it, the new size equals its old
                                    // index: 10 articles plus the footer means index 10 is
                                    // removed, size becomes 10, then notifyItemRemoved(10).
                                    if (currentPage > 1) {
                                        arrayList.remove(arrayList.size() - 1);
                                        adapter.notifyItemRemoved(arrayList.size());
                                    }
                                    JSONObject mainJSONObject = new JSONObject(response)
                                            .getJSONObject(Constant.API_SUCCESS);
                                    JSONArray mainJSON = mainJSONObject.getJSONArray(Constant.API_LISTS);
                                    // Each entry needs id, title and date; a missing key throws
                                    // JSONException and sends the reply to the catch branch.
                                    for (int i = 0; i < mainJSON.length(); i++) {
                                        JSONObject jsonObject = mainJSON.getJSONObject(i);
                                        Model model = new Model();
                                        model.setId(jsonObject.getInt(Constant.ID));
                                        model.setTitle(jsonObject.getString(Constant.TITLE));
                                        model.setDate(jsonObject.getString(Constant.DATE));
                                        arrayList.add(model);
                                    }
                                    // Refreshed on every reply, so the scroll listener's page
                                    // check uses the latest count.
                                    totalPages = mainJSONObject.getInt(Constant.MAX_PAGES);
                                    Log.e("pages total", String.valueOf(totalPages));
                                    Log.e("pages current", String.valueOf(currentPage));
                                    // The writer fields are read again on every page, and a
                                    // missing key throws just like a missing list field.
                                    about.setText(mainJSONObject.getString("writer_information"));
                                    if (about.getText().length() > 0) about.setVisibility(View.VISIBLE);
                                    String facebookString = mainJSONObject.getString("writer_facebook");
                                    String twitterString = mainJSONObject.getString("writer_twitter");
                                    if (facebookString.length() > 0) {
                                        Functions.openURLUsingBrowser((AppCompatActivity) getActivity(), facebook, facebookString);
                                    } else {
                                        facebook.setVisibility(View.GONE);
                                    }
                                    if (twitterString.length() > 0) {
                                        Functions.openURLUsingBrowser((AppCompatActivity) getActivity(), twitter, twitterString);
                                    } else {
                                        twitter.setVisibility(View.GONE);
                                    }
                                    // The shared container appears if at least one link is
                                    // non-empty; an empty link hides only its own icon.
                                    if (facebookString.length() > 0 || twitterString.length() > 0) {
                                        getActivity().findViewById(R.id.articles_details_socialMedia).setVisibility(View.VISIBLE);
                                    }
                                    // Clearing the flag lets the scroll listener append a footer
                                    // for the next page.
                                    isLoadMoreButtonShowed = false;
                                    // The start index is the size before this page, e.g. 10 old
                                    // articles plus 10 new gives setLoaded(10).
                                    adapter.setLoaded(arrayList.size() - mainJSON.length());
                                    Functions.connection(view, getActivity(), false);
                                } catch (JSONException e) {
                                    Log.e("MainException", "" + e);
                                    Functions.connection(view, getActivity(), true, true);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", "" + error);
                        if (!isAdded()) return;
                        // If articles are already shown, only a snackbar appears, and the footer
                        // offers the page that did not come again. An empty list gets the full
                        // connection state instead, with a separate flag for NoConnectionError.
                        if (arrayList.size() > 0) {
                            // Stepping currentPage back makes the next footer tap request the same
                            // page again. notifyItemChanged rebinds the last entry, which is the
                            // footer on later pages, and that bind shows the button again.
                            --currentPage;
                            adapter.notifyItemChanged(arrayList.size() - 1);
                            Snackbar.make(view, getString(R.string.connection_internet), Snackbar.LENGTH_LONG).show();
                        } else {
                            if (error instanceof NoConnectionError) {
                                Functions.connection(view, getActivity(), true, false);
                            } else {
                                Functions.connection(view, getActivity(), true, true);
                            }
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        params.put(Constant.ACTION, "get_writer_articles");
                        params.put("writer_id", String.valueOf(id));
                        params.put(Constant.PAGE, String.valueOf(currentPage));
                        Log.e("params", String.valueOf(params));
                        return params;
                    }
                };
        // A 20-second timeout with zero retries, so each fetch is sent once; the backoff
        // multiplier has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Connection.getInstance(getContext()).getRequestQueue()
                .add(request);
    }

    @Override
    public void onLoadMore() {
        ++currentPage;
        fetchData();
    }
}
