/*
 * Base success screen whose subclasses supply the layout, background, view ids and images, while
 * the presenter decides what to show. bindPresenter takes the presenter from PresenterCache, gives
 * it a new WizardSuccessInfo model and attaches the subflow. createBody must run before
 * setupViews, because setupViews uses the button that createBody looks up. The presenter calls
 * back into the view methods here to fill the title, subtitle, image, name and version. A tap on
 * next is forwarded to it.
 */
package com.ralmefen.hc_wizard.success;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public abstract class WizardSuccessBase
        extends BaseWizardFragment
        implements WizardSuccessContracts.WizardSuccessView {

    private Button nextButton;
    private TextView hcNameView;
    private TextView hcVersionView;

    @Override
    protected void bindPresenter(SubflowFragment subflow) {
        this.presenter = PresenterCache.getInstance().getPresenter(WizardSuccessPresenterImpl.class);
        wizardPresenter().setModel(new WizardSuccessInfo());
        wizardPresenter().attachState(subflow);
    }

    private WizardSuccessContracts.WizardSuccessPresenter wizardPresenter() {
        return ((WizardSuccessContracts.WizardSuccessPresenter) presenter);
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup bodyView) {
        inflater.inflate(getLayoutId(), bodyView);
        // The views below are looked up inside body. A layout lacking one of these ids leaves that
        // field null, and the later calls on it would throw.
        body.setBackgroundResource(getBackgroundId());

        nextButton = (Button) body.findViewById(getNextButtonId());
        hcNameView = (TextView) body.findViewById(getHcNameId());
        hcVersionView = (TextView) body.findViewById(getHcVersionId());
    }

    @Override
    protected void setupViews() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wizardPresenter().onNextClicked();
            }
        });

        // 100 dp of bottom padding, converted to pixels for the screen density, raises the
        // centered image.
        centeredImage.setPadding(0, 0, 0, UiUtils.dpToPx(getActivity(), 100));
    }

    @Override
    public void showHc2Success() {
        setCenteredImage(getHc2ImageId());
    }

    @Override
    public void showHcLiteSuccess() {
        setCenteredImage(getHcLiteImageId());
    }

    @Override
    public void setVersion(String version) {
        hcVersionView.setText(version);
    }

    @Override
    public void setHcName(String hcName) {
        hcNameView.setText(hcName);
    }

    @Override
    public void showTitle() {
        title.setText(R.string.wizard_success_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.wizard_success_subtitle);
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - Success";
    }

    /**
     * Each concrete screen supplies these ids. The view ids must exist in the layout returned by
     * getLayoutId.
     */
    protected abstract int getLayoutId();

    protected abstract int getBackgroundId();

    protected abstract int getNextButtonId();

    protected abstract int getHcNameId();

    protected abstract int getHcVersionId();

    protected abstract int getHc2ImageId();

    protected abstract int getHcLiteImageId();
}
