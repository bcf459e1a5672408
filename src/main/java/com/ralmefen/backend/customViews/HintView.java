/*
 * Layout that inflates hint_view into itself as its children when constructed from XML.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralmefen.backend.R;

public class HintView extends LinearLayout{

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout(){
        inflate(getContext(), R.layout.hint_view, this);
    }

}
