/*
 * Shows one day of the TV schedule in a pull-to-refresh list. The day number comes from the "id"
 * argument and is posted with action get_one_day to programs_schedule.php under the URL_API
 * preference; each object in the reply's "success" array becomes a TVModel row in arrayList, which
 * TVAdapter displays. An empty or unreadable reply, or a failure with no rows, shows the
 * connection view through Functions.connection, while a failure with rows only shows a Snackbar.
 * Pull-to-refresh refetches and replaces the rows; the retry button loads without clearing.
 */
package net.telreren.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import net.telreren.R;
import net.telreren.adapters.TVAdapter;
import net.telreren.constant.Constant;
import net.telreren.models.TVModel;
import net.telreren.utils.Connection;
import net.telreren.utils.Functions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVSubFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    TVAdapter adapter;
    ArrayList<TVModel> arrayList;
    View view;
    int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recyclerview, container, false);

        // getArguments() must not be null here; getInt returns 0 when "id" is absent, and that 0
        // is then sent as day_no.
        position = getArguments().getInt("id");

        arrayList = new ArrayList<>();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // arrayList is given to the adapter once and afterwards only mutated, never reassigned,
        // before each notifyDataSetChanged.
        adapter = new TVAdapter((AppCompatActivity) getActivity(), arrayList);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.darkBlue);

        // The first load does not clear the list; reload() then wires the retry button that the
        // connection view offers on failure.
        fetchData(false);
        reload();

        return view;
    }

    private void fetchData(final boolean isRefresh) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.PREFERENCES.getString("URL_API", "") + "programs_schedule.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only a refresh clears the list, and only after a response arrives,
                            // so on a failed request the old rows stay; a reply that cannot be
                            // read leaves the list empty, which the catch below shows.
                            if (isRefresh) arrayList.clear();
                            // A reply like {"success":[{...},{...}]} yields two rows; a missing
                            // "success" key or field, or a non-integer program_id, throws
                            // JSONException and jumps to the catch, and rows added before the bad
                            // item stay in the list.
                            JSONArray mainJSONArray = new JSONObject(response).getJSONArray("success");

                            for (int i = 0; i < mainJSONArray.length(); i++) {
                                JSONObject jsonObject = mainJSONArray.getJSONObject(i);
                                TVModel model = new TVModel();
                                model.setId(jsonObject.getInt("program_id"));
                                model.setTitle(jsonObject.getString("title"));
                                model.setImage(jsonObject.getString("program_image"));
                                model.setTime(jsonObject.getString("show_time"));
                                model.setDescription(jsonObject.getString("program_title"));
                                arrayList.add(model);
                            }

                            // isAdded() guards getActivity() and the views in case the fragment
                            // was detached while the request ran; setRefreshing below runs either
                            // way.
                            if (isAdded()) {
                                if (arrayList.size() == 0) {
                                    Functions.connection(view, getActivity(), true, true);
                                } else {
                                    adapter.notifyDataSetChanged();
                                    Functions.connection(view, getActivity(), false);
                                }
                            }

                            swipeRefreshLayout.setRefreshing(false);
                        } catch (JSONException e) {
                            Log.e("MainException", "" + e);

                            adapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                            // In the catch the connection view is shown even when a partial parse
                            // left rows in the list.
                            Functions.connection(view, getActivity(), true, true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", "" + error);

                        swipeRefreshLayout.setRefreshing(false);
                        // The user may have left the screen before the error came.
                        if (!isAdded()) return;

                        // Rows already on screen are kept and only a Snackbar reports the failure;
                        // with no rows, the connection view is shown, passing false as the last
                        // argument for NoConnectionError and true for any other error.
                        if (arrayList.size() > 0)
                            Snackbar.make(view, getString(R.string.connection_internet), Snackbar.LENGTH_LONG).show();
                        else if (error instanceof NoConnectionError)
                            Functions.connection(view, getActivity(), true, false);
                        else Functions.connection(view, getActivity(), true, true);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "get_one_day");
                // position is the day id chosen by TVFragment, e.g. 7 for the first tab.
                params.put("day_no", String.valueOf(position));
                Log.e("params", String.valueOf(params));
                return params;
            }
        };

        // 20000 ms timeout, zero retries and backoff multiplier 1.0: a request fails after one 20
        // s attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        Connection.getInstance(getContext()).getRequestQueue().add(stringRequest);
    }

    @Override
    public void onRefresh() {
        fetchData(true);
    }

    public void reload() {
        // Rotating 180 degrees about the Y axis mirrors the connection view horizontally.
        view.findViewById(R.id.connection).setRotationY(180);
        view.findViewById(R.id.connection_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown and the connection view hidden before the request, so the
                // result handlers decide what shows next; fetchData(false) does not clear the list
                // first.
                view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                view.findViewById(R.id.connection).setVisibility(View.GONE);
                fetchData(false);
            }
        });
    }
}
