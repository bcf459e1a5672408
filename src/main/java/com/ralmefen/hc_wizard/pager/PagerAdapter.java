/*
 * Feeds a ViewPager one inflated page per image id, each page showing its image; the page count is
 * the array length.
 */
package com.ralmefen.hc_wizard.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmefen.R;

public class PagerAdapter extends android.support.v4.view.PagerAdapter {
    private Context context;

    private int[] imageResIds;

    public PagerAdapter(Context context, int[] imageResIds) {

        this.context = context;
        this.imageResIds = imageResIds;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false so the layout can be added to the container explicitly below and
        // returned as the page key.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.configuration_pager,
                container, false);

        ImageView imageView = (ImageView) layout.findViewById(R.id.pagerImage);
        imageView.setImageResource(imageResIds[position]);



        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because each page key and its view are the same instance.
        return view == object;
    }
}
