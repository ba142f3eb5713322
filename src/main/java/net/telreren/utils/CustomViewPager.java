package net.telreren.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home slider's pager. It is mirrored horizontally, so pages run right to left; SliderAdapter
 * mirrors each page back.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRotationY(180);
    }
}
