/*
 * Drives one wizard subflow: it shows fragments in a FragmentWireframe, resolves named
 * destinations to fragments through the WireframeController, and hands a NamedEditable result to
 * the EditableSink when the flow ends. start must be called first, since it sets topBar and the
 * Guard that later calls read. Navigation by name, fragment-shown events and back presses all
 * update currentFragment, which decides how the top bar buttons look. resetFlow clears topBar, so
 * a second finish is reported as an error instead of delivering data twice.
 */
package com.ralmefen.hc_wizard.flow;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.HcAutoConnector;
import com.ralmefen.hc_wizard.fid_reminder.FidReminderListener;
import com.ralmefen.hc_wizard.router2.RemoteRouterSetting;
import com.ralmefen.hc_wizard.router2.RouterSetting;
import com.ralmefen.logging.Logger;
import com.ralmefen.wireframe.EditableSink;
import com.ralmefen.wireframe.Executable;
import com.ralmefen.wireframe.FragmentWireframe;
import com.ralmefen.wireframe.Guard;
import com.ralmefen.wireframe.NamedEditable;
import com.ralmefen.wireframe.NamedItem;
import com.ralmefen.wireframe.SubflowFragment;
import com.ralmefen.wireframe.WireframeController;
import com.ralmefen.wireframe.WireframeView;

public class WizardFlow implements SubflowFragment, FragmentWireframe.FragmentShownListener {

    protected WireframeController topBar;
    private Executable stackManager;
    private EditableSink flowEvents;
    private NamedEditable finishedData;
    private final HcAutoConnector wizardConfig;
    private FragmentWireframe navigator;
    private WireframeView navigation;
    private BaseWizardFragment currentFragment;

    private FidReminderListener fidReminder;
    private Guard flow;

    public WizardFlow(FragmentWireframe navigator, EditableSink flowFinishedData,
                      Executable resetStack, HcAutoConnector wizardConfig, FidReminderListener fidReminder,
                      WireframeView navigation) {
        this.navigator = navigator;
        this.stackManager = resetStack;
        this.flowEvents = flowFinishedData;
        this.wizardConfig = wizardConfig;
        this.fidReminder = fidReminder;
        this.navigation = navigation;
    }

    /**
     * Clears the back stack and removes the shown fragment before showing the controller's current
     * fragment, then registers for destination and fragment-shown events.
     */
    public void start(WireframeController topBar, Guard flow) {
        this.flow = flow;
        this.topBar = topBar;
        stackManager.execute();
        navigator.removeCurrent();
        Fragment entry = topBar.getCurrentFragment();
        setCurrentFragment((BaseWizardFragment) entry);
        navigator.show(entry);
        topBar.setSubflow(this);
        navigator.setListener(this);

    }

    private void setCurrentFragment(BaseWizardFragment fragment) {
        currentFragment = fragment;
        updateTopBar();
    }

    private void updateTopBar() {

        // A null fragment is only logged; shouldHideTopBar then returns false, so the show branch
        // runs.
        if (currentFragment == null) {
            Logger.logWizard("current fragment is null");
        }

        Logger.logWizard("manageTopbarButtons");
        if (shouldHideTopBar()) {
            Logger.logWizard("hide buttons");
            navigation.onViewCreated();
            navigation.onViewDestroyed();
            navigation.onPauseView();
        } else {
            Logger.logWizard("show buttons");
            // In the show branch the home control follows canNavigateBack, and refresh and
            // onStopView run after it.
            if (navigation.canNavigateBack()) {
                Logger.logWizard("show home");
                navigation.onResumeView();
            } else {
                Logger.logWizard("hide home");
                navigation.onViewDestroyed();
            }
            navigation.refresh();
            navigation.onStopView();
        }
    }

    /**
     * The top bar is hidden while the current fragment has its next action enabled.
     */
    private boolean shouldHideTopBar() {
        return currentFragment != null && currentFragment.isNextEnabled();
    }

    @Override
    public void setNamedItem(NamedItem dest) {
        stackManager.execute();
        // A destination the controller maps to no fragment ends the flow instead of navigating.
        Fragment fragment = topBar.getFragment(dest);
        if (fragment == null) {
            finishSubflow();
        } else {
            setCurrentFragment((BaseWizardFragment) fragment);
            navigator.show(fragment);
        }
    }

