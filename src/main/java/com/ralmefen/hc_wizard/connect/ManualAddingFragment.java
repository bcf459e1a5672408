/*
 * Shows the form for adding a unit by hand from its serial and IP address. On next, it builds an
 * HcSystem from the two fields and runs a ResultSyncAction against it through
 * HcCommunicationManager. A successful SettingsInfo reply that carries a serial passes serial and
 * IP to an AdminLoginPresenter, taken from PresenterCache with a new AdminCredentials model. The
 * AdminContract.View callbacks show HUD error dialogs, and a failed request shows a toast. The
 * injected FormValidator is bound to the next button and both fields in createBody.
 */
package com.ralmefen.hc_wizard.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.command.ResponseCallback;
import android.text.TextUtils;
import com.ralmefen.commons.views.RalmefenInputField;
import com.ralmefen.commons.views.FormValidator;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.dispatch.actions.ResultSyncAction;
import com.ralmefen.dispatch.results.SettingsInfo;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.admin.AdminContract;
import com.ralmefen.hc_wizard.admin.AdminCredentials;
import com.ralmefen.hc_wizard.admin.AdminLoginPresenter;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class ManualAddingFragment extends BaseWizardFragment implements AdminContract.View {
    /**
     * Protected so ManualAddingFieldSetter can assign it; createBody calls bind on it, so it must
     * be set before the body is built.
     */
    protected FormValidator validator;
    private Button nextButton;
    private RalmefenInputField ipField;
    private RalmefenInputField serialField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance2().getComponent().inject(this);
    }

    @Override
    protected void createBody(LayoutInflater layoutInflater, ViewGroup parent) {
        layoutInflater.inflate(R.layout.body_manual_adding, parent);
        nextButton = (Button) rootView.findViewById(R.id.nextButton);
        serialField = (RalmefenInputField) rootView.findViewById(R.id.hcSerial);
        ipField = (RalmefenInputField) rootView.findViewById(R.id.hcIp);

        nextButton.setOnClickListener((view) -> {
            submitManualHc(view);
        });
        validator.bind(nextButton, serialField, ipField);

        if(App.getTestCredentials().isEnabled())
        {
            serialField.setText(App.getTestCredentials().getSerial());
            ipField.setText(App.getTestCredentials().getIp());
        }
    }

    private void submitManualHc(View block) {
        // createFromIpAndSerial takes the IP first, the reverse of the order the presenter call
        // below uses.
        final HcSystem hc = HcSystemFactoryHolder.getInstance().createFromIpAndSerial(ipField.getText(), serialField.getText());
        HcCommunicationManager.getInstance().execute(new ResultSyncAction(), hc, new ResponseCallback() {
            @Override
            public void onSuccess(final Object response) {
                // The reply is cast to SettingsInfo, the result type this callback expects from
                // ResultSyncAction.
                SettingsInfo settings = (SettingsInfo) response;
                onSettingsLoaded(settings);
            }

            public void onSettingsLoaded(SettingsInfo settings) {
                // An empty serial in the reply shows the wrong-serial message instead
                // of login.
                if (TextUtils.isEmpty(settings.getSerialNumber())) {
                    showUsernameError();
                } else {
                    // Serial and IP are read from the fields again when the reply arrives, so
                    // edits made while waiting are what the presenter receives.
                    getPresenter().onAdminLogin(serialField.getText(), ipField.getText());
                }

            }

            @Override
            public void onFailure(Object error) {
                // getContext is null once the fragment is detached, which can happen before the
                // request fails; the toast is skipped in that case.
                if (getContext() != null)
                    Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private AdminContract.Presenter getPresenter() {
        return (AdminContract.Presenter) presenter;
    }

    @Override
    public void showTitle() {
        this.title.setText(R.string.manual_adding_title);
    }

    @Override
    public void showSubtitle() {
        this.subtitle.setText(R.string.manual_adding_subtitle);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void bindPresenter(SubflowFragment subflowFragment) {
        presenter = PresenterCache.getInstance().getPresenter(AdminLoginPresenter.class);
        getPresenter().setModel(new AdminCredentials());
        getPresenter().attachState(subflowFragment);
    }

    /**
     * Reports a password error using the wrong-IP message, under an error title.
     */
    @Override
    public void showPasswordError() {
        try {
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.manual_adding_hc_wrong_ip)
                    .setTitle(R.string.hud_title_error)
                    .build()
                    .show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    /**
     * Called from onSettingsLoaded for an empty serial; it is also open to the presenter through
     * AdminContract.View.
     */
    @Override
    public void showUsernameError() {
        try {
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.manual_adding_hc_wrong_serial)
                    .setTitle(R.string.hud_title_error)
                    .build()
                    .show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - manual HC adding";
    }
}
