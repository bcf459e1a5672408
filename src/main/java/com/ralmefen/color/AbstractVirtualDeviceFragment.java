/*
 * Builds a control screen for one MultiUiDevice from its list of rows. It creates a label, button
 * or slider view for each row and keeps each value-bearing view in viewsById under its uiValueKey.
 * setupPager finds the device in the plugin map, shows its address, builds the rows once and
 * paints them through refreshValues. Between onResume and onPause the fragment listens to the
 * refresh manager, and onResult repaints whenever the refreshed ids include this device. Each
 * repaint also queues the device icon, which is swapped with one fade-out/fade-in at a time, and
 * shows or hides an animated panel listing the device's pending values.
 */
package com.ralmefen.color;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.AnimationEndListener;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.MultiUiDevice;
import com.ralmefen.fragments.DevicesPagerFragment;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a virtual device as rows of labels, buttons and sliders.
 */
public abstract class AbstractVirtualDeviceFragment extends DevicesPagerFragment {

    private TextView nameText;
    private ViewGroup rowsContainer;
    /**
     * Copied from currentDevice.id in setupPager; onResult looks for it among the refreshed ids.
     */
    private int deviceId;
    /**
     * Stays null when the plugin map holds no entry for deviceId; setupPager then builds nothing
     * and onResult never repaints.
     */
    private MultiUiDevice device;
    /**
     * Keyed by MultiUiDevice.uiValueKey(element name). refreshValues looks up device.components
     * with these same keys, so both sides must derive them alike.
     */
    private final HashMap<String, View> viewsById = new HashMap<>();
    private ImageView deviceImage;

    /**
     * Icon last started by applyPendingIcon; a queued icon equal to it is dropped instead of
     * animated. It is reset to null when the activity is gone at the end of a fade-out, so the
     * same icon can be animated again later.
     */
    Integer lastValue = null;
    View wrongValuesContainer = null;
    /**
     * Looked up on the first refresh that has pending values, then emptied and refilled on every
     * such refresh.
     */
    ViewGroup wrongValuesItemsContainer = null;
    /**
     * Last state passed to setWrongValuesVisible, starting hidden; it lets repeated calls with the
     * same state return without restarting an animation.
     */
    boolean wrongValuesVisible = false;
    /**
     * Icons queued by enqueueIcon; only the last entry is ever applied, and the list is cleared
     * only when that last entry equals lastValue.
     */
    ArrayList<Integer> pendingIcons = new ArrayList<>();
    /**
     * True from the start of an icon fade-out until the matching fade-in ends, or until the
     * fade-out finds no activity; while it is true, enqueueIcon only appends.
     */
    boolean iconAnimating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built on an earlier call is returned as is, so setupPager and row building run
        // only once per inflated layout.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_virtual, container, false);