    @Override
    public void finishSubflow() {
        // topBar is null before start and after resetFlow, so this branch catches a finish after
        // the flow already ended; the error is reported, not thrown.
        if (topBar == null) {
            reportFlowAlreadyFinished();
        } else {
            Logger.logApiConnection("OnFinished without flowFinishedData");
            NamedEditable finishedData = getFlowFinishedData();
            setEditable(finishedData);
        }
    }

    private void reportFlowAlreadyFinished() {
        // Class names of the guard and fragment identify which flow finished twice; nulls become
        // empty text.
        String guardName = flow == null ? "" : flow.getClass().toString();
        String fragmentName = currentFragment == null ? "" : currentFragment.getClass().toString();
        BaseActivity.getBaseInstance2().getSecondaryHelper()
                .reportError(new RuntimeException("Flow already finished!: " + guardName + " " + fragmentName));
    }

    @Override
    public void setEditable(NamedEditable finishedData) {
        Logger.logApiConnection("OnFinished with flowFinishedData");
        Logger.logRefresh("WizardFlow: onFinished() + " + finishedData.getClass());
        // topBar must be non-null here. The name is taken from topBar's tag before resetFlow
        // clears it, and the sink receives the data before the flow state is wiped; analytics
        // reads the name from the data, which outlives the reset.
        finishedData.setName(topBar.getTag());
        flowEvents.accept(finishedData);
        resetFlow();
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.FLOW_FINISHED, finishedData.getName());
        BaseApplication.logCustom("DIALOG", "onFinished, posting");
    }

    public NamedEditable getFlowFinishedData() {
        Logger.logApiConnection("OnFinished getFlowFinishedData");
        // Without explicitly set data the result is a new RouterSetting named by the top bar tag.
        if (finishedData == null) {
            return new RouterSetting(topBar.getTag());
        } else {
            return finishedData;
        }
    }

    /**
     * The guard and navigator are kept, so start can run again with a new controller.
     */
    public void resetFlow() {
        Logger.logApiConnection("RESET flow");
        cancelFlowNavigation();
        finishedData = null;
        topBar = null;
        currentFragment = null;
    }

    public void cancelFlowNavigation() {
        if (navigator != null) {
            navigator.removeCurrent();
        }
    }

    public void setFlowFinishedData(NamedEditable finishedData) {
        this.finishedData = finishedData;
    }

    @Override
    public boolean isInSubflow() {
        Logger.logWizard("WizardFlow: onBackPressed()");
        // flow must already be set by start. When the guard allows or the fragment enables back,
        // the press is consumed with no navigation; otherwise isFinished navigates back. Either
        // way the result is true.
        if (flow.isAllowed() || (currentFragment != null && currentFragment.isBackEnabled()) || isFinished()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isFinished() {
        // The current fragment's help text is passed to the navigator, or null when there is no
        // fragment.
        String helpText = currentFragment != null ? currentFragment.getHelpText() : null;
        if (!navigator.onBackPressed2(helpText)) {
            // nothing to go back to - finish the flow
            finishSubflow();
        }
        // Returns true in every case, after navigating back or finishing.
        return true;
    }

    @Override
    public Guard getGuard() {
        return flow;
    }

    public void restartFlow() {
        // Restarts by navigating to a RemoteRouterSetting destination, so the usual fragment
        // lookup and stack reset apply.
        setNamedItem(new RemoteRouterSetting());
    }

    public HcAutoConnector getWizardConfig() {
        return wizardConfig;
    }


    @Override
    public void onFragmentShown(Fragment fragment) {
        Activity topActivity = BaseActivity.getBaseInstance2();
        // Hides the keyboard of the focused view before switching; the cast requires every shown
        // fragment to be a BaseWizardFragment.
        View currentFocus = topActivity.getCurrentFocus();
        UiUtils.hideKeyboard(topActivity, currentFocus);
        setCurrentFragment((BaseWizardFragment) fragment);
    }

    public BaseWizardFragment getCurrentFragment() {
        return currentFragment;
    }
}
