/*
 * Shows one menu section as a grid of items. When the network is available, the items come from a
 * paged POST request to the server; otherwise they come from the local News table. onCreateView
 * reads the section position from the arguments, plus a section id and title for the
 * news-with-section view. It then sets the header and toolbar, builds the grid and adapter, and
 * starts the first fetch. Each successful response fills arrayList, which the adapter displays,
 * copies it into the database on a background thread, and updates the views. Scrolling near the
 * end adds a loading placeholder, onLoadMore advances currentPage and fetches again, and
 * pull-to-refresh starts over from page 1.
 */
package net.telreren.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import net.telreren.Main;
import net.telreren.R;
import net.telreren.adapters.CategoryAdapter;
import net.telreren.constant.Constant;
import net.telreren.data.NewsContract;
import net.telreren.interfaces.OnLoadMoreListener;
import net.telreren.models.CategoryModel;
import net.telreren.utils.Connection;
import net.telreren.utils.Functions;
import net.telreren.utils.ScreenSize;
import net.telreren.utils.recyclerview.RTLGridLayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own load-more listener for the adapter and its own refresh listener for the swipe
 * layout, so both paging and refresh go through fetchData.
 */
public class CategoryFragment extends Fragment implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    View view;
    CategoryAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Set from max_page in each paged response and 0 until then, so before the first paged
     * response the scroll listener never adds a loading item, because currentPage 1 < 0 is false.
     */
    int totalPages;
    /**
     * Backing list shared with the adapter; in grid mode a null entry is the loading placeholder,
     * which is removed when the next page arrives.
     */
    ArrayList<CategoryModel> arrayList;
    private Activity activity;
    //Set the screen Size
    private ScreenSize screenSize = new ScreenSize();
    /**
     * Used as an index into the menu, menu_thumb and menu_links arrays, compared with the Constant
     * view codes, and stored as each item's type.
     */
    int categoryPosition;
    /**
     * 1-based page number sent with every request; onLoadMore increments it and a refresh resets
     * it to 1.
     */
    int currentPage = 1;
    /**
     * Keeps the scroll listener from adding more than one loading item per page; it is set when a
     * placeholder is queued and cleared in processStatesContentArray once new items are shown.
     */
    boolean isLoadMoreButtonShowed = false;
    //For news
    int newsID;
    String newsTitle;

    //Display items
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.category, container, false);
        // Kept in a field so the background save thread and the live button can reach the activity
        // without calling getActivity again.
        activity = getActivity();
        // Screen size
        screenSize.screenSize(getContext());
        // page type
        categoryPosition = this.getArguments().getInt(Constant.position);
        // Only this view type carries id and title arguments; every other type takes its title and
        // thumb from the menu resource arrays.
        if (categoryPosition == Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID) {
            //news id
            newsID = this.getArguments().getInt("id");
            //news title
            newsTitle = this.getArguments().getString("title");
        }
        //set title for section
        setupTitle();
        //set category adapter
        setupList();
        //Refresh when picking up a connection error
        reload();
        // Returns before any network response arrives, so the grid starts empty unless the offline
        // path has already filled it from the database.
        return view;
    }

    private void setupTitle() {
        //Category title
        TextView title = (TextView) view.findViewById(R.id.title_text);
        // For any view other than the section view, categoryPosition must be a valid index into
        // R.array.menu, or this lookup throws.
        title.setText(categoryPosition == Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID ? newsTitle : getResources().getStringArray(R.array.menu)[categoryPosition]);
        //Category thumb
        ImageView thumb = (ImageView) view.findViewById(R.id.title_thumb);
        if (categoryPosition == Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID) {
            // The section view has no entry in menu_thumb, so it uses a fixed news icon.
            thumb.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_news));
        } else {
            // The TypedArray is recycled once the resource id is read; 0 is returned when the
            // entry holds no resource.
            TypedArray thumbs = getResources().obtainTypedArray(R.array.menu_thumb);
            thumb.setImageResource(thumbs.getResourceId(categoryPosition, 0));
            thumbs.recycle();
        }
        //ToolBar
        final ImageView rightImageView = (ImageView) getActivity().findViewById(R.id.toolbar_rightImageView);
        // Both toolbar views live in the activity's layout, not in this fragment's, so each new
        // instance rebinds their images and click listeners.
        ImageView leftImageView = (ImageView) getActivity().findViewById(R.id.toolbar_leftImageView);
        //Menu - opening
        rightImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), categoryPosition == Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID ? R.drawable.toolbar_back : R.drawable.toolbar_menu));
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryPosition == Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID) {
                    // In the section view the right button acts as back; elsewhere it opens the
                    // menu, which requires the host activity to be Main.
                    getActivity().onBackPressed();
                } else {
                    ((Main) getActivity()).menu();
                }
            }
        });
        //Live
        leftImageView.setVisibility((categoryPosition == Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID) ? View.GONE : View.VISIBLE);
        // The live button's image and listener are set even when it is hidden in the section view.
        leftImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.toolbar_live));
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main) activity).live();
            }
        });
    }

    //Data for section and checking other settings
    private void setupList() {
        //Section data
        arrayList = new ArrayList<>();
        //Check refresh browsing
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        //RecyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        //Grid layout
        setupGrid();
        //Setup adapter by type
        adapter = new CategoryAdapter((AppCompatActivity) getActivity(), arrayList, false);
        //Load more listener
        adapter.setLoadMoreListener(this);
        //Check refresh browsing and enable color
        swipeRefreshLayout.setOnRefreshListener(this);
        //Set the color of pull to refresh
        swipeRefreshLayout.setColorSchemeResources(R.color.darkBlue);
        //Scale-in animation for the items
        recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
        //Load the data from the network or the database
        fetchData(false);
    }


    /**
     * Offline path. It replaces the list with the stored rows for this view and orders them by the
     * saved list position. For example, category 3 queries "type =? " with args {"3"}, and the
     * section view with id 12 queries "newsID =? " with {"12"}.
     */
    private void fetchDataFromDatabase() {
        arrayList.clear();
        //Fields used to display news phases
        String Selections;
        String[] SelectionsArgs;
        if (categoryPosition == Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID) {
            Selections = NewsContract.NewsEntry.COLUMN_NEWS_ID + " =? ";
            SelectionsArgs = new String[]{newsID + ""};
        } else {
            Selections = NewsContract.NewsEntry.COLUMN_TYPE + " =? ";
            SelectionsArgs = new String[]{categoryPosition + ""};
        }
        //display news phases
        Cursor cursor = getActivity().getContentResolver().query(
                // Uri designation
                NewsContract.NewsEntry.CONTENT_URI,
                //All columns
                null,
                // Fields used
                Selections,
                //Fields used values
                SelectionsArgs,
                //Arrangement according to the saved list position
                NewsContract.NewsEntry._ID + " ASC");
        //send data value to category model
        assert cursor != null;
        // Only id, type, title, writer name and image are stored, so models rebuilt here have no
        // web view, share URL or content.
        while (cursor.moveToNext()) {
            final CategoryModel categoryModel = new CategoryModel();
            //news id
            categoryModel.setId((cursor.getInt(cursor.getColumnIndex(NewsContract.NewsEntry.COLUMN_ID))));
            //news type
            categoryModel.setType(cursor.getInt(cursor.getColumnIndex(NewsContract.NewsEntry.COLUMN_TYPE)));
            //title
            categoryModel.setTitle(cursor.getString(cursor.getColumnIndex(NewsContract.NewsEntry.COLUMN_TITLE)));
            //writer of the matter
            categoryModel.setWriterName(cursor.getString(cursor.getColumnIndex(NewsContract.NewsEntry.COLUMN_WRITER_NAME)));
            //image
            categoryModel.setImage(cursor.getString(cursor.getColumnIndex(NewsContract.NewsEntry.COLUMN_IMAGE_URL)));
            //Send news data to the list
            arrayList.add(categoryModel);
        }
        // Closed before updating views; if no rows matched, processStatesContentArray shows the
        // connection error view.
        cursor.close();
        processStatesContentArray();
    }

    /**
     * Two spans per row; each item takes one span unless getSpanSize widens it to two.
     */
    private void setupGrid() {
        RTLGridLayoutManager gridLayoutManager = new RTLGridLayoutManager(getContext(), 2);
        // Full width (2) goes to the first item of the videos, images and section views, to every
        // item when getNumberOfColumns is 1, and to the load-more view type. For example, in the
        // videos view position 0 gets 2 and position 1 gets 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {//span count cart item size
                //Full width for the first item of some sections, single column lists and view type 55
                return (((categoryPosition == Constant.CATEGORY_VIEW_VIDEOS || categoryPosition == Constant.CATEGORY_VIEW_IMAGES || categoryPosition == Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID) && position == 0)) || (getNumberOfColumns() == 1) ? 2 : adapter.getItemViewType(position) == adapter.VIEW_LOAD_MORE ? 2 : 1;
            }
        });
        //Setup recycler view by grid
        recyclerView.setLayoutManager(gridLayoutManager);
        //Scroll listener
        scrollListener(true);
    }

    //Scroll to scroll and load more data while the user is browsing
    private void scrollListener(final boolean isGrid) {
        // Watches scrolling so more items can be requested before the user reaches the end of the
        // list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                //Check if the loading item is already shown
                if (!isLoadMoreButtonShowed && layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + Constant.recyclerViewLastShowedItems)) {
                    // Reached once the last visible position is within
                    // Constant.recyclerViewLastShowedItems of the end. For example, with 20 items,
                    // last visible 17 and a value of 3, 20 <= 20 triggers. The flag is set at once
                    // so later scroll events do nothing until it is cleared.
                    isLoadMoreButtonShowed = true;
                    // RecyclerView does not allow adapter changes inside a scroll callback, so the
                    // insert is posted to run afterwards.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // A placeholder is added only while pages remain. On the last page the
                            // flag stays set and no further loading is triggered.
                            if (currentPage < totalPages) {
                                if (isGrid) {
                                    // Grid mode marks the loading item with null; list mode uses a
                                    // model of type 58 instead. This class only calls
                                    // scrollListener with true.
                                    arrayList.add(null);
                                } else {
                                    CategoryModel categoryModel = new CategoryModel();
                                    categoryModel.setType(58);
                                    arrayList.add(categoryModel);
                                }
                                adapter.notifyItemInserted(arrayList.size() - 1);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * isRefresh decides whether a successful response replaces the list or appends to it. The URL
     * is the URL_API preference followed by the menu_links entry for categoryPosition.
     */
    private void fetchData(final boolean isRefresh) {

        //If the network is not available to fetch the data
        if (!Functions.isNetworkAvailable(getActivity())) {
            // With no network the database is read instead, and no request is sent.
            fetchDataFromDatabase();
        }
        //If there is a network to download data download
        else {
            // Starting and finishing download data from the site
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.PREFERENCES.getString("URL_API", "") + getResources().getStringArray(R.array.menu_links)[categoryPosition], new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Refresh: start again from the first page
                        if (isRefresh) {
                            // A refresh drops every current item, including any placeholder,
                            // before the fresh first page is parsed.
                            currentPage = 1;
                            arrayList.clear();
                        }
                        //Pagination
                        else if (!isRefresh && currentPage > 1) {
                            // Later pages drop the trailing loading placeholder before appending.
                            // For example, with the placeholder at index 20 of 21 entries, it is
                            // removed and notifyItemRemoved(20) is called, since the new size
                            // equals the removed index.
                            arrayList.remove(arrayList.size() - 1);
                            adapter.notifyItemRemoved(arrayList.size());
                        }
                        JSONObject mainJSONObject = new JSONObject(response);
                        //Check page type
                        if (categoryPosition == Constant.CATEGORY_VIEW_NEWS) {
                            // The news view receives an unpaged array of sections, so totalPages
                            // is never set for it and no loading placeholder appears.
                            JSONArray mainJSON = mainJSONObject.getJSONArray("success");
                            for (int i = 0; i < mainJSON.length(); i++) {
                                JSONObject jsonObject = mainJSON.getJSONObject(i);
                                CategoryModel categoryModel = new CategoryModel();
                                categoryModel.setType(categoryPosition);
                                categoryModel.setId(jsonObject.getInt("id"));
                                categoryModel.setTitle(jsonObject.getString("title"));
                                categoryModel.setImage(jsonObject.getString("icon"));
                                arrayList.add(categoryModel);
                            }
                        } else {
                            // All other views receive an object holding max_page and the lists for
                            // the requested page.
                            JSONObject mainJSON = mainJSONObject.getJSONObject("success");
                            totalPages = mainJSON.getInt("max_page");
                            JSONArray mainJSONArray = mainJSON.getJSONArray("lists");

                            //Section 8 gets one extra item at the end of its last page: contact us
                            for (int i = 0; i < ((categoryPosition == Constant.CATEGORY_VIEW_ABOUT && currentPage >= totalPages) ? mainJSONArray.length() + 1 : mainJSONArray.length()); i++) {
                                // For the about view on its last page, the loop runs one extra
                                // time. For example, 5 lists on page 1 of 1 run i from 0 to 5, and
                                // i == 5 builds the contact entry.
                                CategoryModel categoryModel = new CategoryModel();
                                categoryModel.setType(categoryPosition);
                                if (categoryPosition == Constant.CATEGORY_VIEW_ABOUT) {
                                    if (i == mainJSONArray.length()) {
                                        // An id of -2 marks the appended contact entry, which has
                                        // no JSON object behind it.
                                        categoryModel.setId(-2);
                                        categoryModel.setTitle("اتصل بنا");
                                        categoryModel.setImage("");
                                    } else {
                                        JSONObject object = mainJSONArray.getJSONObject(i);
                                        categoryModel.setId(object.getInt("id"));
                                        categoryModel.setTitle(object.getString("title"));
                                        // The about view keeps two images: app_icon for the list
                                        // and image as the content image.
                                        categoryModel.setImage(object.getString("app_icon"));
                                        categoryModel.setContentImage(object.getString("image"));
                                        //fetch content to live
                                        if(object.has("content"))
                                        categoryModel.setContent(object.getString("content"));
                                    }
                                } else {
                                    JSONObject object = mainJSONArray.getJSONObject(i);
                                    categoryModel.setId(object.getInt("id"));
                                    categoryModel.setTitle(object.getString("title"));
                                    // The JSON field used for the image depends on the view:
                                    // writer_image for articles, image for most others.
                                    if (categoryPosition == Constant.CATEGORY_VIEW_ARTICLES) {
                                        categoryModel.setImage(object.getString("writer_image"));
                                    } else if (categoryPosition == Constant.CATEGORY_VIEW_NEWS) {
                                        categoryModel.setImage(object.getString("icon"));
                                    } else {
                                        categoryModel.setImage(object.getString("image"));
                                    }
                                    // Section view items require web_view and share_url; if either
                                    // is missing, getString throws and the catch shows the
                                    // connection error.
                                    if (categoryPosition == Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID) {
                                        categoryModel.setWebView(object.getString("web_view"));
                                        categoryModel.setShareURL(object.getString("share_url"));
                                    }
                                    // writer_name is optional, so it is read only when present.
                                    if (categoryPosition == Constant.CATEGORY_VIEW_ARTICLES && object.has("writer_name")) {
                                        categoryModel.setWriterName(object.getString("writer_name"));
                                    }
                                }
                                // Every built model, including the contact entry, is appended
                                // after any items already in the list.
                                arrayList.add(categoryModel);
                            }
                        }
                        // Storing data in the database
                        saveIntoDatabase();
                        // Processing array content
                        processStatesContentArray();

                    } catch (JSONException e) {
                        // Show log for error when converting into JSONObject and JSONArray
                        Log.e("MainException", "" + e);
                        // Stop on browsing update
                        swipeRefreshLayout.setRefreshing(false);
                        // Show the connection error views
                        Functions.connection(view, getActivity(), true, true);
                    }
                }
            }, new Response.ErrorListener() {
                // On a network failure, existing items stay and a Snackbar is shown; an empty list
                // shows the connection error view. The spinner is stopped before the isAdded
                // check.
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Show log information about the errors
                    Log.e("VolleyError", "onErrorResponse CategoryFragment");
                    // Stop on browsing update
                    swipeRefreshLayout.setRefreshing(false);
                    // The user may have left the screen before the error came
                    if (!isAdded()) return;
                    // Adjust the views when getting network errors
                    if (arrayList.size() > 0) {
                        //When there are views saved
                        Snackbar.make(view, getString(R.string.connection_internet), Snackbar.LENGTH_LONG).show();
                    } else
                        //When the list is empty
                        Functions.connection(view, getActivity(), true, false);

                }
            }) {
                // Builds the POST body when the request is sent. For example, page 2 of section 12
                // sends action=get_all, page=2 and section_id=12, while the news view sends
                // action=get_news_section.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    //Request parameters
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", (categoryPosition == Constant.CATEGORY_VIEW_NEWS) ? "get_news_section" : "get_all");
                    params.put("page", String.valueOf(currentPage));

                    if (categoryPosition == Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID)
                        params.put("section_id", String.valueOf(newsID));
                    Log.e("params", String.valueOf(params));
                    return params;
                }
            };
            // 20-second timeout with zero retries, so each POST is sent only once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            // Send the request

            Connection.getInstance(getContext()).getRequestQueue().add(stringRequest);
        }
    }

    //Update the views according to the list content
    private void processStatesContentArray() {
        // View updates run only while the fragment is attached; the refresh spinner is stopped in
        // either case.
        if (isAdded()) {
            if (arrayList.size() == 0) {
                // Show the connection error views when the list is empty
                Functions.connection(view, getActivity(), true, true);
            } else {
                // Allow the loading item again and mark the loading as finished
                isLoadMoreButtonShowed = false;
                // Reached only when items exist. The flag is cleared so the scroll listener may
                // queue another placeholder, and the adapter is given the new item count.
                adapter.setLoaded(arrayList.size());
                // Update the values and views after the internet problem
                Functions.connection(view, getActivity(), false);
            }
        }
        // Stop on browsing update
        swipeRefreshLayout.setRefreshing(false);
    }

    // Save data to the database
    private void saveIntoDatabase() {
        // Save news and types in another thread, from a copy, as the list changes on this one
        final ArrayList<CategoryModel> items = new ArrayList<>(arrayList);
        // Inserts from the copy on a separate thread. The list index i is stored as _ID so the
        // offline query can restore the order, and null placeholders are skipped but still use up
        // an index. The News table's UNIQUE(id, type) ON CONFLICT REPLACE makes repeated fetches
        // overwrite rows instead of duplicating them.
        new Thread(new Runnable() {
            //start in thread
            @Override
            public void run() {
                //fetch loop on news data
                for (int i = 0; i < items.size(); i++) {
                    CategoryModel item = items.get(i);
                    if (item != null) {
                        ContentValues values = new ContentValues();
                        values.put(NewsContract.NewsEntry._ID, i);
                        values.put(NewsContract.NewsEntry.COLUMN_ID, (item.getId()));
                        values.put(NewsContract.NewsEntry.COLUMN_TITLE, item.getTitle());
                        values.put(NewsContract.NewsEntry.COLUMN_TYPE, item.getType());
                        values.put(NewsContract.NewsEntry.COLUMN_WRITER_NAME, item.getWriterName());
                        values.put(NewsContract.NewsEntry.COLUMN_IMAGE_URL, item.getImage());
                        // Other views leave newsID unset, so their rows get the column default of
                        // -1.
                        if (categoryPosition == Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID) {
                            values.put(NewsContract.NewsEntry.COLUMN_NEWS_ID, newsID);
                        }
                        // Uses the saved activity field, since this runs off the main thread after
                        // the response callback has returned.
                        activity.getContentResolver().insert(NewsContract.NewsEntry.CONTENT_URI, values);
                    }
                }
            }
        }).start();
    }


    /**
     * Moves to the next page; because currentPage is then above 1, the response path removes the
     * placeholder before appending.
     */
    @Override
    public void onLoadMore() {
        //Pagination
        currentPage++;
        fetchData(false);
    }

    /**
     * The news and about views use one column, which makes getSpanSize give every item the full
     * width.
     */
    private int getNumberOfColumns() {
        return (categoryPosition == Constant.CATEGORY_VIEW_NEWS || categoryPosition == Constant.CATEGORY_VIEW_ABOUT) ? 1 : 2;
    }

    /**
     * Resets the page so getParams requests page 1; the response then clears the list because
     * isRefresh is true.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        fetchData(true);
    }

    //Refresh on Connect
    public void reload() {
        // The retry button swaps the connection view for the loading view and fetches the current
        // page again without clearing the list.
        view.findViewById(R.id.connection_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //change connect layout to loading layout
                CategoryFragment.this.view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                CategoryFragment.this.view.findViewById(R.id.connection).setVisibility(View.GONE);
                //Fetch the data again
                fetchData(false);
            }
        });
    }


}
