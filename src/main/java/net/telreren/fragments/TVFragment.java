/*
 * Builds the TV schedule screen: a ViewPager holding one TVSubFragment page per entry of
 * R.array.days, with a SmartTabLayout showing the day names as tabs. Each page gets a Bundle whose
 * "id" is the day number that page sends to the server. setupTitle sets the header and the
 * toolbar's left button the same way the radio screen does.
 */
package net.telreren.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.Arrays;
import java.util.List;

import net.telreren.Main;
import net.telreren.R;

public class TVFragment extends Fragment {

    View view;
    ViewPager viewPager;
    SmartTabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tv, container, false);
        setupTitle();
        viewPager = (ViewPager) view.findViewById(R.id.tv_viewpager);
        tabLayout = (SmartTabLayout) view.findViewById(R.id.tv_tab);
        FragmentPagerItems.Creator fragmentPagerItems = FragmentPagerItems.with(getContext());

        List<String> daysName = Arrays.asList(getResources().getStringArray(R.array.days));

        // Maps tab index to day id: index 0 sends 7, index 1 sends 1, and so on up to index 6
        // sending 6. The days array must have at most seven entries, or daysNumber[i] throws
        // ArrayIndexOutOfBoundsException; with fewer, the last ids go unused.
        int[] daysNumber = {7, 1, 2, 3, 4, 5, 6};

        for (int i = 0; i < daysName.size(); i++) {

            Bundle bundle = new Bundle();
            bundle.putInt("id", daysNumber[i]);
            fragmentPagerItems.add(daysName.get(i), TVSubFragment.class, bundle);
        }

        // The child fragment manager makes the day pages children of this fragment, so they follow
        // its lifecycle rather than the activity's.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), fragmentPagerItems.create());
        viewPager.setAdapter(adapter);
        // Set after setAdapter, since the tab strip takes its tab titles from the pager's adapter.
        tabLayout.setViewPager(viewPager);

        return view;
    }

    private void setupTitle() {
        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.menu_4_tv));

        final ImageView thumb = (ImageView) view.findViewById(R.id.title_thumb);
        thumb.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tv));

        ImageView leftImageView = (ImageView) getActivity().findViewById(R.id.toolbar_leftImageView);
        leftImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.toolbar_live));
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main) getActivity()).live();
            }
        });

    }
}
