/*
 * Supplies a pager with one full-bleed image page per entry in the drawable array, so the page
 * count always equals the array length. Each page is a fresh ImageView added to the container on
 * creation and removed again when the pager drops it.
 */
package com.lornera.communitysecurity.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornera.communitysecurity.R;

/**
 * The first-run slides, one image a page.
 */
public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    int[] images = {R.drawable.slide_1, R.drawable.slide_2, R.drawable.slide_3};

    public ViewPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a page matches its key
        // only when they are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
