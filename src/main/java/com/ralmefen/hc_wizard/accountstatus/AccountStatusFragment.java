/*
 * Supplies the layout, help target and view ids that the shared local-user success page needs to
 * show the account update status, with a message text and an OK button. The help text is the
 * canonical name of the configuration status fragment, not prose.
 */
package com.ralmefen.hc_wizard.accountstatus;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.localuser.pages.LocalUserSuccessPage;
import com.ralmefen.hc_wizard.setup.ConfigurationStatusFragment;

public class AccountStatusFragment extends LocalUserSuccessPage {
    @Override
    protected int getLayoutId() {
        return R.layout.body_user_account_update_status;
    }

    @Override
    public String getHelpText() {
        return ConfigurationStatusFragment.class.getCanonicalName();
    }

    @Override
    protected int getStatusTextId() {
        return R.id.message;
    }

    @Override
    protected int getOkButtonId() {
        return R.id.next;
    }
}
