/*
 * Row of five step dots for a wizard, inflated from a layout and held in order in a list.
 * setCurrent marks every dot before the given index as done, the given one as current and later
 * ones as upcoming.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmefen.backend.R;

import java.util.ArrayList;
import java.util.List;

public class PagerIndicatorView extends LinearLayout {

    private List<ImageView> indicators = new ArrayList<>();

    public PagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.pager_indicator, this);
        indicators.add((ImageView) findViewById(R.id.pagerIndicator1));
        indicators.add((ImageView) findViewById(R.id.pagerIndicator2));
        indicators.add((ImageView) findViewById(R.id.pagerIndicator3));
        indicators.add((ImageView) findViewById(R.id.pagerIndicator4));
        indicators.add((ImageView) findViewById(R.id.pagerIndicator5));
        setCurrent(0);
    }

    /**
     * Index must be between 0 and 4; anything else makes indicators.get throw
     * IndexOutOfBoundsException. E.g. setCurrent(2) gives done, done, on, next, next.
     */
    public void setCurrent(int index) {
        for (int i = 0; i < index; i++) {
            indicators.get(i).setImageResource(R.drawable.wizard_pagination_done);
        }
        // Starts at index itself; that dot is set to next here and then overwritten with on below.
        for (int i =index; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(R.drawable.wizard_pagination_next);
        }
        indicators.get(index).setImageResource(R.drawable.wizard_pagination_on);
    }

}
