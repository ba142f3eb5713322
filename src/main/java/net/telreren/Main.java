/*
 * Hosts one fragment container and a toggleable grid menu, and switches screens as the user picks
 * menu entries. onCreate builds the toolbar and menu, then shows the first screen. Every later
 * screen change goes through displayView or the category overload of onItemSelected, and both end
 * in replaceFragment. The isMenuLayoutVisible flag mirrors the menu's visibility, so it should
 * change only inside openMenu and closeMenu. This keeps the toggle and the toolbar icon colours in
 * step.
 */
package net.telreren;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import net.telreren.adapters.MenuAdapter;
import net.telreren.constant.Constant;
import net.telreren.fragments.CategoryFragment;
import net.telreren.fragments.ContactFragment;
import net.telreren.fragments.HomeFragment;
import net.telreren.fragments.LiveFragment;
import net.telreren.fragments.RadioFragment;
import net.telreren.fragments.TVFragment;
import net.telreren.interfaces.FragmentListener;
import net.telreren.utils.recyclerview.RTLGridLayoutManager;

public class Main extends AppCompatActivity implements FragmentListener{
    MenuAdapter menuAdapter;
    View menuLayout;
    ImageView toolbarMenuIV, toolbarLiveIV;
    boolean isMenuLayoutVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setupToolbar();
        // Index 0 maps to HomeFragment in displayView, so the first screen is also the first back
        // stack entry.
        displayView(0);
    }

    private void setupToolbar(){
        toolbarMenuIV = (ImageView) findViewById(R.id.toolbar_rightImageView);
        toolbarLiveIV = (ImageView) findViewById(R.id.toolbar_leftImageView);
        menuLayout = findViewById(R.id.menu_layout);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMenu();
            }
        });
        // Seeds the flag from the inflated layout, so the first toolbar tap opens or closes the
        // menu correctly whatever visibility the layout declares.
        isMenuLayoutVisible = menuLayout.getVisibility() == View.VISIBLE;
        toolbarMenuIV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            { menu(); }
        });
        toolbarLiveIV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            { live(); }
        });
        setupMenu();
    }


    public void menu(){
        if (isMenuLayoutVisible)
            closeMenu();
        else
            openMenu();
    }

    public void live(){
        // Index 6 goes through the same mapping as a menu pick in displayView; the menu is then
        // closed if it was open, so it does not cover the new screen.
        displayView(6);
        if (isMenuLayoutVisible)
            closeMenu();
    }

    private void closeMenu() {
        // The flag is cleared before the view changes, so the next menu() call sees the closed
        // state; the icon then returns to a white background with a dark blue tint, the reverse of
        // openMenu.
        isMenuLayoutVisible = false;
        menuLayout.setVisibility(View.GONE);
        menuLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
        toolbarMenuIV.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        toolbarMenuIV.setColorFilter(ContextCompat.getColor(this, R.color.darkBlue));
    }

    private void openMenu(){
        isMenuLayoutVisible = true;
        menuLayout.setVisibility(View.VISIBLE);
        menuLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        toolbarMenuIV.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBlue));
        toolbarMenuIV.setColorFilter(ContextCompat.getColor(this, R.color.white));
    }


    private void setupMenu(){
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RTLGridLayoutManager gridLayoutManager = new RTLGridLayoutManager(this, 3);
        menuAdapter = new MenuAdapter(this);
        menuAdapter.setListener(this);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Home and social media entries fill all three columns as full-width rows; every
                // other entry takes one column, so three of them share a row.
                return (menuAdapter.getItemViewType(position) != menuAdapter.viewTypeHome && menuAdapter.getItemViewType(position) != menuAdapter.viewTypeSocialMedia) ?  1 : 3;
            }
        });
        recyclerView.setAdapter(menuAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onItemSelected(int position){
        // Checks the real view visibility rather than the flag, and closes the menu before
        // switching so the chosen screen is not hidden.
        if (menuLayout.getVisibility() == View.VISIBLE)
            closeMenu();
        displayView(position);

    }

    @Override
    public void onItemSelected(int position, int id, String title) {
        // Picks that carry an explicit id and title skip displayView and open a CategoryFragment
        // directly with position, id and title arguments.
        Bundle args = new Bundle();
        args.putInt(Constant.position, position);
        args.putInt("id", id);
        args.putString("title",title);
        Fragment categoryFragment = new CategoryFragment();
        categoryFragment.setArguments(args);
        replaceFragment(categoryFragment);
    }

    public void displayView(int position) {
        Fragment fragment ;
        // Positions are one ahead of the category constants because position 0 is Home; if
        // CATEGORY_VIEW_TV were 2, position 3 would open TVFragment. The contact check uses the
        // raw position.
        if (position == 0)
            fragment = new HomeFragment();
        else if ((position - 1) == Constant.CATEGORY_VIEW_TV)
            fragment = new TVFragment();
        else if ((position - 1) == Constant.CATEGORY_VIEW_LIVE)
            fragment = new LiveFragment();
        else if ((position - 1) == Constant.CATEGORY_VIEW_RADIO)
            fragment = new RadioFragment();
        else if (position == Constant.CATEGORY_VIEW_CONTACT)
            fragment = new ContactFragment();
        else
        {
            Bundle args = new Bundle();
            // Any unmatched position becomes a generic category list given position minus 1, so
            // menu position 5 yields category index 4.
            args.putInt(Constant.position, position - 1);
            fragment = new CategoryFragment();
            fragment.setArguments(args);
        }

        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Swaps out the fragment in the main_viewpager container; each call adds one back stack
        // entry, including the first screen from onCreate.
        fragmentTransaction.replace(R.id.main_viewpager, fragment);
        fragmentTransaction.addToBackStack("tag");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // With a single entry left, popping it would empty the container, so the activity finishes
        // instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStack();
        else
            finish();
    }
}
