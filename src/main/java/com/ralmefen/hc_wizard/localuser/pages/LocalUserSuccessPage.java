/*
 * Abstract wizard page that reports the outcome of the account update and lets the user confirm
 * it. bindPresenter seeds an AccountStatusPresenter with the title from the connected unit's
 * settings, and createBody finds the status text and OK button from subclass ids. The presenter
 * then drives the screen through showMessage, showTitle and showSubtitle, and pressing OK hands
 * control back to it via submit.
 */
package com.ralmefen.hc_wizard.localuser.pages;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.hc_wizard.accountstatus.AccountStatusContracts;
import com.ralmefen.hc_wizard.accountstatus.AccountStatusPresenter;
import com.ralmefen.hc_wizard.accountstatus.StatusData;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

import java.util.Locale;

public abstract class LocalUserSuccessPage extends BaseWizardFragment implements AccountStatusContracts.StatusScreen {

    private Button okButton;
    private TextView statusText;

    @Override
    protected void bindPresenter(SubflowFragment subflowFragment) {
        presenter = PresenterCache.getInstance().getPresenter(AccountStatusPresenter.class);
        // The subflow's guard is cast to HcConnectionState; the title from its settings becomes
        // the StatusData model.
        HcConnectionState wizardInfoNew = (HcConnectionState) subflowFragment.getGuard();
        getPresenter().setModel(new StatusData(wizardInfoNew.getHcSettings().title));
        getPresenter().attachState(subflowFragment);
    }

    private AccountStatusPresenter getPresenter() {
        return (AccountStatusPresenter) presenter;
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup group) {
        inflater.inflate(getLayoutId(), group);
        statusText = (TextView) group.findViewById(getStatusTextId());
        okButton = (Button) group.findViewById(getOkButtonId());
    }

    @Override
    protected void setupViews() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().submit();
            }
        });
    }

    @Override
    public void showMessage(String message) {
        // The message is wrapped in bold tags and passed as the format argument of the status
        // string, and the result is parsed as HTML; for the message Living Room the argument is
        // <b>Living Room</b>. Locale.ENGLISH keeps this formatting independent of the device
        // locale.
        statusText.setText(Html.fromHtml(getString(R.string.wizard_user_account_update_status_message, String.format(Locale.ENGLISH, "<b>%s</b>", message))));
    }

    @Override
    public void showTitle() {
        title.setText(R.string.wizard_user_account_update_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.wizard_user_account_update_status_subtitle);
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - local user update success";
    }

    protected abstract int getLayoutId();

    protected abstract int getStatusTextId();

    protected abstract int getOkButtonId();
}
