/*
 * Lets the user choose a colour for one ColorDevice, either by touching a colour-wheel bitmap or
 * by moving red, green, blue, white and brightness sliders, and sends the result to the device.
 * setupPager looks up the device and then wires the pager, the drop view, the sliders and the
 * toggle between the two layouts. updateUi copies the device's colour into the sliders and the
 * indicator, but only after the drop has been measured. The slider progress values are the shared
 * state: touches write sampled pixels into the RGB bars, brightness drags rescale the bars using
 * ratios captured in onSeekStart, and sendColor and sendBrightness read the bars back out. Device
 * changes reported between onResume and onPause re-run updateUi.
 */
package com.ralmefen.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.BlockableViewPager;
import com.ralmefen.backend.helpers.AnimationEndListener;
import com.ralmefen.backend.helpers.ColorUtils;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramColorEvent;
import com.ralmefen.backend.helpers.analytics.event.names.ViewEnteredEvent;
import com.ralmefen.backend.helpers.analytics.event.params.ColorAdjustment;
import com.ralmefen.backend.model.Color2;
import com.ralmefen.backend.model.ColorDevice;
import com.ralmefen.backend.model.Device;
import com.ralmefen.fragments.DevicesPagerFragment;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * Keeps every view reference and the colour state in fields. Most fields are filled by
 * setupPager's init steps, so they are null until it has run.
 */
public abstract class RgbPickerFragment extends DevicesPagerFragment implements ListCallback {

    Vibrator vibrator;

    /**
     * The arithmetic below treats these bars as 0..255: tints divide by 255 and a touch can set
     * brightness to 255.
     */
    SeekBar redSeekBar;
    SeekBar greenSeekBar;
    SeekBar blueSeekBar;
    SeekBar whiteSeekBar;
    /**
     * Two brightness bars, one in each layout. setBrightnessProgress writes both, and each
     * stop-tracking handler copies its value to the other, so reading rgb1BrightnessSeek is enough
     * elsewhere.
     */
    SeekBar rgb1BrightnessSeek;
    SeekBar rgb2BrightnessSeek;

    /**
     * Marker on the drop. moveIndicator places it through its RelativeLayout margins.
     */
    ImageView indicator;
    /**
     * White overlays whose fade level follows the white bar, set in updateDrawables.
     */
    ImageView rgb1AddWhite;
    ImageView rgb2AddWhite;
    ImageView rgb1Drop;

    BlockableViewPager rgbPager;
    LayoutInflater inflater;
    RelativeLayout dropContainer;

    /**
     * Circle drawables that are recoloured in place by ColorUtils.tintDrawable on every preview.
     */
    Drawable rgb1Drawable;
    Drawable rgb2Drawable;

    TextView rgb1Name;
    TextView rgb2Name;

    /**
     * Resource bitmap that touches are sampled from. The circle test in handleTouch assumes its
     * disc is centred at (bitmapRadius, bitmapRadius).
     */
    Bitmap mainDropBitmap;
    int bitmapWidth, bitmapHeight, bitmapRadius;

    /**
     * Boxed id, which is compared with the ids list in onResult through contains.
     */
    Integer deviceId;

    /**
     * Each channel divided by the brightness captured in onSeekStart. updateSeeksAfterBrightness
     * multiplies them by the new brightness.
     */
    float redRatio = 0;
    float greenRatio = 0;
    float blueRatio = 0;
    float whiteRatio = 0;

    ColorDevice device;

    /**
     * Brightness captured at the start of a brightness drag, used only as the divisor for the
     * ratios.
     */
    int brightness = 0;
    /**
     * Page shown first, and also the starting position given to the page indicator.
     */
    int pagerStartItem = 1;

    LinearLayout rgb2Layout;
    RelativeLayout rgb1Layout;
    LinearLayout sliderContainer;

    /**
     * Null until the layout listener in initDropRadius measures the drop. updateUi does nothing
     * while it is null, and positionIndicator and handleTouch unbox these fields, so they must not
     * run before that.
     */
    Integer dropWidthNoMargins = null;
    Integer dropMargin = null;
    Float dropScale = null;

    /**
     * Reads only rgb1BrightnessSeek, because the two brightness bars are kept equal.
     */
    private int getBrightnessProgress() {
        return rgb1BrightnessSeek.getProgress();
    }