        setupPager();
        return rootView;
    }


    @Override
    protected void setupPager() {
        super.setupPager();

        deviceId = currentDevice.id;

        // The cast requires the plugin map entry for this id to be a MultiUiDevice.
        device = (MultiUiDevice) HomeCenterState.getInstance().getPluginMap().get(deviceId);

        // Without a device none of the views below are looked up, so rowsContainer and deviceImage
        // stay null.
        if (device == null) return;

        rowsContainer = (ViewGroup) rootView.findViewById(R.id.virtualRowsContainer);

        nameText = (TextView) rootView.findViewById(R.id.virtualDeviceNameTextView);
        nameText.setText(device.getAddress());
        deviceImage = (ImageView) rootView.findViewById(R.id.virtualDeviceImageView);

        // Rows are built before refreshValues because it only updates views already registered in
        // viewsById.
        buildRows();

        refreshValues();
    }

    /**
     * Walks device.rows in order, chooses a builder by the rowType string, and appends each row
     * view after the rows already added.
     */
    private void buildRows() {
        LayoutInflater inflater = LayoutInflater.from(getDebugActivity());
        for (int i = 0; i < device.rows.size(); i++) {
            MultiUiDevice.UiRow row = device.rows.get(i);
            ViewGroup rowView = null;
            switch (row.rowType) {
                case "label":
                    rowView = buildLabelRow(row, inflater);
                    break;
                case "button":
                    rowView = buildButtonRow(row, inflater);
                    break;
                case "slider":
                    rowView = buildSliderRow(row, inflater);
                    break;
            }
            rowsContainer.addView(rowView, rowsContainer.getChildCount());
        }
    }

    private ViewGroup buildButtonRow(MultiUiDevice.UiRow row, LayoutInflater inflater) {
        ViewGroup rowView;
        rowView = (ViewGroup) inflater.inflate(R.layout.virtual_device_button, rowsContainer, false);
        // The button layout has five child buttons. For example, with three elements, children 0
        // to 2 get captions and listeners and children 3 and 4 become GONE; elements past the
        // fifth get no button.
        for (int j = 0; j < 5; j++) {
            if (j >= row.elements.size()) {
                rowView.getChildAt(j).setVisibility(View.GONE);
                continue;
            }
            // Every element of a button row is cast to ButtonElement, and the layout's first five
            // children are cast to Button.
            MultiUiDevice.ButtonElement uiButton = (MultiUiDevice.ButtonElement) row.elements.get(j);
            Button button = (Button) rowView.getChildAt(j);
            button.setText(uiButton.caption);
            // An empty element is INVISIBLE rather than GONE, so it keeps its slot and the
            // remaining buttons stay in place.
            button.setVisibility(uiButton.isEmpty ? View.INVISIBLE : View.VISIBLE);
            // Captured per button so each listener presses its own element id.
            final Integer id = uiButton.id;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    device.pressButton(id);
                }
            });
            // Registered like the other views, though refreshValues leaves button captions
            // unchanged.
            viewsById.put(MultiUiDevice.uiValueKey(uiButton.name), button);

            UiUtils.addTextShadow(getDebugActivity(), button);
        }
        return rowView;
    }

    private ViewGroup buildLabelRow(MultiUiDevice.UiRow row, LayoutInflater inflater) {
        ViewGroup rowView;
        rowView = (ViewGroup) inflater.inflate(R.layout.virtual_device_label, rowsContainer, false);
        TextView captionTextView = (TextView) rowView.findViewById(R.id.virtualDeviceCaptionTextView);
        TextView valueTextView = (TextView) rowView.findViewById(R.id.virtualDeviceValueTextView);
        // Only the first element of a label row is shown, and its value text view, not the
        // caption, is what refreshValues updates.
        MultiUiDevice.UiElement element = (MultiUiDevice.UiElement) row.elements.get(0);
        captionTextView.setText(element.caption);
        valueTextView.setText(element.getValue());
        viewsById.put(MultiUiDevice.uiValueKey(element.name), valueTextView);
        return rowView;
    }

    private ViewGroup buildSliderRow(MultiUiDevice.UiRow row, LayoutInflater inflater) {
        ViewGroup rowView;
        rowView = (ViewGroup) inflater.inflate(R.layout.virtual_device_slider, rowsContainer, false);
        TextView captionTextView = (TextView) rowView.findViewById(R.id.virtualDeviceTextView);
        SeekBar sb = (SeekBar) rowView.findViewById(R.id.virtualDeviceSeekBar);
        // Only the first element is used, and it must be a SliderElement for the progress cast
        // below.
        MultiUiDevice.UiElement element = (MultiUiDevice.UiElement) row.elements.get(0);
        captionTextView.setText(element.caption);
        UiUtils.addTextShadow(getDebugActivity(), captionTextView);
        final Integer id = element.id;
        sb.setProgress(((MultiUiDevice.SliderElement) element).getSliderValue());
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The progress is sent once, when the user lets go of the thumb, not on every change;
            // nothing is sent when getDebugActivity returns null.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getDebugActivity() != null) {
                    device.setSlider(seekBar.getProgress(), id);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        viewsById.put(MultiUiDevice.uiValueKey(element.name), sb);
        return rowView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and removal in onPause limit onResult, and so repainting, to the time
        // the fragment is resumed.
        getDebugActivity().getRefreshManager().addDeviceListener(this);

        if (device != null) {
            getDebugActivity().setTitle(device.getAddress());
        }

    }

    @Override
    public void onPause() {
        getDebugActivity().getRefreshManager().removeDeviceListener(this);
        super.onPause();
    }

    @Override
    public void onResult(List<Integer> list) {
        super.onResult(list);
        // For example, with deviceId 7, a refresh list of [3, 7] repaints the screen and [3] does
        // not.
        if (device != null && list.contains(deviceId)) {
            refreshValues();
        }
    }

    /**
     * Repaints every registered view from device.components under the same key. Button extends
     * TextView, so the Button test must come before the TextView test or button captions would be
     * replaced by values.
     */
    private void refreshValues() {
        View view;
        MultiUiDevice.UiComponent component;
        for (String key : viewsById.keySet()) {
            component = device.components.get(key);
            view = viewsById.get(key);

            if (view instanceof SeekBar) {
                ((SeekBar) view).setProgress(((MultiUiDevice.SliderElement) component).getSliderValue());

            } else if (view instanceof Button) {
                // buttons keep their caption

            } else if (view instanceof TextView) {
                ((TextView) view).setText(((MultiUiDevice.UiElement) component).getValue());

            }
        }

        // Queued on every repaint; applyPendingIcon drops it when it matches the icon last
        // animated.
        enqueueIcon(device.getCurrentIcon());

        // With no pending values the panel hides and any toast is cancelled; otherwise the panel's
        // rows are rebuilt from scratch.
        if (device.pendingValues.size() == 0) {
            setWrongValuesVisible(false);
            BaseApplication.getInstance().cancelToast();
        } else {
            if (wrongValuesItemsContainer == null) {
                wrongValuesItemsContainer = (ViewGroup) rootView.findViewById(R.id.fragment_virtual_wrong_values_items_container);
            }
            // Cleared first so repeated refreshes do not stack duplicate rows.
            wrongValuesItemsContainer.removeAllViews();

            HashMap<String, String> values = device.pendingValues;

            LayoutInflater inflater = LayoutInflater.from(getDebugActivity());
            for (String key : values.keySet()) {
                String value = values.get(key);

                View itemView = inflater.inflate(R.layout.virtual_fragment_wrong_value_item, wrongValuesItemsContainer, false);

                wrongValuesItemsContainer.addView(itemView);

                ((TextView) itemView.findViewById(R.id.wrongValueNameTextView)).setText(key + ":");
                // Each entry shows its key followed by a colon, then the quoted value with the
                // message. For example, key level with value abc gives "level:" and "'abc' (msg)".
                String msg = getString(R.string.should_be_integer);
                ((TextView) itemView.findViewById(R.id.wrongValueMessageTextView)).setText("'" + value + "' " + "(" + msg + ")");
            }

            setWrongValuesVisible(true);

            // The toast asking the user to scroll appears only when no part of the panel is
            // visible on screen.
            ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.fragmentVirtualScrollView);
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            if (!isWrongValuesVisible(scrollBounds)) {
                BaseApplication.getInstance().showToast(R.string.scroll_down_to_see_info_about_errors).show();
            }
        }
    }

    /**
     * getLocalVisibleRect overwrites the passed rect with the container's visible part and returns
     * true when any part of it is visible.
     */
    private boolean isWrongValuesVisible(Rect scrollBounds) {
        return getWrongValuesContainer().getLocalVisibleRect(scrollBounds);
    }

    public View getWrongValuesContainer() {
        // Looked up once from rootView and cached for all later animations.
        if (wrongValuesContainer == null) {
            wrongValuesContainer = rootView.findViewById(R.id.fragment_virtual_wrong_values_container);
        }
        return wrongValuesContainer;
    }

    public void setWrongValuesVisible(boolean wrongValuesVisible) {
        // Returns early when the state is unchanged, so each repaint can call this without
        // restarting an animation.
        if (wrongValuesVisible == this.wrongValuesVisible) {
            return;
        }

        // Showing starts from alpha 0 and 75% scale, makes the view VISIBLE, then grows it to full
        // over 200 ms. Hiding shrinks it back the same way and sets INVISIBLE only once that
        // animation ends.
        if (wrongValuesVisible) {
            ViewHelper.setAlpha(getWrongValuesContainer(), 0.0f);
            ViewHelper.setScaleX(getWrongValuesContainer(), 0.75f);
            ViewHelper.setScaleY(getWrongValuesContainer(), 0.75f);

            getWrongValuesContainer().setVisibility(View.VISIBLE);

            ViewPropertyAnimator.animate(getWrongValuesContainer())
                    .setDuration(200)
                    .alpha(1.0f)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setListener(new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }
                    });

        } else {
            ViewPropertyAnimator.animate(getWrongValuesContainer())
                    .setDuration(200)
                    .alpha(0)
                    .scaleX(0.75f)
                    .scaleY(0.75f)
                    .setListener(new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            getWrongValuesContainer().setVisibility(View.INVISIBLE);
                        }
                    });
        }

        // The flag changes as soon as an animation starts, not when it ends.
        this.wrongValuesVisible = wrongValuesVisible;
    }

    private void enqueueIcon(int icon) {
        pendingIcons.add(icon);
        processPendingIcons();
    }

    private void processPendingIcons() {
        // Exceptions thrown while starting an icon animation are caught here, so refreshValues and
        // the fade-in listener carry on.
        try {
            applyPendingIcon();
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * For example, with lastValue 4 and queue [5, 4], the last entry 4 matches and the queue is
     * just cleared. With [4, 5], icon 5 is animated, and the queue is cleared on the pass after
     * its fade-in, when 5 matches lastValue.
     */
    private void applyPendingIcon() {
        if (!iconAnimating) {
            if (pendingIcons.size() > 0) {
                final Integer last = pendingIcons.get(pendingIcons.size() - 1);
                if (last.equals(lastValue)) {
                    pendingIcons.clear();
                    return;
                }
                lastValue = last;

                iconAnimating = true;
                // Fades the current image to 20% alpha and 75% scale over 200 ms; the new icon is
                // set only when this fade ends.
                ViewPropertyAnimator.animate(deviceImage)
                        .setDuration(200).alpha(0.2f).scaleX(0.75f).scaleY(0.75f)
                        .setListener(new AnimationEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                DebugActivity act = getDebugActivity();
                                // With no activity the chain stops, and lastValue resets so the
                                // same icon is not skipped later.
                                if (act == null) {
                                    iconAnimating = false;
                                    lastValue = null;
                                    return;
                                }

                                // Sets the captured last icon, not the newest queued one; icons
                                // queued meanwhile are handled when the fade-in ends.
                                DeviceIcon.setDeviceIconDefault(last, device.getType(), device.getValueAsInt(), deviceImage, act, false);
                                ViewPropertyAnimator.animate(deviceImage).setDuration(200).alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                                        .setListener(new AnimationEndListener() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // The flag is cleared before reprocessing so a newer
                                                // queued icon can start its own animation.
                                                iconAnimating = false;
                                                if (pendingIcons.size() > 0) {
                                                    processPendingIcons();
                                                }
                                            }
                                        });
                            }
                        });
            }
        }
    }

}
