package com.ralmefen.wizard;

import static com.ralmefen.testsupport.AppRun.LOGIN;
import static com.ralmefen.testsupport.AppRun.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.fragments.MainFragment;
import com.ralmefen.hc_wizard.completed.CompletedFragment;
import com.ralmefen.hc_wizard.error.ErrorFragment;
import com.ralmefen.hc_wizard.terms.TermsFragment;
import com.ralmefen.hc_wizard.update.changelog.ChangelogFragment;
import com.ralmefen.hc_wizard.update3.updating.UpdatingFragment;
import com.ralmefen.hc_wizard.update4.UpdateFragmentHc2;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/** The controller's firmware update offered after connecting (4.540 -> 4.560 on the stand-in). */
@RunWith(AppTestRunner.class)
public class FirmwareUpdateTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    @Test
    public void offerShowsTermsAndChangelogThenTheControllerIsUpdated() {
        DebugActivity activity = offer();
        Wizard.click(activity, UpdateFragmentHc2.class, R.id.terms);
        Wizard.screen(activity, TermsFragment.class);
        activity.onBackPressed();
        Wizard.click(activity, UpdateFragmentHc2.class, R.id.seeChangelog);
        TextView changelog = Wizard.screen(activity, ChangelogFragment.class).findViewById(R.id.content);
        AppRun.await("changelog", () -> changelog.getText().toString().contains("Faster scenes"), activity);
        activity.onBackPressed();
        Wizard.click(activity, UpdateFragmentHc2.class, R.id.termsCheckbox);
        Wizard.click(activity, UpdateFragmentHc2.class, R.id.updateButton);
        Wizard.screen(activity, UpdatingFragment.class);
        Wizard.click(activity, CompletedFragment.class, R.id.nextButton);
        assertEquals("4.560", controller.getSoftVersion());
        AppRun.await("restart", activity::isFinishing, activity);
    }

    @Test
    public void aFailedUpdateShowsTheErrorAndIsTriedAgain() {
        DebugActivity activity = failedUpdate();
        // once the controller is idle again, Retry offers the update again
        Wizard.click(activity, ErrorFragment.class, R.id.nextButton);
        Wizard.click(activity, UpdateFragmentHc2.class, R.id.termsCheckbox);
        Wizard.click(activity, UpdateFragmentHc2.class, R.id.updateButton);
        Wizard.screen(activity, CompletedFragment.class);
        assertEquals("4.560", controller.getSoftVersion());
    }

    @Test
    public void aFailedUpdateCanBeSkipped() {
        DebugActivity activity = failedUpdate();
        Wizard.click(activity, ErrorFragment.class, R.id.skipButton);
        AppRun.await("home grid", () -> AppRun.fragment(activity, ErrorFragment.class) == null
                && AppRun.fragment(activity, MainFragment.class) != null, activity);
        assertEquals("4.540", controller.getSoftVersion());
    }

    @Test
    public void skippedForAWeekTheOfferIsNotShownAgain() {
        DebugActivity activity = offer();
        Wizard.click(activity, UpdateFragmentHc2.class, R.id.skipForWeek);
        AppRun.await("home grid", () -> AppRun.fragment(activity, UpdateFragmentHc2.class) == null
                && AppRun.fragment(activity, MainFragment.class) != null, activity);
        activity.finish();
        DebugActivity later = AppRun.launch().get();
        AppRun.await("home grid", () -> AppRun.fragment(later, MainFragment.class) != null, later);
        AppRun.waitFor(() -> false, 3000);
        assertNull(AppRun.fragment(later, UpdateFragmentHc2.class));
        assertEquals("4.540", controller.getSoftVersion());
    }

    @Test
    public void anUpdateLeftRunningIsResumedAtTheNextStart() {
        controller.setUpdateStepMillis(4000);
        ActivityController<DebugActivity> run = offerRun();
        DebugActivity activity = run.get();
        Wizard.click(activity, UpdateFragmentHc2.class, R.id.termsCheckbox);
        Wizard.click(activity, UpdateFragmentHc2.class, R.id.updateButton);
        Wizard.screen(activity, UpdatingFragment.class);
        AppRun.waitFor(() -> false, 500);
        run.pause().stop().destroy();
        assertNotNull(ServiceLocator.getInstance().getPrefs().getHcUpdateData());
        // the next start goes on with it (no new offer: the controller has finished by then)
        DebugActivity later = AppRun.launch().get();
        Wizard.screen(later, CompletedFragment.class);
        assertEquals("4.560", controller.getSoftVersion());
        assertTrue(ServiceLocator.getInstance().getPrefs().getHcUpdateData() == null);
    }

    /** The offered update fails; the error screen once the controller is idle again. */
    private DebugActivity failedUpdate() {
        controller.failNextUpdate();
        DebugActivity activity = offer();
        controller.setUpdateStepMillis(3500);
        Wizard.click(activity, UpdateFragmentHc2.class, R.id.termsCheckbox);
        Wizard.click(activity, UpdateFragmentHc2.class, R.id.updateButton);
        Wizard.screen(activity, ErrorFragment.class);
        assertEquals("4.540", controller.getSoftVersion());
        AppRun.waitFor(() -> false, 3500);
        return activity;
    }

    /** A later run connecting to the saved controller, which has an update: the offer. */
    private DebugActivity offer() {
        return offerRun().get();
    }

    private ActivityController<DebugActivity> offerRun() {
        controller.setUpdateStepMillis(500);
        AppRun.saveController(controller.getAddress(), controller.getSerial(), LOGIN, PASSWORD);
        ActivityController<DebugActivity> run = AppRun.launch();
        Wizard.screen(run.get(), UpdateFragmentHc2.class);
        return run;
    }
}
