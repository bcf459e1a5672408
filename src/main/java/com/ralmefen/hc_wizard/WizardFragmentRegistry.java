/*
 * Builds the fixed table from screen keys to fragment classes and passes it to
 * AbstractFragmentRouter.registerFragments once, in the constructor. The keys cover discovery and
 * login, account and terms screens, HC setup, updates and account updates.
 */
package com.ralmefen.hc_wizard;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ralmefen.hc_wizard.privacy.LearnMoreFragment;
import com.ralmefen.hc_wizard.fibaroid.RalmefenIdLoginFragment;
import com.ralmefen.hc_wizard.binding.migration.AccountMigrationFragment;
import com.ralmefen.hc_wizard.resetpassword.ResetPasswordFragment;
import com.ralmefen.hc_wizard.screens.privacypolicy.PrivacyPolicyFragment;
import com.ralmefen.hc_wizard.binding.newfibaroid.NewRalmefenIdFragment;
import com.ralmefen.hc_wizard.screens.terms.TermsFragment;
import com.ralmefen.hc_wizard.screens.tosacceptance.TosAcceptanceAlreadyAcceptedFragment;
import com.ralmefen.hc_wizard.screens.tosacceptance.TosAcceptanceLoginFragment;
import com.ralmefen.hc_wizard.screens.tosacceptance.TosAcceptanceRegistrationFragment;
import com.ralmefen.hc_wizard.verification.VerificationCodeFragment;
import com.ralmefen.hc_wizard.accountupdate.AccountUpdateFragment;
import com.ralmefen.hc_wizard.accountstatus.AccountStatusFragment;
import com.ralmefen.hc_wizard.verification2.VerificationFragment;
import com.ralmefen.hc_wizard.alarm.AlarmConfigurationFragment;
import com.ralmefen.hc_wizard.alarm.AlarmPinFragment;
import com.ralmefen.hc_wizard.setup.CheckWifiErrorFragment;
import com.ralmefen.hc_wizard.setup.ConfigurationStatusFragment;
import com.ralmefen.hc_wizard.setup.ConfigurePagerFragment;
import com.ralmefen.hc_wizard.setup.HcTypeFragment;
import com.ralmefen.hc_wizard.setup.WifiInfoFragment;
import com.ralmefen.hc_wizard.connect.ConnectionErrorFragment;
import com.ralmefen.hc_wizard.connect.HcFinderFragment;
import com.ralmefen.hc_wizard.connect.LocalLoginFragment;
import com.ralmefen.hc_wizard.connect.ManualAddingFragment;
import com.ralmefen.hc_wizard.hcname.HcNameStep;
import com.ralmefen.hc_wizard.location.LocationFragment;
import com.ralmefen.hc_wizard.router.AbstractFragmentRouter;
import com.ralmefen.hc_wizard.success.WizardSuccessFragment;
import com.ralmefen.hc_wizard.support.SupportFragment;
import com.ralmefen.hc_wizard.update.changelog.ChangelogFragment;
import com.ralmefen.hc_wizard.completed.CompletedFragment;
import com.ralmefen.hc_wizard.error.ErrorFragment;
import com.ralmefen.hc_wizard.update3.updating.UpdatingFragment;
import com.ralmefen.hc_wizard.update4.UpdateFragmentHc2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WizardFragmentRegistry extends AbstractFragmentRouter {
    public WizardFragmentRegistry(Context context) {
        super(context);

        // Double-brace initialisation: an anonymous LinkedHashMap subclass fills itself in its
        // initializer, which keeps insertion order. The unmodifiable wrapper blocks later changes
        // through map. A repeated key would replace the earlier class but keep the earlier
        // position; the 36 keys below are all distinct.
        Map<String, Class<? extends Fragment>> map = Collections.unmodifiableMap(new LinkedHashMap<String, Class<? extends Fragment>>() {{
            put("SelectHomeCenterFragment", HcFinderFragment.class);
            put("ManualAddingFragment", ManualAddingFragment.class);
            // Keys need not match class names: this key maps to LocalLoginFragment, and several
            // keys below differ in the same way.
            put("HomeCenterLoginFragment", LocalLoginFragment.class);
            put("ConnectionErrorFragment", ConnectionErrorFragment.class);
            put("CheckWifiErrorFragment", CheckWifiErrorFragment.class);
            put("SupportFragment", SupportFragment.class);

            put("RalmefenIdLoginFragment", RalmefenIdLoginFragment.class);
            // This key maps to ResetPasswordFragment.
            put("RalmefenIdPasswordFragment", ResetPasswordFragment.class);
            put("NewRalmefenIdFragment", NewRalmefenIdFragment.class);

            put("TermsAndPrivacyAcceptanceForRegistrationFragment", TosAcceptanceRegistrationFragment.class);
            put("TermsAndPrivacyAcceptanceForLoginFragment", TosAcceptanceLoginFragment.class);
            put("TermsAndPrivacyAlreadyAcceptedFragment", TosAcceptanceAlreadyAcceptedFragment.class);

            put("TermsFragment", TermsFragment.class);
            put("PrivacyPolicyFragment", PrivacyPolicyFragment.class);
            put("DataAndPrivacyLearnMoreFragment", LearnMoreFragment.class);

            put("AccountMigrationFragment", AccountMigrationFragment.class);
            put("VerificationCodeFragment", VerificationCodeFragment.class);
            // WelcomeStep is in this package, so it needs no import.
            put("WelcomeFragment", WelcomeStep.class);

            put("ConfigureFragment", HcTypeFragment.class);
            put("ConfigurePagerFragment", ConfigurePagerFragment.class);
            put("CheckWifiFragment", WifiInfoFragment.class);
            put("AlarmConfigurationFragment", AlarmConfigurationFragment.class);
            put("AlarmPinFragment", AlarmPinFragment.class);
            put("HcNameFragment", HcNameStep.class);
            put("LocationFragment", LocationFragment.class);
            put("WizardSuccessFragment", WizardSuccessFragment.class);

            put("UpdateRequiredFragment", UpdateFragmentHc2.class);
            // Fully qualified because the TermsFragment imported above, from screens.terms, is
            // already registered under the key TermsFragment.
            put("UpdateTermsFragment", com.ralmefen.hc_wizard.terms.TermsFragment.class);
            put("ChangelogFragment", ChangelogFragment.class);
            put("UpdatingFragment", UpdatingFragment.class);
            put("UpdateCompleteFragment", CompletedFragment.class);
            put("UpdateErrorFragment", ErrorFragment.class);

            put("ConfigureStatusFragment", ConfigurationStatusFragment.class);

            // Account update
            put("UserAccountUpdateFragment", AccountUpdateFragment.class);
            put("UserAccountVerificationCodeFragment", VerificationFragment.class);
            put("UserAccountUpdateStatusFragment", AccountStatusFragment.class);
        }});
        // Called once the map is complete, so the router receives all entries in one call.
        super.registerFragments(map);
    }
}
