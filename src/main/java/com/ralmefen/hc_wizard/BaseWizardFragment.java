/*
 * Base for the wizard's screens. It inflates a shared layout with a title, subtitle, image and
 * body frame, lets each subclass fill the body and set up its views, and sends a screen-view
 * analytics event. The fragment binds itself to a presenter that a subclass must assign, and
 * detaches from it in onDestroyView. Between onResume and onPause it receives error events from
 * the event bus and watches global layout to detect the soft keyboard, padding the body so its
 * content sits above the keyboard. Helpers show error, API-error, wifi-error and loading dialogs.
 */
package com.ralmefen.hc_wizard;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events.ErrorEvent;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.commons.views.hud.HudDialog.HudDialogBuilder;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.commons.views.hud.ProgressHudDialog;
import com.ralmefen.hc_wizard.flow.WizardFlow;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SubflowFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWizardFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * Never assigned here, so a subclass must set it before onActivityCreated. bindPresenter,
     * onResume and onDestroyView all call it without a null check.
     */
    protected BasePresenter presenter;

    /**
     * Sent to AnalyticsManager each time the view is created, so a view rebuilt on a retained
     * instance is counted again.
     */
    protected abstract String getAnalyticsName();

    protected View rootView;
    protected TextView title;
    protected TextView subtitle;
    protected FrameLayout body;
    protected ImageView centeredImage;
    protected View titleSeparator;
    protected View bodyContainer;

    protected LinearLayout wizardHeader;
    protected HudDialog errorDialog;
    protected ProgressHudDialog loadingDialog;
    /**
     * The root view and the body frame share this listener, so a tap on empty space outside an
     * input closes the keyboard.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
        }
    };
    /**
     * Holds the observer from the last observeLayout call; onPause removes the listener through
     * rootView, not through this field.
     */
    protected ViewTreeObserver viewTreeObserver;
    /**
     * Starts true, so the first layout pass without a keyboard reports onKeyboardHidden once. That
     * call restores the body's top padding from bodyPaddingTop, which is still 0 at that point,
     * and sets its bottom padding to 0.
     */
    private boolean keyboardVisible = true;
    /**
     * onKeyboardShown saves the body's top padding here and onKeyboardHidden puts it back.
     */
    protected int bodyPaddingTop;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and with it fields such as presenter and the dialogs,
        // across activity recreation; only the view hierarchy is rebuilt by this method.
        setRetainInstance(true);

        rootView = inflater.inflate(R.layout.fragment_wizard, container, false);
        // The shared views are looked up before createBody and setupViews, so subclasses can use
        // these fields in both.
        body = (FrameLayout) rootView.findViewById(R.id.body);
        title = (TextView) rootView.findViewById(R.id.title);
        subtitle = (TextView) rootView.findViewById(R.id.subtitle);
        titleSeparator = rootView.findViewById(R.id.titleSeparator);
        centeredImage = (ImageView) rootView.findViewById(R.id.centeredImage);
        wizardHeader = (LinearLayout) rootView.findViewById(R.id.wizardHeader);
        bodyContainer = rootView.findViewById(R.id.bodyContainer);

        rootView.setBackgroundResource(R.drawable.wizard_bg_3);
        rootView.setOnClickListener(clickListener);
        body.setOnClickListener(clickListener);

        // The subclass inflates its content into body first, so setupViews runs once that content
        // exists.
        createBody(inflater, body);
        setupViews();

        // The listener is registered here and again in onResume; observeLayout removes it before
        // adding it, so the two calls do not attach it twice.
        observeLayout(rootView);

        AnalyticsManager.getInstance().sendScreenView(getAnalyticsName());

        return rootView;
    }

    /**
     * Removing before adding makes repeated calls harmless. The older remove method is used
     * because it exists on every API level, unlike removeOnGlobalLayoutListener.
     */
    protected void observeLayout(View view) {
        this.viewTreeObserver = view.getViewTreeObserver();
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the view on each resume, matching the detachView call in onDestroyView.
        presenter.setView(this);
        observeLayout(rootView);

        // Paired with the unregister call in onPause; this registration is what lets
        // onEventMainThread receive ErrorEvent while the screen is in front.
        BaseApplication.getEventBus().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the binding made in bindPresenter and onResume.
        presenter.detachView(this);
    }

    public BaseActivity getWizardActivity() {
        // Throws ClassCastException if the host activity is not a BaseActivity; onActivityCreated
        // relies on the same cast.
        return (BaseActivity) getActivity();
    }

    protected void setCenteredImage(int id) {
        centeredImage.setImageResource(id);
    }

    protected void setCenteredImageVisible(boolean visible) {
        if (visible) {
            centeredImage.setVisibility(View.VISIBLE);
        } else {
            centeredImage.setVisibility(View.GONE);
        }
    }

    protected abstract void setupViews();

    protected abstract void createBody(LayoutInflater inflater, @Nullable ViewGroup container);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideKeyboard();
        // The activity's wizard is passed in, but the base bindPresenter does not use it; an
        // override can read it, for example through getWizardPresenter.
        bindPresenter(((BaseActivity) getActivity()).getWizard());

    }

    public String getHelpText() {
        // These are defaults for screens that do not override them: no help text, and back and
        // next disabled.
        return null;
    }

    public boolean isBackEnabled() {
        return false;
    }

    public boolean isNextEnabled() {
        return false;
    }

    protected void hideKeyboard() {
        UiUtils.hideKeyboard(getActivity(), getView());
    }

    protected void bindPresenter(SubflowFragment flowFragment) {
        Logger.logWizard("BaseWizardFragment: setUpPresenter bind view to presenter");
        presenter.setView(this);
    }

    protected HcAutoConnector getWizardPresenter(SubflowFragment flowFragment) {
        // Throws ClassCastException if the subflow is not a WizardFlow; the config it returns
        // serves as the HcAutoConnector.
        WizardFlow wizardFlow = (WizardFlow) flowFragment;
        return wizardFlow.getWizardConfig();
    }

    protected void showErrorDialog(final int title, int message) {
        // A HudException thrown while building or showing the dialog is logged and does not
        // propagate; the other dialog helpers below do the same.
        try {
            new HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, message).setTitle(title).build().show();
        } catch (HudException exception) {
            BaseApplication.logException(exception);
        }
    }
    protected void showErrorMessage(final int title, String message) {
        try {
            new HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, message).setTitle(title).build().show();
        } catch (HudException exception) {
            BaseApplication.logException(exception);
        }
    }

    protected void showApiError2() {
        try {
            new HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.api_error)
                    .setTitle(R.string.hud_title_error).build().show();
        } catch (HudException exception) {
            BaseApplication.logException(exception);
        }


    }

    /**
     * Each call builds a new dialog and replaces the field, so hideLoadingDialog dismisses only
     * the dialog from the latest call.
     */
    public void showLoadingDialog() {
        loadingDialog = new ProgressHudDialog(getActivity(), R.style.hc_wizard_dialog);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        // Does nothing if showLoadingDialog has not been called yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void hideTitleSeparator() {
        // INVISIBLE rather than GONE, so the separator keeps its space and the views below it do
        // not shift.
        titleSeparator.setVisibility(View.INVISIBLE);
    }

    /**
     * Called through the event bus registered in onResume. Every ErrorEvent is treated as lost
     * wifi, whatever the event carries.
     */
    public void onEventMainThread(ErrorEvent event) {
        Logger.logWizard("wifi disconnected");
        showWifiError();
    }

    private void showWifiError() {
        // Dismisses the previous wifi dialog first, so repeated events leave only the newest one
        // tracked in errorDialog.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        try {
            errorDialog = new HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.wifi_not_connected)

                    .setTitle(R.string.hud_title_error)
                    .build();
            errorDialog.show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the wifi error dialog so it does not stay up over the paused screen.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        // removeOnGlobalLayoutListener exists only from API 16. On older devices the listener
        // stays attached, and the remove step in observeLayout prevents a duplicate on the next
        // onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        BaseApplication.getEventBus().unregister(this);
    }

    @Override
    public void onGlobalLayout() {
        // A visible frame smaller than the root view by more than 20% is taken as an open soft keyboard
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Example: with a root view 1920 px tall and a visible frame from 0 to 1000, the result is
        // 920. That is above the 384 px threshold, so the keyboard counts as shown. A frame ending
        // at 1800 gives 120, below the threshold, so it counts as hidden.
        final int keyboardHeight = rootView.getRootView().getHeight() - (r.bottom - r.top);
        // Checking keyboardVisible makes each callback fire only when the state changes. A height
        // of exactly 20% matches neither branch and leaves the state unchanged.
        if (keyboardHeight > (0.2 * rootView.getRootView().getHeight()) && !keyboardVisible) {
            keyboardVisible = true;
            onKeyboardShown(keyboardHeight);
        } else if (keyboardHeight < (0.2 * rootView.getRootView().getHeight()) && keyboardVisible) {
            keyboardVisible = false;
            onKeyboardHidden();
        }
    }

    public void onKeyboardShown(int keyboardHeight) {
        // The top padding is saved before it is cleared. Bottom padding equal to the keyboard
        // height lifts the body's content above the keyboard. Left and right padding become 0 here
        // and in onKeyboardHidden.
        bodyPaddingTop = body.getPaddingTop();
        body.setPadding(0, 0, 0, keyboardHeight);
        clearAllFocus(getFocusableViews());

    }

    public void onKeyboardHidden() {
        body.setPadding(0, bodyPaddingTop, 0, 0);
        // Focus is cleared on both transitions, but only for the views a subclass returns from
        // getFocusableViews.
        clearAllFocus(getFocusableViews());

    }

    private void clearAllFocus(List<View> focusableViews) {
        for (View v : focusableViews) {
            v.clearFocus();
        }
    }

    protected List<View> getFocusableViews() {
        // Empty by default, so clearAllFocus does nothing unless a subclass returns its input
        // views.
        return new ArrayList<>();
    }
}