    /**
     * Analytics and the inflater field are refreshed on every call. Inflation and setupPager run
     * only the first time, and later calls return the cached rootView so its listeners and slider
     * state survive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, ViewEnteredEvent.RGBW_VIEW_ENTERED, "");
        BaseApplication.logDebug("on create rgb");
        this.inflater = inflater;

        if (rootView != null) {
            return rootView;
        }
        this.rootView = this.inflater.inflate(R.layout.fragment_rgb, container, false);
        this.emptyView = this.inflater.inflate(R.layout.rgb_big_drop_layout, container, false);
        setupPager();
        return rootView;
    }

    /**
     * Registers for device refreshes that reach onResult. It relies on setupPager having set
     * device.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDebugActivity().getRefreshManager().addDeviceListener(this);
        getDebugActivity().setTitle(device.getAddress());
    }

    /**
     * Unregisters before calling super, so no refresh lands in updateUi while paused.
     */
    @Override
    public void onPause() {
        getDebugActivity().getRefreshManager().removeDeviceListener(this);
        super.onPause();
    }

    /**
     * The order matters. initDropView loads mainDropBitmap and initSliderToggles sets rgb1Layout,
     * and initDropRadius reads both. On the first run the final updateUi is a no-op, because the
     * drop is not measured yet; the layout listener calls it again.
     */
    @Override
    public void setupPager() {
        super.setupPager();

        deviceId = currentDevice.id;
        // The map entry must be a ColorDevice or the cast throws ClassCastException.
        device = (ColorDevice) HomeCenterState.getInstance()
                .getPluginMap()
                .get(deviceId.intValue());

        this.vibrator = (Vibrator) getDebugActivity().getSystemService(Context.VIBRATOR_SERVICE);

        initPager();
        initDropView();
        initSeekBars();
        initSliderToggles();
        initDropRadius();
        updateUi();
    }


    private void initPager() {

        BaseApplication.logDebug("RGB PAGER INIT: ");

        rgbPager = ((BlockableViewPager) rootView.findViewById(R.id.rgbPager));
        // Keeps three pages on each side of the current one alive.
        rgbPager.setOffscreenPageLimit(3);

        // The adapter receives emptyView, the drop layout that all later lookups search, plus
        // whether the device's known type is RGBW.
        ColorPagerAdapter adapter = new ColorPagerAdapter(emptyView, HomeCenterState.getInstance()
                .getNotifications(),
                HomeCenterState.getInstance().getAlerts(),
                Device.isRgbwType(device.getKnownType()),
                inflater,
                deviceId
        );
        BaseApplication.logDebug("adapter created");
        rgbPager.setAdapter(adapter);
        rgbPager.setCurrentItem(pagerStartItem);

        CirclePageIndicator skip = (CirclePageIndicator) rootView.findViewById(R.id.pageIndicator);
        // Binds the dot indicator to the same start page as the pager.
        skip.setViewPager(rgbPager, pagerStartItem);
    }


