/*
 * Compound view that inflates a wheel picker and a title, styles the wheel from XML attributes and
 * maps wheel positions back to PickerItem objects. setItems copies the items into an internal list
 * and gives the wheel their toString texts, so a list position equals a wheel position. Selections
 * from the wheel update currentItem and are forwarded to the PickerCallback.
 */
package com.ralmefen.backend.customViews.dialogSelection;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ralmefen.backend.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker with an optional title, styled from the BarrelPicker attributes.
 */
public class BarrelPicker extends LinearLayout
{

    private int pickerColor;
    private int currentItemColor;
    private int linesColor;
    private int itemCount;
    private int itemTextSize;
    private int itemSpace;
    private int titleResId;
    private TextView titleView;
    private com.aigestudio.wheelpicker.WheelPicker wheelPicker;

    private List<PickerItem> items = new ArrayList<>();
    private PickerItem currentItem;
    private PickerCallback selectionListener;

    public BarrelPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Every attribute defaults to 0, and initViews treats 0 as not set, so an attribute given
        // the value 0 leaves the wheel's own default in place.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BarrelPicker, 0, 0);
        pickerColor = array.getColor(R.styleable.BarrelPicker_picker_color, 0);
        linesColor = array.getColor(R.styleable.BarrelPicker_lines_color, 0);
        currentItemColor = array.getColor(R.styleable.BarrelPicker_current_item_color, 0);
        itemCount = array.getColor(R.styleable.BarrelPicker_item_count, 0);
        itemTextSize = array.getDimensionPixelSize(R.styleable.BarrelPicker_item_text_size, 0);
        titleResId = array.getResourceId(R.styleable.BarrelPicker_picker_title,0);
        itemSpace = array.getDimensionPixelSize(R.styleable.BarrelPicker_item_space, 0);

        // The TypedArray is returned to the system once all values are read and must not be used
        // after this.
        array.recycle();

        // In the layout editor nothing is inflated, so wheelPicker and titleView stay null there.
        if(!isInEditMode())
        {
            initViews();
        }
    }

    private void initViews()
    {
        View view = inflate(getContext(), R.layout.barrel_picker_layout, this);
        wheelPicker = (com.aigestudio.wheelpicker.WheelPicker) view.findViewById(R.id.picker);
        titleView =(TextView) view.findViewById(R.id.title);
        wheelPicker.setOnWheelChangeListener(new com.aigestudio.wheelpicker.WheelPicker.OnWheelChangeListener()
        {
            @Override
            public void onWheelScrolled(int position)
            {

            }

            @Override
            public void onWheelSelected(int position)
            {
                // With no items set, currentItem keeps its previous value, and the listener is
                // still called with it, possibly with null.
                if (!items.isEmpty())
                    currentItem = items.get(position);
                if (selectionListener != null)
                {
                    selectionListener.onResponse(currentItem);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int position)
            {

            }
        });

        if (currentItemColor != 0)
            wheelPicker.setSelectedItemTextColor(currentItemColor);

        if (pickerColor != 0)
            wheelPicker.setItemTextColor(pickerColor);
        if (linesColor != 0)
            wheelPicker.setIndicatorColor(linesColor);
        if (itemCount != 0)
            wheelPicker.setVisibleItemCount(itemCount);
        if (itemTextSize != 0)
            wheelPicker.setItemTextSize(itemTextSize);

        if (itemSpace != 0)
            wheelPicker.setItemSpace(itemSpace);
        // A title given as a resource id is shown; otherwise the title view is hidden until
        // setTitle is called.
        if(titleResId!=0)
            setTitle(titleResId);
        else
            titleView.setVisibility(GONE);
        wheelPicker.setCurved(true);
        wheelPicker.setIndicator(true);
        wheelPicker.setAtmospheric(true);
        wheelPicker.setIndicatorSize(2);
    }
    public void setTitle(int id)
    {
        titleView.setText(id);
        titleView.setVisibility(VISIBLE);
    }

    public void setTitle(String title)
    {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    public void setItems(List<PickerItem> items)
    {
        // The elements of the passed list are copied and the list itself is not kept, so later
        // changes to it do not reach the picker until setItems is called again.
        this.items.clear();
        this.items.addAll(items);
        wheelPicker.setData(toStrings(items));
    }

    private List<String> toStrings(List<PickerItem> items)
    {
        List<String> strings = new ArrayList<>();
        for (PickerItem item : items)
        {
            strings.add(item.toString());
        }
        return strings;
    }

    public void setSelectionCallback(PickerCallback selectionListener)
    {
        this.selectionListener = selectionListener;
    }

    /**
     * Returns null for an empty list. While no selection has been made or set, it returns the
     * first item, so a dialog confirmed without touching the wheel reports item 0.
     */
    public PickerItem getCurrentItem()
    {
        if (items.isEmpty())
            return null;
        if (currentItem == null && !items.isEmpty())
            return items.get(0);
        return currentItem;
    }

    public void setCurrentItem(PickerItem item)
    {
        currentItem = item;
        // indexOf relies on equals, so an equal item, such as a ModeItem with the same value,
        // finds its row even when it is a different object. An item not in the list gives -1, and
        // currentItem keeps the argument rather than the list element.
        wheelPicker.setSelectedItemPosition(items.indexOf(item));
    }

    public void setCurrentItemIndex(int index)
    {
        // An index outside 0..size-1 is ignored: with 3 items, index 3 or -1 leaves both the wheel
        // and currentItem unchanged.
        if (index >= items.size() || index < 0)
            return;
        wheelPicker.setSelectedItemPosition(index);
        currentItem = items.get(index);
    }
}
