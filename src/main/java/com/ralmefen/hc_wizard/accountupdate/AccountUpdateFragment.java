/*
 * Binds the account update form to the shared local-user base page by returning the layout and the
 * ids of the email, password, repeat password, hint and submit views. The base page drives the
 * form, and this class only chooses the resources. The help text points at the configuration
 * status fragment by its canonical name.
 */
package com.ralmefen.hc_wizard.accountupdate;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.localuser.pages.LocalUserBasePage;
import com.ralmefen.hc_wizard.setup.ConfigurationStatusFragment;

public class AccountUpdateFragment extends LocalUserBasePage {

    @Override
    public void onKeyboardShown(int keyboardSize) {
        super.onKeyboardShown(keyboardSize);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.body_user_account_update;
    }

    @Override
    public String getHelpText() {
        return ConfigurationStatusFragment.class.getCanonicalName();
    }

    @Override
    protected int getEmailFieldId() {
        return R.id.email;
    }

    @Override
    protected int getPasswordFieldId() {
        return R.id.password;
    }

    @Override
    protected int getRepeatPasswordFieldId() {
        return R.id.confirm_password;
    }

    @Override
    protected int getHintViewId() {
        return R.id.hint;
    }

    @Override
    protected int getSubmitButtonId() {
        return R.id.next;
    }

}
