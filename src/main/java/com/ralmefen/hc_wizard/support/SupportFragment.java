/*
 * Support screen that shows a device image, a subtitle for the current error and the support phone
 * number, either as text or behind a call button. It takes a cached SupportPresenter, gives it a
 * SupportNumbers model and the flow state, and forwards call button clicks to it; the presenter
 * decides which show methods run. Next is always allowed.
 */
package com.ralmefen.hc_wizard.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class SupportFragment extends BaseWizardFragment implements SupportContracts.SupportView {

    private Button callButton;
    private String phoneNumber;
    private TextView numberText;

    @Override
    protected void bindPresenter(SubflowFragment guard) {
        // The model is set before the state is attached, and the presenter must be assigned before
        // the cast in getSupportPresenter.
        presenter = PresenterCache.getInstance().getPresenter(SupportPresenter.class);
        getSupportPresenter().setModel(new SupportNumbers());
        getSupportPresenter().attachState(guard);
    }

    private SupportContracts.SupportPresenterContract getSupportPresenter() {
        return (SupportContracts.SupportPresenterContract) presenter;
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.body_support, container);
        // Views are looked up in the inherited rootView; a click on the call button starts the
        // presenter's call flow.
        rootView.setBackgroundResource(R.drawable.wizard_bg_1);
        callButton = (Button) rootView.findViewById(R.id.callSupport);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportPresenter().onCallSupport();
            }
        });
        numberText = (TextView) rootView.findViewById(R.id.number);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void showTitle() {
        title.setText(R.string.support_title);
    }

    @Override
    public void showSubtitle() {

    }

    @Override
    public void showHc2Support() {
        setCenteredImage(R.drawable.wizard_hc2_support);
    }

    @Override
    public void showHcLiteSupport() {
        setCenteredImage(R.drawable.wizard_hclite_support);
    }

    @Override
    public void showRemoteAccessSubtitle() {
        subtitle.setText(R.string.support_subtitle_remote_access);
    }

    @Override
    public void showWifiSubtitle() {
        subtitle.setText(R.string.support_subtitle_wifi);
    }

    @Override
    public void showCallButton(String phoneNumber) {
        numberText.setVisibility(View.GONE);
        callButton.setVisibility(View.VISIBLE);
        // The number is stored and the text view hidden, so only the button is visible.
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void showNumberText(String phoneNumber) {
        numberText.setVisibility(View.VISIBLE);
        numberText.setText(phoneNumber);
        callButton.setVisibility(View.GONE);
    }

    @Override
    public void showBindingSubtitle() {
        // Uses the same subtitle text as showRemoteAccessSubtitle.
        subtitle.setText(R.string.support_subtitle_remote_access);
    }

    /**
     * Expects the hosting activity to be a BaseActivity and asks it to check permissions.
     */
    @Override
    public void openSupportActivity() {
        ((BaseActivity)getActivity()).checkPermissions();
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - Support";
    }

    @Override
    public boolean isNextEnabled() {
        return true;
    }
}