    private void initDropView() {
        // Both circles start tinted black at full alpha, with the white overlays fully faded,
        // until updateDrawables runs.
        rgb1Drop = (ImageView) emptyView.findViewById(R.id.rgb1Drop);

        LinearLayout rgb1ColorView = (LinearLayout) emptyView.findViewById(R.id.rgb1ColorView);
        ImageView rgb1Color = (ImageView) rgb1ColorView.findViewById(R.id.imgColor);
        this.rgb1AddWhite = (ImageView) rgb1ColorView.findViewById(R.id.imgAddWhite);
        ColorUtils.fadeImage(rgb1AddWhite, 0);

        LinearLayout rgb2ColorView = (LinearLayout) emptyView.findViewById(R.id.rgb2ColorView);
        ImageView rgb2Color = (ImageView) rgb2ColorView.findViewById(R.id.imgColor);
        this.rgb2AddWhite = (ImageView) rgb2ColorView.findViewById(R.id.imgAddWhite);
        ColorUtils.fadeImage(rgb2AddWhite, 0);

        rgb1Drawable = getResources().getDrawable(R.drawable.color_cirlce);
        rgb2Drawable = getResources().getDrawable(R.drawable.color_cirlce);
        ColorUtils.tintDrawable(rgb1Drawable, 0, 0, 0, 1f);
        ColorUtils.tintDrawable(rgb2Drawable, 0, 0, 0, 1f);
        rgb1Color.setImageDrawable(rgb1Drawable);
        rgb2Color.setImageDrawable(rgb2Drawable);

        // set device names
        rgb1Name = (TextView) emptyView.findViewById(R.id.rgb1Name);
        // Both layouts show the device address as their name.
        rgb2Name = (TextView) emptyView.findViewById(R.id.rgb2Name);
        rgb1Name.setText(device.getAddress());
        rgb2Name.setText(device.getAddress());

        this.indicator = (ImageView) emptyView.findViewById(R.id.indicator);
        this.dropContainer = (RelativeLayout) emptyView.findViewById(R.id.rgbDropContainer);

        // get original bitmap to compute pixel values later
        this.mainDropBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.rgb_oval)).getBitmap();

        // Down blocks pager swiping so that a drag over the drop picks a colour instead of turning
        // the page. Move only previews and up sends. Cancel just restores swiping, so nothing is
        // sent. Returning true keeps the rest of the gesture coming to this listener.
        dropContainer.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        onTouchDown(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        onTouchUp(event);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        rgbPager.setScrollingEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        onTouchMove(event);
                        break;
                }
                return true;
            }
        });
    }


    private void initSeekBars() {

        LinearLayout seeksContainer = (LinearLayout) emptyView.findViewById(R.id.seeksLayout);
        // While a touch on the slider area is down, pager swiping is off. Up or cancel turns it
        // back on.
        seeksContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        rgbPager.setScrollingEnabled(false);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        rgbPager.setScrollingEnabled(true);
                        break;
                }
                return true;
            }
        });

        rgb1BrightnessSeek = (SeekBar) emptyView.findViewById(R.id.rgb1BrightnessSeek);
        rgb2BrightnessSeek = (SeekBar) emptyView.findViewById(R.id.rgb2BrightnessSeek);

        this.redSeekBar = (SeekBar) emptyView.findViewById(R.id.redSeek);
        this.greenSeekBar = (SeekBar) emptyView.findViewById(R.id.greenSeek);
        this.blueSeekBar = (SeekBar) emptyView.findViewById(R.id.blueSeek);
        this.whiteSeekBar = (SeekBar) emptyView.findViewById(R.id.whiteSeek);

        // for small screens, hide one slider
        LinearLayout rgb1Container = (LinearLayout) emptyView.findViewById(R.id.rgb1Container);
        // On screens under 600 dp high, rgb1Container is hidden.
        if (UiUtils.getScreenSizeDp(getActivity()).y < 600) {
            rgb1Container.setVisibility(View.GONE);
        }


        // Dragging only previews the change through onBrightnessChanged. On release the twin bar
        // is synced first, and then the level goes to the device.
        rgb1BrightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                rgb2BrightnessSeek.setProgress(seekBar.getProgress());
                sendBrightness();
                AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.RGBW, ProgramColorEvent.COLOR_CHANGED_FROM_ADVANCED_VIEW, ColorAdjustment.BY_BRIGHTNESS_SLIDER_IN_PICKER_VIEW.name());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Snapshots the channel-to-brightness ratios before the drag changes anything.
                onSeekStart();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onBrightnessChanged(progress, fromUser);
            }
        });

        rgb2BrightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                rgb1BrightnessSeek.setProgress(seekBar.getProgress());
                sendBrightness();
                AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.RGBW, ProgramColorEvent.COLOR_CHANGED_FROM_ADVANCED_VIEW, ColorAdjustment.BY_BRIGHTNESS_SLIDER_IN_SLIDER_VIEW.name());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onSeekStart();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onBrightnessChanged(progress, fromUser);
            }
        });


        // Dragging only updates the brightness bar and the preview. Release sends all four bars in
        // one sendColor and repositions the indicator from device.getColor().
        redSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendColor();
                positionIndicator(device.getColor());
                AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.RGBW, ProgramColorEvent.COLOR_CHANGED_FROM_ADVANCED_VIEW, ColorAdjustment.BY_RED_SLIDER.name());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onColorSliderChanged(fromUser);
            }
        });


        greenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendColor();
                positionIndicator(device.getColor());
                AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.RGBW, ProgramColorEvent.COLOR_CHANGED_FROM_ADVANCED_VIEW, ColorAdjustment.BY_GREEN_SLIDER.name());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onColorSliderChanged(fromUser);
            }
        });

        blueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendColor();
                positionIndicator(device.getColor());
                AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.RGBW, ProgramColorEvent.COLOR_CHANGED_FROM_ADVANCED_VIEW, ColorAdjustment.BY_BLUE_SLIDER.name());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onColorSliderChanged(fromUser);
            }
        });


        // hide, control white slider based on current device
        if (device.isRGBW()) {  // show

            // White release sends the colour but does not move the indicator, because
            // positionIndicator uses only red, green and blue.
            whiteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    sendColor();
                    AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.RGBW, ProgramColorEvent.COLOR_CHANGED_FROM_ADVANCED_VIEW, ColorAdjustment.BY_WHITE_SLIDER.name());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    onColorSliderChanged(fromUser);
                }
            });

        } else {  // hide
            // For non-RGBW devices the white row is hidden, and setWhiteProgress keeps the bar at
            // 0.
            LinearLayout whiteLayout = (LinearLayout) emptyView.findViewById(R.id.whiteLayout);
            whiteLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Ignores programmatic setProgress calls (fromUser false) from updateUi and handleTouch. When
     * isRgbwDevice() is false, brightness lives inside the channel values, so the bars are
     * rescaled by the ratios. Otherwise only the preview changes.
     */
    private void onBrightnessChanged(int progress, boolean fromUser) {
        if (fromUser) {

            if (!device.isRgbwDevice()) {
                updateSeeksAfterBrightness(progress);
            }

            updateDrawables();
        }
    }

    /**
     * When isRgbwDevice() is false, the brightness bar mirrors the largest channel, so it is
     * recomputed on each user move.
     */
    private void onColorSliderChanged(boolean fromUser) {
        if (fromUser) {

            if (!device.isRgbwDevice()) {
                syncBrightness();
            }

            updateDrawables();
        }
    }

    /**
     * Runs its body only while dropWidthNoMargins is null. It links bitmap pixels to on-screen
     * drop pixels.
     */
    private void initDropRadius() {
        if (dropWidthNoMargins == null) { // init once

            // get real dimensions of bitmap
            this.bitmapWidth = mainDropBitmap.getWidth();
            this.bitmapHeight = mainDropBitmap.getHeight();
            // Integer half width; for example, a 308 px bitmap gives 154.
            this.bitmapRadius = bitmapWidth / 2;

            BaseApplication.logDebug("RGB mainDropOriginalBitmap.getWidth(): " + bitmapWidth);
            BaseApplication.logDebug("RGB mainDropOriginalBitmap.getHeight() " + bitmapHeight);
            BaseApplication.logDebug("RGB mainDropOriginalBitmap > radius: " + bitmapRadius);

            // calculate drop margins
            final ImageView dropVisibleImage = (ImageView) rgb1Layout.findViewById(R.id.rgbDropVisibleImage);
            // Width is only known after layout, so the measurement waits for a global layout pass.
            dropVisibleImage.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            BaseApplication.logDebug("RGB rgbDropVisibleImage WIDTH: " + dropVisibleImage.getWidth());
                            BaseApplication.logDebug("RGB rgbDropVisibleImage HEIGHT: " + dropVisibleImage.getHeight());

                            // Treats 0.1158 of the image width as margin on each side. For
                            // example, a 200 px image gives a margin of (int)23.16 = 23 and a
                            // width of 154; with a 308 px bitmap, the scale is 2.0.
                            dropMargin = (int) (0.1158f * dropVisibleImage.getWidth());
                            dropWidthNoMargins = dropVisibleImage.getWidth() - 2 * dropMargin;
                            BaseApplication.logDebug("RGB DROP CONTAINER WIDTH - margins: " + dropWidthNoMargins);
                            BaseApplication.logDebug("RGB DROP CONTAINER MARGIN: " + dropMargin);

                            dropScale = ((float) bitmapWidth) / dropWidthNoMargins;
                            BaseApplication.logDebug("RGB scale: " + dropScale);
                            // Now that the margins exist, updateUi can place the indicator and
                            // fill the bars.
                            updateUi();
                            // Removing the listener makes this run once; otherwise every layout
                            // pass would re-run updateUi.
                            dropVisibleImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
            );
        }
    }


    /**
     * Only the visible layout stays in sliderContainer. Note that addView appends at the end of
     * the container.
     */
    private void hideRgb1() {
        sliderContainer.removeView(rgb1Layout);
        rgb1Layout.setVisibility(View.GONE);
    }

    private void showRgb1() {
        sliderContainer.addView(rgb1Layout);
        rgb1Layout.setVisibility(View.VISIBLE);
    }

    private void hideRgb2() {
        sliderContainer.removeView(rgb2Layout);
        rgb2Layout.setVisibility(View.GONE);
    }

    private void showRgb2() {
        sliderContainer.addView(rgb2Layout);
        rgb2Layout.setVisibility(View.VISIBLE);
    }


    private void initSliderToggles() {
        rgb1Layout = (RelativeLayout) emptyView.findViewById(R.id.rgb1);
        rgb2Layout = (LinearLayout) emptyView.findViewById(R.id.rgb2);
        // sliderContainer is rgb1Layout's parent, which is also where rgb2Layout is re-added.
        sliderContainer = (LinearLayout) rgb1Layout.getParent();

        ImageView rgb1ToggleSliders = (ImageView) emptyView.findViewById(R.id.rgb1Sliders);
        ImageView rgb2ToggleSliders = (ImageView) emptyView.findViewById(R.id.rgb2Back);

        // Starts with only the drop layout showing.
        hideRgb2();

        // The flip animation is used only when hasIceCreamSandwich() is true. Otherwise the
        // layouts are swapped directly.
        if (UiUtils.hasIceCreamSandwich()) {

            rgb1ToggleSliders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Flip out over 150 ms: rotate to 60°, fade and shrink. Only when that ends
                    // are the layouts swapped. The incoming layout starts at -60° and animates to
                    // rotation 0, scale 1 and alpha 1, which also undoes the alpha and scale left
                    // by its own earlier flip-out.
                    ViewPropertyAnimator.animate(rgb1Layout).setDuration(150).rotationY(60f).alpha(0f).scaleX(0.75f).scaleY(0.75f)
                            .setListener(new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    hideRgb1();

                                    ViewHelper.setRotationY(rgb2Layout, -60f);
                                    showRgb2();
                                    ViewPropertyAnimator.animate(rgb2Layout).setDuration(150).rotationY(0f).scaleX(1f).scaleY(1f).alpha(1f)
                                            .setListener(new AnimationEndListener() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                }
                                            });

                                }
                            });
                }
            });

            rgb2ToggleSliders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ViewPropertyAnimator.animate(rgb2Layout).setDuration(150).rotationY(60f).alpha(0f).scaleX(0.75f).scaleY(0.75f)
                            .setListener(new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    hideRgb2();

                                    ViewHelper.setRotationY(rgb1Layout, -60f);
                                    showRgb1();
                                    // Refreshes the circle tints and white overlays from the
                                    // current bars before the drop layout reappears.
                                    updateDrawables();

                                    ViewPropertyAnimator.animate(rgb1Layout).setDuration(150).rotationY(0f).scaleX(1f).scaleY(1f).alpha(1f)
                                            .setListener(new AnimationEndListener() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                }
                                            });

                                }
                            });
                }
            });

        } else { // no animations

            // Direct swaps with no animation. Views reshown here keep whatever alpha and scale
            // they last had.
            rgb1ToggleSliders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideRgb1();
                    showRgb2();
                }
            });

            rgb2ToggleSliders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideRgb2();
                    showRgb1();
                }
            });

        }
    }


    /**
     * The refresh manager passes the changed device ids. Redraw only when this device is one of
     * them.
     */
    @Override
    public void onResult(List<Integer> devicesIds) {
        super.onResult(devicesIds);
        if (devicesIds.contains(deviceId)) {
            updateUi();
        }
    }

    /**
     * Copies the device state into the bars, then derives brightness and the tints. The
     * setProgress calls report fromUser false, so the listeners do not rescale or send.
     */
    private void updateUi() {
        if (dropWidthNoMargins != null) {

            BaseApplication.logDebug("-=+++_+_+_+_+ update +_+ _+ _+_ +_+ _ ");
            BaseApplication.logDebug("name: " + device.getAddress() + "value: " + device.getValueAsInt() +
                    " program: " + device.getCurrentProgramId() + " RGB:" + device.getColor().red + " " + device.getColor().green + " " + device.getColor().blue);

            BaseApplication.logDebug("-=+++_+_+_+_+ update +_+ _+ _+_ +_+ _ ");

            BaseApplication.logDebug("___________rgb: " + getRedProgress() + " " + getGreenProgress() + " " + getBlueProgress());

            // don't position indicator if already set by user interaction
            if (getRedProgress() != device.getColor().red ||
                    getGreenProgress() != device.getColor().green || getBlueProgress() != device.getColor().blue
                    || rgb1Layout.getVisibility() != View.VISIBLE) {
                // If the bars already equal the device colour and the drop is visible, the
                // indicator stays where the finger left it instead of being recomputed from hue
                // and saturation.
                positionIndicator(device.getColor());
            }

            // The bars must be written after the comparison above, which reads their old values.
            setRedProgress(device.getColor().red);
            setGreenProgress(device.getColor().green);
            setBlueProgress(device.getColor().blue);

            if (device.isRGBW()) {
                setWhiteProgress(device.getColor().white);
            } else {
                setWhiteProgress(0);
            }

            // Runs after the bars are set, because for non-isRgbwDevice devices brightness is
            // derived from them.
            syncBrightness();
            updateDrawables();
        }
    }

    private int getRedProgress() {
        return redSeekBar.getProgress();
    }

    private void setRedProgress(int progress) {
        redSeekBar.setProgress(progress);
    }

    private int getGreenProgress() {
        return greenSeekBar.getProgress();
    }

    private void setGreenProgress(int progress) {
        greenSeekBar.setProgress(progress);
    }

    private int getBlueProgress() {
        return blueSeekBar.getProgress();
    }

    private void setBlueProgress(int progress) {
        blueSeekBar.setProgress(progress);
    }

    /**
     * Converts the colour to HSV: saturation sets the distance from the centre and hue sets the
     * angle. Value is only logged. For example, with width 154 and margin 23 the radius is 77, and
     * pure red (H 0, S 1) gives x = -77 and actualX = 77 - 77 + 23 = 23, the left edge. Grey (S 0)
     * lands at the centre, (100, 100).
     */
    private void positionIndicator(Color2 rgb) {

        float hsv[] = new float[3];
        Color.RGBToHSV(rgb.red, rgb.green, rgb.blue, hsv);

        float H = hsv[0];
        float S = hsv[1];
        float V = hsv[2];

        // Integer division happens before widening to float, so an odd width such as 155 gives 77.
        float radius = dropWidthNoMargins / 2;
        float r = S * radius;

        // Adding 180° puts hue 0 on the left. The result lies in [180, 540), so one wrap suffices;
        // for example, H 300 becomes 480, then 120.
        float alfa = 180 + H;
        if (alfa > 360) {
            alfa = alfa - 360;
        }

        double sinAlfa = Math.sin(Math.toRadians(alfa));
        double cosAlfa = Math.cos(Math.toRadians(alfa));

        // rotate in opposite dir
        double y = r * sinAlfa;
        // y is subtracted below because screen y grows downward.
        double x = r * cosAlfa;

        int actualX = (int) (radius + x + dropMargin);
        int actualY = (int) (radius - y + dropMargin);

        BaseApplication.logDebug("MARK ON BIG DROP--------------------------------");
        BaseApplication.logDebug("H " + H);
        BaseApplication.logDebug("S " + S);
        BaseApplication.logDebug("V " + V);
        BaseApplication.logDebug("R " + radius);
        BaseApplication.logDebug("r " + r);
        BaseApplication.logDebug("alfa " + alfa);
        BaseApplication.logDebug("sinAlfa " + sinAlfa);
        BaseApplication.logDebug("cosAlfa " + cosAlfa);
        BaseApplication.logDebug("x " + x);
        BaseApplication.logDebug("y " + y);
        BaseApplication.logDebug("X " + actualX);
        BaseApplication.logDebug("Y " + actualY);

        moveIndicator(actualX, actualY);
    }

    /**
     * Brightness bars follow the device level for isRgbwDevice() devices and the largest channel
     * bar for all others.
     */
    private void syncBrightness() {
        if (device.isRgbwDevice()) {
            // Device level is 0..99 and the bars are 0..255. Level 50 gives 50*255/99 = 128;
            // sendBrightness rounds 128 back to (128*99+127)/255 = 50.
            int calculatedValue = (device.getValueAsInt() * 255) / 99;
            setBrightnessProgress(calculatedValue);
        } else {
            computeBrightnessFromRgb();
        }
    }

    /**
     * Largest of the four bars. For example, (40, 200, 10, 0) gives 200, and all zeros give 0.
     */
    private void computeBrightnessFromRgb() {
        int max = 0;
        if (getRedProgress() > 0) {
            max = getRedProgress();
        }
        if (getGreenProgress() > max) {
            max = getGreenProgress();
        }
        if (getBlueProgress() > max) {
            max = getBlueProgress();
        }
        if (getWhiteProgress() > max) {
            max = getWhiteProgress();
        }
        setBrightnessProgress(max);
    }

    /**
     * Tints both circles with the bars, using the brightness bar as alpha (for example, 128 gives
     * about 0.5). The white overlays fade with the white bar.
     */
    private void updateDrawables() {
        ColorUtils.tintDrawable(rgb1Drawable, getRedProgress(), getGreenProgress(), getBlueProgress(), rgb1BrightnessSeek.getProgress() / 255f);

        ColorUtils.tintDrawable(rgb2Drawable, getRedProgress(), getGreenProgress(), getBlueProgress(), rgb1BrightnessSeek.getProgress() / 255f);

        ColorUtils.fadeImage(rgb1AddWhite, getWhiteProgress());
        ColorUtils.fadeImage(rgb2AddWhite, getWhiteProgress());
    }

    /**
     * Coordinates are relative to the indicator's parent, and each margin is reduced by 6 dp. In
     * right-to-left layouts x is mirrored into a right margin; for example, with width 300, x 23
     * and a 12 px margin, the right margin is 265.
     */
    private void moveIndicator(int actualX, int actualY) {

        int width = ((ViewGroup) indicator.getParent()).getWidth();
        boolean isRightToLeft = getResources().getBoolean(R.bool.is_right_to_left);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        int margin = UiUtils.dpToPx(getDebugActivity(), 6);

        if (isRightToLeft) {
            layoutParams.rightMargin = width - actualX - margin;
        } else {
            layoutParams.leftMargin = actualX - margin;
        }

        layoutParams.topMargin = actualY - margin;
        indicator.setLayoutParams(layoutParams);
    }

    private int getWhiteProgress() {
        return whiteSeekBar.getProgress();
    }

    /**
     * Forces 0 for non-RGBW devices, so computeBrightnessFromRgb and sendColor see no white.
     */
    private void setWhiteProgress(int progress) {
        if (device.isRGBW()) {
            whiteSeekBar.setProgress(progress);
        } else {
            whiteSeekBar.setProgress(0);
        }
    }

    /**
     * setProgress here reports fromUser false, so onBrightnessChanged does not rescale the bars.
     */
    private void setBrightnessProgress(int progress) {
        rgb1BrightnessSeek.setProgress(progress);
        rgb2BrightnessSeek.setProgress(progress);
    }

    /**
     * Keeps the channel proportions from the drag start. For example, ratios (1, 0.5, 0) at
     * brightness 100 give bars (100, 50, 0), truncated by the int cast.
     */
    private void updateSeeksAfterBrightness(int value) {
        BaseApplication.logDebug("updateSeeksAfterBrightness");
        BaseApplication.logDebug("brightness: " + value);
        BaseApplication.logDebug("new progress: " + (int) (redRatio * value));

        redSeekBar.setProgress((int) (redRatio * value));
        greenSeekBar.setProgress((int) (greenRatio * value));
        blueSeekBar.setProgress((int) (blueRatio * value));

        if (device.isRGBW()) {
            whiteSeekBar.setProgress((int) (whiteRatio * value));
        }
    }

    /**
     * Snapshot taken when a brightness drag begins. If all bars are 0 and the device remembers its
     * colour, the last colour set is used instead. For example, a last colour of (0, 128, 255, 0)
     * gives brightness 255 and ratios (0, ~0.5, 1), so dragging brightings back that hue.
     */
    private void onSeekStart() {
        int r = getRedProgress();
        int g = getGreenProgress();
        int b = getBlueProgress();
        int w = getWhiteProgress();

        brightness = rgb1BrightnessSeek.getProgress();

        if (device.isRGBW() && device.getRememberColor()) {

            if (r == 0 && g == 0 && b == 0 && w == 0) {
                r = device.getLastColorSet().red;
                g = device.getLastColorSet().green;
                b = device.getLastColorSet().blue;
                w = device.getLastColorSet().white;

                brightness = ColorUtils.maxOfFour(r, g, b, w);
            }
        }

        if (!device.isRGBW() && device.getRememberColor()) {

            if (r == 0 && g == 0 && b == 0) {
                r = device.getLastColorSet().red;
                g = device.getLastColorSet().green;
                b = device.getLastColorSet().blue;

                brightness = ColorUtils.maxOfFour(r, g, b, 0);
            }
        }


        // When brightness and a channel are both 0, 0/0 gives NaN, which becomes 1. Starting from
        // all zeros, a drag to 100 then gives (100, 100, 100).
        redRatio = ((float) r) / brightness;
        redRatio = Float.isNaN(redRatio) ? 1f : redRatio;

        BaseApplication.logDebug("r ratio: " + redRatio);
        BaseApplication.logDebug("old brightness: " + brightness);

        greenRatio = ((float) g) / brightness;
        greenRatio = Float.isNaN(greenRatio) ? 1f : greenRatio;

        blueRatio = ((float) b) / brightness;
        blueRatio = Float.isNaN(blueRatio) ? 1f : blueRatio;

        // The white ratio is only updated for RGBW devices; otherwise it keeps its previous value
        // and is not used.
        if (device.isRGBW()) {
            whiteRatio = ((float) w) / brightness;
            whiteRatio = Float.isNaN(whiteRatio) ? 1f : whiteRatio;
        }
    }

    /**
     * Preview only. The bars and white overlays are not touched, so the screen reacts before the
     * bars are written.
     */
    private void updateDrawablesRgb(int r, int g, int b) {
        ColorUtils.tintDrawable(rgb1Drawable, r, g, b, rgb1BrightnessSeek.getProgress() / 255f);
        ColorUtils.tintDrawable(rgb2Drawable, r, g, b, rgb1BrightnessSeek.getProgress() / 255f);
    }

    /**
     * Sends all four bars. White is 0 for non-RGBW devices through setWhiteProgress.
     */
    private void sendColor() {
        device.sendColor(getRedProgress(), getGreenProgress(), getBlueProgress(), getWhiteProgress());
    }

    /**
     * Maps 0..255 to 0..99, with +127 rounding to the nearest value; for example, 255 gives
     * 25372/255 = 99, and 0 gives 0.
     */
    private void sendBrightness() {
        int brightnessValue = (rgb1BrightnessSeek.getProgress() * 99 + 127) / 255;
        device.setLevel(brightnessValue);
    }

    /**
     * Touch actions hold, move end, click on drop
     */

    private void onTouchDown(MotionEvent event) {
        this.rgbPager.setScrollingEnabled(false);
        BaseApplication.logDebug("EVENT DOWN");
    }

    /**
     * Lift restores swiping, records the pick and then handles the final position with sending on.
     */
    private void onTouchUp(MotionEvent event) {
        this.rgbPager.setScrollingEnabled(true);
        BaseApplication.logDebug("EVENT UP");
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.RGBW, ProgramColorEvent.COLOR_CHANGED_FROM_ADVANCED_VIEW, ColorAdjustment.BY_PICKER.name());
        handleTouch(event, true);
    }

    /**
     * Move previews only; nothing is sent until the lift.
     */
    private void onTouchMove(MotionEvent event) {
        BaseApplication.logDebug("EVENT MOVE");
        handleTouch(event, false);
    }

    /**
     * Maps the touch into bitmap coordinates, samples that pixel, normalises it, scales it by
     * brightness and writes it to the bars. A colour is sent only when sending is true.
     */
    private void handleTouch(MotionEvent event, Boolean sending) {

        BaseApplication.logDebug("main drop bitmap dimens: " + mainDropBitmap.getWidth() + " " + mainDropBitmap.getHeight());

        // Removes the margin and scales to bitmap pixels. For example, with margin 23 and scale
        // 2.0, a touch at (100, 100) maps to (154, 154), the centre of a 308 px bitmap.
        int x = ((int) ((event.getX() - dropMargin) * dropScale));
        int y = ((int) ((event.getY() - dropMargin) * dropScale));

        BaseApplication.logDebug("Touch coordinates : " +
                String.valueOf(event.getX()) + "x" + String.valueOf(event.getY()));
        BaseApplication.logDebug("calculated coordinates: " +
                String.valueOf(x) + "x" + String.valueOf(y));

        // check if it is in the circle
        if ((Math.abs(bitmapRadius - x) * Math.abs(bitmapRadius - x)) + (Math.abs(bitmapRadius - y) * Math.abs(bitmapRadius - y))
                > (bitmapRadius * bitmapRadius) - 5) {
            // Squared distance from the centre is compared with radius² - 5; radius 154 gives a
            // limit of 23711. Outside the disc, a lift still sends the bars, which hold the last
            // colour picked inside it.
            BaseApplication.logDebug("NOT IN CIRCLE !!!");
            if (sending) {
                sendColor();
            }
            return; // skip if touch out of circle
        }

        // Also rejects coordinates past the bitmap's edge.
        if (x > bitmapWidth) {
            BaseApplication.logDebug("X > REAL");
            return;
        }

        if (y > bitmapHeight) {
            BaseApplication.logDebug("Y > REAL");
            return;
        }


        // The indicator follows the raw finger position, not a position recomputed from the
        // colour.
        moveIndicator((int) event.getX(), (int) event.getY());
        try {
            // A brightness of 0 would scale every pick to black, so it is raised to full first.
            if (getBrightnessProgress() == 0) {
                setBrightnessProgress(255);
            }

            int brightness = getBrightnessProgress();

            // getPixel throws for coordinates outside the bitmap; the catch below absorbs that.
            int pixel = mainDropBitmap.getPixel(x, y);
            //get red green blue
            int r = Color.red(pixel);
            int g = Color.green(pixel);
            int b = Color.blue(pixel);

            int max = ColorUtils.maxOfFour(r, g, b, 0);
            // Pixels whose brightest channel is under 50 are ignored. On a lift the current bars
            // are sent unchanged.
            if (max < 50) {
                if (sending) {
                    sendColor();
                }
                return; // skip too dark colors
            }

            // Stretches the channels with ColorUtils.toByteScale so hue is kept and brightness
            // comes only from the bar.
            if (max != 255) {   // scale to 255
                BaseApplication.logDebug("MAX != 255 !!! --------------------------------");

                r = ColorUtils.toByteScale(r, max);
                g = ColorUtils.toByteScale(g, max);
                b = ColorUtils.toByteScale(b, max);
            }

            BaseApplication.logDebug("RGB RGB RGB: " + r + " " + g + " " + b);

            // scale to current brightness
            r = r * brightness / 255;
            // Integer division truncates. For example, (255, 127, 63) at brightness 128 becomes
            // (128, 63, 31).
            g = g * brightness / 255;
            b = b * brightness / 255;

            BaseApplication.logDebug("RGB SCALED !!! : " + r + " " + g + " " + b);

            // HSV is computed here only for the log lines.
            float hsv[] = new float[3];
            Color.RGBToHSV(r, g, b, hsv);

            int H = (int) hsv[0];
            float S = hsv[1];
            float V = hsv[2];

            BaseApplication.logDebug("SENDING --------------------------------");
            BaseApplication.logDebug("SENDING --------------------------------");
            BaseApplication.logDebug("SENDING --------------------------------");
            BaseApplication.logDebug("WIDTH without margins " + dropWidthNoMargins);
            BaseApplication.logDebug("X " + event.getX());
            BaseApplication.logDebug("Y " + event.getY());
            BaseApplication.logDebug("H " + H);
            BaseApplication.logDebug("S " + S);
            BaseApplication.logDebug("V " + V);
            BaseApplication.logDebug("R " + r);
            BaseApplication.logDebug("G " + g);
            BaseApplication.logDebug("B " + b);

            updateDrawablesRgb(r, g, b);  // draw only, to have instant UI reaction

            // update RGB seek bars
            setRedProgress(r);
            // These setProgress calls report fromUser false, so no listener rescales.
            // syncBrightness then realigns the brightness bars with the new bars or with the
            // device level.
            setGreenProgress(g);
            setBlueProgress(b);
            syncBrightness();

            // Only a lift sends; moves just preview.
            if (sending) {
                sendColor();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
