/*
 * Base class for each page of the add-device wizard: attach() wires a page into a shared root
 * layout and fills its title, subtitle, background, glow, image and buttons from overridable
 * hooks, in a fixed order. The next button asks canAdvance() and, if it agrees, advance() asks the
 * AddDeviceFlow controller for the step after getPageClass(). onResumed and onPaused manage a
 * ViewLoader on the container and report a screen view by getPageName(). Helpers reach the
 * controller's host activity, its add-device request and step provider, plus HomeCenterState for
 * device lists. attach() must run before any view or controller helper, since they all read fields
 * it sets.
 */
package com.ralmefen.backend.addDevice.pages;

import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.AddDeviceFlow;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.commons.keyboard.PageCallbacks;
import com.ralmefen.commons.keyboard.ViewLoader;
import com.ralmefen.commons.views.hud.ProgressHudDialog;

import java.util.List;

public abstract class AddDevicePage implements BaseActivity.ActivityLifecycleListener,
        PageCallbacks {

    private ImageView glowView;
    /**
     * Glyph stored by setGlyphRes and returned by getImageRes; applyImage reads it once during
     * attach, and 0 leaves the image view untouched.
     */
    private int imageRes = 0;
    /**
     * Returned by getBackgroundRes2 unless a page overrides it, so applyBackground puts this
     * drawable on the root by default.
     */
    private int defaultBackgroundRes = R.drawable.img_bg;
    protected ViewGroup rootView;
    protected AddDeviceFlow controller;
    protected TextView hintView;
    protected Button firstButton;
    protected Button nextButton;
    protected RelativeLayout container;
    protected TextView titleView;
    protected TextView subtitleView;
    protected ImageView image;
    protected View separator;
    protected LinearLayout bottomLayout;
    private ViewLoader loader;
    /**
     * Taken from the ServiceLocator when the page object is constructed, before attach has run.
     */
    protected HcRemoteTokenExecutor remoteExecutor = ServiceLocator.getInstance().getHcApiService();
    private ProgressHudDialog dialog;

    public abstract Class<?> getPageClass();

    @Override
    public void onResumed() {
        // Each resume builds a fresh ViewLoader, replacing the one made in attach, so onPaused
        // pauses the most recent one.
        attachLoader(container);
        AnalyticsManager.getInstance().sendScreenView(getPageName());
    }

    private void attachLoader(View view) {
        loader = new ViewLoader(view);
        loader.attach(this);
    }

    @Override
    public void onPaused() {
        // loader is set only by attachLoader, so this needs attach or onResumed to have run first.
        loader.pause();
    }

    public void attach(ViewGroup root, AddDeviceFlow controller) {
        this.rootView = root;
        this.controller = controller;
        // Views must be found first, since every later step writes to them. createView runs before
        // applyBackground and applyImage, so a background set in createView is replaced by
        // getBackgroundRes2(). The button setup runs after createView and can override its button
        // changes.
        findViews();
        setTitle();
        setSubtitle();
        attachLoader(container);
        createView(container, controller.getHost().layoutInflater);
        applyBackground();
        applyGlow();
        applyImage();
        setupNextButton();
        hideFirstButton();
        onLayoutReady();
    }

    public boolean onBackPressed() {
        return false;
    }

    protected void onLayoutReady() {
    }

    /**
     * Hook for subclasses to put their own content into container; the inflater is the host
     * activity's layoutInflater.
     */
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
    }

    protected void findViews() {
        final int next = R.id.addDeviceSecondButton;
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        nextButton = (Button) rootView.findViewById(next);
        firstButton = (Button) rootView.findViewById(R.id.addDeviceFirstButton);
        glowView = (ImageView) rootView.findViewById(R.id.addDeviceGlow);
        image = (ImageView) rootView.findViewById(R.id.addDeviceImage);
        separator = rootView.findViewById(R.id.titleSeparator);
        titleView = (TextView) rootView.findViewById(R.id.addDeviceTitle);
        subtitleView = (TextView) rootView.findViewById(R.id.addDeviceSubtitle);
        hintView = (TextView) rootView.findViewById(R.id.addDeviceHint);
        container = (RelativeLayout) rootView.findViewById(R.id.addDeviceMainContainer);
    }

    public int getTitleRes() {
        return 0;
    }

    public String getFallbackTitle() {
        return "";
    }

    public abstract int getSubtitleRes();

    public int getMoreRes() {
        return 0;
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
    }

    @Override
    public void onKeyboardHidden() {
    }

    private void setTitle() {
        // A positive string resource wins; with 0 the title shows getFallbackTitle(), an empty
        // string unless a page overrides it.
        if (getTitleRes() > 0) {
            titleView.setText(getTitleRes());
        } else {
            titleView.setText(getFallbackTitle());
        }
    }

    private void setSubtitle() {
        subtitleView.setText(getSubtitleRes());
    }

    protected void applyBackground() {
        // A positive resource is set on the whole root view; 0 or below removes the root
        // background entirely.
        int imgRes = getBackgroundRes2();
        if (imgRes > 0) {
            rootView.setBackgroundResource(imgRes);
        } else {
            rootView.setBackgroundDrawable(null);
        }
    }

    private void applyGlow() {
        int moreRes = getMoreRes();
        // With no positive glow resource the glow view keeps the visibility the layout gave it.
        if (moreRes > 0) {
            glowView.setVisibility(View.VISIBLE);
            glowView.setImageResource(moreRes);
        }
    }

    protected void applyImage() {
        int resource = getImageRes();
        if (resource > 0) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(resource);
        }
    }

    /**
     * Pages override this to relabel the button or change what a click does; attach calls it after
     * createView.
     */
    protected void setupNextButton() {
        nextButton.setText(R.string.page_next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // advance() runs only when canAdvance() returns true, so pages validate or store
                // their input in canAdvance().
                if (canAdvance()) {
                    advance();
                }
            }
        });
    }

    protected void hideFirstButton() {
        firstButton.setVisibility(View.GONE);
    }

    protected boolean canAdvance() {
        return true;
    }

    public int getBackgroundRes2() {
        return defaultBackgroundRes;
    }

    public void setBackgroundRes(int res) {
        // Values of 0 or below are ignored here, whereas applyBackground clears the background for
        // them.
        if (res > 0) {
            rootView.setBackgroundResource(res);
        }
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int res) {
        if (res > 0) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(res);
        }
    }

    protected void advance() {
        controller.showNextStep(getPageClass());
    }

    protected EditText createInputField() {
        return (EditText) controller.getHost().layoutInflater.inflate(
                controller.getStepProvider().getInputs().getInputLayoutRes(), rootView, false);
    }

    protected void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        // View.setAlpha exists only from Honeycomb on, so older devices get just the enabled flag;
        // newer ones draw a disabled button at half opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            float nextButtonAlpha = enabled ? 1.0f : 0.5f;
            nextButton.setAlpha(nextButtonAlpha);
        }
    }

    protected <T extends DeviceListView.AddDeviceItem> List<T> getCameraDevices() {
        // Keeps only those groups that are AddDeviceItem instances; T is picked by the caller and
        // the cast does not check it.
        return (List<T>) UiUtils.filterByClass(HomeCenterState.getInstance()
                .getApi()
                .allGroups(), DeviceListView.AddDeviceItem.class);
    }

    protected <T extends DeviceListView.AddDeviceItem> List<T> getFilteredDevices() {
        // Turns the device map into a list, drops the sections the filter accepts, then keeps only
        // AddDeviceItem instances.
        return (List<T>) UiUtils.filterByClass(
                DeviceQuery.exclude(UiUtils.toList(
                        HomeCenterState.getInstance().getDeviceMap()), new DeviceQuery.Filter2() {
                    @Override
                    public boolean accept(Object o) {
                        // Every element of the device map must be a Section, or the cast throws.
                        // Sections with id 0 or Integer.MAX_VALUE are left out.
                        Section section = (Section) o;
                        return isFirstType(section) || isLastType(section);
                    }
                }), DeviceListView.AddDeviceItem.class);
    }

    private boolean isFirstType(Section s) {
        // The boxed comparison tests value equality, so any section whose id equals 0 matches.
        return s.getId().equals((Integer) 0);
    }

    private boolean isLastType(Section s) {
        return s.getId().equals((Integer) Integer.MAX_VALUE);
    }

    public void setGlyphRes(int glyphRes) {
        this.imageRes = glyphRes;
    }

    public FrameLayout.LayoutParams createLayoutParams(boolean bottom) {
        // 48 and 0x11 are the platform's Gravity.TOP and Gravity.CENTER; OR-ing CENTER into BOTTOM
        // or TOP keeps the vertical edge and adds horizontal centring.
        int gravity = bottom ? Gravity.BOTTOM : 48;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity | 0x11);
        // Example: bottom=false gives 30dp side margins and a 140dp top margin; bottom=true gives
        // 30dp sides and a 90dp bottom margin.
        int margin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 30);
        params.setMargins(
                margin,
                !bottom ? UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 140) : 0,
                margin,
                bottom ? UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 90) : 0
        );
        return params;
    }

    public abstract String getPageName();

    public String getFormattedString(int nameRes, Object... nameArgs) {
        return controller.getHost().getString(nameRes, nameArgs);
    }

    public String getResourceString(int nameRes) {
        return controller.getHost().getString(nameRes);
    }

    public boolean isFlowStarted() {
        return controller.isStarted();
    }

    protected Room getDeviceModel() {
        // Reads the room of the controller's current add-device request.
        return controller.getAddDeviceRequest().getRoom();
    }

    protected void showWizardDialog() {
        // The dialog is kept in a field so dismissWizardDialog can close the one last shown.
        dialog = new ProgressHudDialog(getActivity(), R.style.hc_wizard_dialog);
        dialog.show();
    }

    protected BaseActivity getActivity() {
        return controller.getHost();
    }

    protected void dismissWizardDialog() {
        // Calling this before any showWizardDialog does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
