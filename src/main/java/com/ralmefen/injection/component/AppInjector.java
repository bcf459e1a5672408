/*
 * Lists the types the app's component can fill with dependencies, one inject overload per type.
 * Each overload takes an instance that already exists and has its fields set in place.
 * AppComponentImpl implements every overload, with the FidReminderReceiver overload setting
 * nothing. The compiler picks the overload by the static type of the argument, so a caller must
 * hold the object as one of these types or a subtype.
 */
package com.ralmefen.injection.component;

import com.ralmefen.DebugActivity;
import com.ralmefen.alarm.dialogs.AlarmDialogHelper;
import com.ralmefen.app.App;
import com.ralmefen.fragments.MainFragment;
import com.ralmefen.fragments.ManageServersFragment;
import com.ralmefen.fragments.SettingsFragment;
import com.ralmefen.hc_wizard.fibaroid.RalmefenIdLoginFragment;
import com.ralmefen.hc_wizard.binding.migration.AccountMigrationFragment;
import com.ralmefen.hc_wizard.binding.newfibaroid.NewRalmefenIdFragment;
import com.ralmefen.hc_wizard.resetpassword.ResetPasswordFragment;
import com.ralmefen.hc_wizard.screens.tosacceptance.TosAcceptanceFragmentBase;
import com.ralmefen.hc_wizard.verification.VerificationCodeFragment;
import com.ralmefen.hc_wizard.connect.HcFinderFragment;
import com.ralmefen.hc_wizard.connect.LocalLoginFragment;
import com.ralmefen.hc_wizard.connect.ManualAddingFragment;
import com.ralmefen.hc_wizard.fid_reminder.FidReminderReceiver;

public interface AppInjector {
    void inject(App entry);
    void inject(LocalLoginFragment fragment);
    void inject(ManualAddingFragment target);

    void inject(AccountMigrationFragment target);
    void inject(RalmefenIdLoginFragment target);
    void inject(ResetPasswordFragment fragment);
    void inject(NewRalmefenIdFragment target);
    /**
     * Declared for the base class, so an instance of any subclass is accepted here and goes
     * through the base-class setters.
     */
    void inject(TosAcceptanceFragmentBase target);

    void inject(DebugActivity target);
    void inject(ManageServersFragment target);
    void inject(VerificationCodeFragment target);
    void inject(SettingsFragment fragment);
    void inject(HcFinderFragment fragment);
    void inject(MainFragment fragment);
    void inject(AlarmDialogHelper alarmDialogHelper);

    /**
     * Kept in the interface so the receiver can call inject like the other targets.
     */
    void inject(FidReminderReceiver fidReminderReceiver);
}
