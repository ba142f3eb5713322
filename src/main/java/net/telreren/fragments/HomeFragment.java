/*
 * Builds the home screen: an auto-advancing image slider above a vertical list of sections, both
 * filled from one POST reply of the API's home-main.php. onCreateView wires the views, builds the
 * slider and its timer, then calls fetchData. fetchData parses the reply through getSliderData and
 * getSectionData into the two shared lists and caches the raw reply in preferences. When offline
 * or on failure, that cache is parsed instead, but only while both lists are empty. The slider
 * Runnable, onTouch and onDestroyView share the handler and the stopSliding flag to pause, resume
 * and stop sliding.
 */
package net.telreren.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import net.telreren.Main;
import net.telreren.R;
import net.telreren.Splash;
import net.telreren.adapters.HomeAdapter;
import net.telreren.adapters.SliderAdapter;
import net.telreren.constant.Constant;
import net.telreren.models.CategoryModel;
import net.telreren.models.HomeModel;
import net.telreren.utils.Connection;
import net.telreren.utils.CustomViewPager;
import net.telreren.utils.Functions;
import net.telreren.utils.ScreenSize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnTouchListener,
        SwipeRefreshLayout.OnRefreshListener {
    View view;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    HomeAdapter adapter;
    /**
     * Sections shown in the RecyclerView; getSectionData appends to it, and each HomeAdapter is
     * built over this same list object.
     */
    ArrayList<HomeModel> sectionsArrayList;

    // Main Slider
    ArrayList<CategoryModel> sliderArrayList;
    /**
     * Created in setupSlider over sliderArrayList, so it must exist before any parse calls
     * notifyDataSetChanged on it.
     */
    private SliderAdapter sliderAdapter;
    private ViewPager sliderViewPager;
    /**
     * Both the handler and animateViewPager are created in runnable(); they are null until
     * setupSlider has run.
     */
    private Handler handler;
    private Runnable animateViewPager;
    TextView sliderTitle;
    private LinearLayout imagesDotsLayout;
    private ScreenSize screenSize = new ScreenSize();
    private Main mainActivity;
    /**
     * Delay in milliseconds between automatic slide changes, and before the first one.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 6000;
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 12000;

    /**
     * Set by the first drag and cleared on release; while true, the Runnable neither advances the
     * pager nor reposts itself.
     */
    boolean stopSliding = false;

    public HomeFragment() {
    }

    /**
     * Order matters here: the lists must exist before setupSlider hands sliderArrayList to
     * SliderAdapter. setupSlider must run before fetchData, whose offline path parses at once and
     * notifies that adapter. The request returns later, so the view is returned before any network
     * data arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home, container, false);
        mainActivity = (Main) getActivity();
        toolbar();
        sectionsArrayList = new ArrayList<>();
        sliderArrayList = new ArrayList<>();
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.darkBlue);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        setupSlider();
        fetchData(false);
        reload();

        return view;
    }

    /**
     * Reuses the activity's toolbar icons: the right one opens the menu and the left one is shown
     * and opens the live page, both through the Main activity.
     */
    private void toolbar() {
        ImageView rightImageView = getActivity().findViewById(R.id.toolbar_rightImageView);
        ImageView leftImageView = getActivity().findViewById(R.id.toolbar_leftImageView);
        rightImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.toolbar_menu));
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.menu();
            }
        });
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.toolbar_live));
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.live();
            }
        });
    }

    /**
     * isRefresh only decides whether a successful reply clears the lists first. Offline, the
     * spinner stops and visible content is kept; with nothing shown, the cached reply is parsed
     * or, failing that, the connection screen appears. An empty URL_API also shows the connection
     * screen without sending anything.
     */
    private void fetchData(boolean isRefresh) {
        if (!Functions.isNetworkAvailable(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            if (sectionsArrayList.size() != 0 || sliderArrayList.size() != 0) {
                return;
            }
            // This key is written only after a reply with a non-empty "success" object.
            String response = Constant.PREFERENCES.getString("RESPONSE_SECTION_DATA", "");
            if (!TextUtils.isEmpty(response)) {
                handleResponseOffLine(response);
                return;
            }

            Functions.connection(view, getActivity(), true, false);
            return;
        }

        if (TextUtils.isEmpty(Constant.PREFERENCES.getString("URL_API", ""))) {
            swipeRefreshLayout.setRefreshing(false);
            Functions.connection(view, getActivity(), true, false);
            return;
        }

        // The endpoint is the stored URL_API base with home-main.php appended.
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                Constant.PREFERENCES.getString("URL_API", "") + "home-main.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only a pull-to-refresh clears the lists. The parsers below append,
                            // so without this a refresh would duplicate every slide and section.
                            // Their views are told at once, as a reply that fails below leaves
                            // the lists empty.
                            if (isRefresh) {
                                sectionsArrayList.clear();
                                sliderArrayList.clear();
                                sliderAdapter.notifyDataSetChanged();
                                if (adapter != null) adapter.notifyDataSetChanged();
                            }

                            Log.e("response", response);

                            JSONObject jObj = new JSONObject(response);
                            JSONObject mainJSONObject = jObj.getJSONObject("success");
                            // An empty "success" object counts as no data: nothing is parsed or
                            // cached, and the two-argument connection screen is shown.
                            if (mainJSONObject.length() != 0) {

                                // slider data
                                getSliderData(mainJSONObject);


                                // sections data
                                getSectionData(mainJSONObject);
                                view.findViewById(R.id.homeLayout).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.loading).setVisibility(View.GONE);
                                // The raw reply is kept so the offline and failure paths can
                                // rebuild the screen without the network.
                                Constant.PREFERENCES_EDITOR.putString("RESPONSE_SECTION_DATA", response);
                                Constant.PREFERENCES_EDITOR.apply();

                            } else {
                                Functions.connection(view, getActivity(), false);
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (JSONException e) {
                            Log.e("MainException", "" + e);
                            if (sectionsArrayList.size() == 0 && sliderArrayList.size() == 0) {
                                String res = Constant.PREFERENCES.getString("RESPONSE_SECTION_DATA", "");
                                if (!TextUtils.isEmpty(res)) {
                                    handleResponseOffLine(res);
                                } else {
                                    Functions.connection(view, getActivity(), true, true);
                                }
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached after the single 20 s attempt fails; same fallback as a parse error,
                // except the connection screen gets false as its last argument.
                Log.e("VolleyError", "" + error);
                if (sectionsArrayList.size() == 0 && sliderArrayList.size() == 0) {
                    String response = Constant.PREFERENCES.getString("RESPONSE_SECTION_DATA", "");
                    if (!TextUtils.isEmpty(response)) {
                        handleResponseOffLine(response);
                    } else {
                        Functions.connection(view, getActivity(), true, false);
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("action", "get_main");

                Log.e("params", String.valueOf(params));

                return params;
            }
        };

        // A 20000 ms timeout with 0 retries: a slow reply fails once instead of being sent again.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley delivers the listener callbacks on the main thread, so they may touch the views
        // directly.
        Connection.getInstance(getContext()).getRequestQueue().add(jsonObjReq);

    }

    /**
     * Parses a cached reply the same way as a fresh one, but neither clears the lists nor rewrites
     * the cache. Every caller checks that both lists are empty first. A JSONException is only
     * printed, leaving whatever was appended before it.
     */
    private void handleResponseOffLine(String response) {

        try {
            JSONObject jObj = new JSONObject(response);
            JSONObject mainJSONObject = jObj.getJSONObject("success");
            // slider data
            getSliderData(mainJSONObject);

            // sections data
            getSectionData(mainJSONObject);
            view.findViewById(R.id.homeLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.loading).setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every slide needs id, title, image, web_view and share_url; one missing key throws and stops
     * the remaining slides from being added. The title follows the pager's current page, and the
     * dots are drawn from the current page and the slide count.
     */
    private void getSliderData(JSONObject mainJSONObject) throws JSONException {
        JSONArray sliderJSONArray = mainJSONObject.getJSONArray("slider");
        for (int i = 0; i < sliderJSONArray.length(); i++) {
            JSONObject sliderJSONObject = sliderJSONArray.getJSONObject(i);
            CategoryModel sliderModel = new CategoryModel();
            sliderModel.setId(sliderJSONObject.getInt("id"));
            sliderModel.setTitle(sliderJSONObject.getString("title"));
            sliderModel.setImage(sliderJSONObject.getString("image"));
            sliderModel.setWebView(sliderJSONObject.getString("web_view"));
            sliderModel.setShareURL(sliderJSONObject.getString("share_url"));
            sliderArrayList.add(sliderModel);
        }

        sliderAdapter.notifyDataSetChanged();
        // Set Title
        if (sliderArrayList.size() > 0) {
            sliderTitle.setText(sliderArrayList.get(sliderViewPager.getCurrentItem()).getTitle());
        }

        // Dots
        Functions.addBottomDots(view.getContext(), sliderViewPager.getCurrentItem(),
                imagesDotsLayout, sliderArrayList.size());
    }

    /**
     * Server types 1 to 4 map to the news, programs, videos and articles view constants, and any
     * other value is kept as sent. Each section's items get one extra trailing entry with id -1
     * and the section type, but no title or image. For example, three "lists" entries give four
     * items.
     */
    private void getSectionData(JSONObject mainJSONObject) throws JSONException {
        JSONArray sectionsJSONArray = mainJSONObject.getJSONArray("sections");
        for (int i = 0; i < sectionsJSONArray.length(); i++) {
            JSONObject sectionsJSONObject = sectionsJSONArray.getJSONObject(i);
            HomeModel model = new HomeModel();
            int type = sectionsJSONObject.getInt("type");
            if (type == 1) {
                type = Constant.CATEGORY_VIEW_NEWS;
            } else if (type == 2) {
                type = Constant.CATEGORY_VIEW_PROGRAMS;
            } else if (type == 3) {
                type = Constant.CATEGORY_VIEW_VIDEOS;
            } else if (type == 4) {
                type = Constant.CATEGORY_VIEW_ARTICLES;
            }
            model.setTitle(sectionsJSONObject.getString("title"));
            model.setThumb(sectionsJSONObject.getString("icon"));
            model.setType(type);
            JSONArray jsonArrayLists = sectionsJSONObject.getJSONArray("lists");
            ArrayList<CategoryModel> listArrayList = new ArrayList<>();
            // The loop runs length() + 1 times; only the last pass, where j equals length(), adds
            // the id -1 entry.
            for (int j = 0; j < jsonArrayLists.length() + 1; j++) {
                if (j == jsonArrayLists.length()) {
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setId(-1);
                    categoryModel.setType(type);
                    listArrayList.add(categoryModel);
                } else {
                    JSONObject objJsonLists = jsonArrayLists.getJSONObject(j);
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setId(objJsonLists.getInt("id"));
                    categoryModel.setTitle(objJsonLists.getString("title"));

                    // News items get the NEWS_WITH_SECTION_ID type in place of the section's type;
                    // other items, and the trailing entry, keep the section's type.
                    categoryModel.setType(type == Constant.CATEGORY_VIEW_NEWS ? Constant.CATEGORY_VIEW_NEWS_WITH_SECTION_ID : type);
                    // Article items take their image from writer_image, all others from image.
                    categoryModel.setImage(objJsonLists.getString(type == Constant.CATEGORY_VIEW_ARTICLES ? "writer_image" : "image"));

                    if (type == Constant.CATEGORY_VIEW_ARTICLES) categoryModel.setWriterName(objJsonLists.getString("writer_name"));
                    if (type == Constant.CATEGORY_VIEW_NEWS) {
                        categoryModel.setWebView(objJsonLists.getString("web_view"));
                        // For news items web_view is required, but share_url is read only when
                        // present.
                        if (objJsonLists.has("share_url")) {
                            categoryModel.setShareURL(objJsonLists.getString("share_url"));
                        }
                    }
                    listArrayList.add(categoryModel);
                }
            }
            model.setArrayList(listArrayList);
            sectionsArrayList.add(model);
        }

        // A new adapter is built over the same list on each parse. An empty "sections" array shows
        // the connection screen even if slides were parsed.
        if (sectionsArrayList.size() > 0) {
            adapter = new HomeAdapter((AppCompatActivity) getActivity(), sectionsArrayList);
            recyclerView.setAdapter(adapter);
        } else
            Functions.connection(view, getActivity(), true, true);
    }

    /**
     * The slider height is (width / 1.5) * density, truncated to int; for example a width of 360
     * and a density of 3 give 240 * 3 = 720.
     */
    private void setupSlider() {
        screenSize.screenSize(mainActivity);
        int size = (int) ((screenSize.width / 1.5) * screenSize.density);
        sliderViewPager = (CustomViewPager) view.findViewById(R.id.viewPager);
        sliderTitle = view.findViewById(R.id.home_slider_title);
        // Dots
        imagesDotsLayout = view.findViewById(R.id.dotsLayout);
        // Set Height
        sliderViewPager.getLayoutParams().height = size;
        sliderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The list can be empty here, since a refresh clears it while the pager is live.
                if (sliderArrayList.size() > 0) {
                    // Set Title
                    sliderTitle.setText(sliderArrayList.get(position).getTitle());
                    // Dots
                    Functions.addBottomDots(view.getContext(), position, imagesDotsLayout, sliderArrayList.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Touches pause and resume the automatic sliding through onTouch.
        sliderViewPager.setOnTouchListener(this);
        sliderAdapter = new SliderAdapter((AppCompatActivity) getActivity(), sliderArrayList);
        sliderViewPager.setAdapter(sliderAdapter);
        // The Runnable reads the slide count each time it runs, so slides that arrive later are
        // counted.
        runnable();
        // The first automatic advance is scheduled 6 s after setup, whether or not the slides have
        // arrived yet.
        handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keeps ancestors such as the swipe-refresh layout from taking over the gesture while the
        // slider is dragged.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            // On release, sliding resumes after the longer 12 s pause.
            case MotionEvent.ACTION_UP: {
                if (sliderArrayList != null && sliderArrayList.size() != 0) {
                    // calls when touch release on ViewPager; a tap with no move still has the
                    // Runnable posted, so it is taken off before it is posted again
                    stopSliding = false;
                    handler.removeCallbacks(animateViewPager);
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // calls when ViewPager touch
                if (handler != null && !stopSliding) {
                    stopSliding = true;
                    // Only the first move acts; later moves find stopSliding already true.
                    handler.removeCallbacks(animateViewPager);
                }
                break;
            }
        }
        // Returning false lets the ViewPager still handle the touch itself, so manual paging keeps
        // working.
        return false;
    }

    /**
     * On the last slide the pager jumps back to 0 without animation; otherwise it moves one page
     * forward with animation. For example, with 4 slides, index 3 goes to 0 and index 1 goes to 2.
     * With no slides, size() - 1 is -1, so the forward branch runs.
     */
    private void runnable() {
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    if (sliderViewPager.getCurrentItem() == sliderArrayList.size() - 1) {
                        sliderViewPager.setCurrentItem(0);
                    } else {
                        sliderViewPager.setCurrentItem(
                                sliderViewPager.getCurrentItem() + 1, true);
                    }
                    // The Runnable reposts itself, so sliding continues every 6 s until
                    // stopSliding is set or the callbacks are removed.
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slider stops with its view; a new view starts it again in setupSlider.
        handler.removeCallbacks(animateViewPager);
    }

    /**
     * The retry button on the connection screen does nothing without a network. With one, it shows
     * the loading view and starts Splash instead of calling fetchData.
     */
    public void reload() {
        view.findViewById(R.id.connection_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Functions.isNetworkAvailable(getActivity())) {
                    view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.connection).setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), Splash.class));
                }
            }
        });
    }

    /**
     * With no stored URL_API but a network, Splash is started and the spinner is not stopped here;
     * in every other case a refresh fetch is made, which, when offline, only stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(Constant.PREFERENCES.getString("URL_API", "")) && Functions.isNetworkAvailable(getActivity())) {
            view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            view.findViewById(R.id.connection).setVisibility(View.GONE);
            startActivity(new Intent(getActivity(), Splash.class));
        } else {
            fetchData(true);
        }
    }
}
