/*
 * Shows a choice between two unit types as two tappable tiles, hc2 and hcl, on the third wizard
 * background. Each tap asks an HcChoicePresenter to show the pager for that tile. The presenter is
 * taken from PresenterCache with a new HcChoiceModel and the subflow state. The title and subtitle
 * are fixed strings, and the keyboard callbacks do nothing.
 */
package com.ralmefen.hc_wizard.setup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.hcchoice.HcChoiceContract;
import com.ralmefen.hc_wizard.hcchoice.HcChoiceModel;
import com.ralmefen.hc_wizard.hcchoice.HcChoicePresenter;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class HcTypeFragment extends BaseWizardFragment implements HcChoiceContract.HcChoiceBaseView {

    private RelativeLayout hcl;
    private RelativeLayout hc2;

    @Override
    protected void bindPresenter(SubflowFragment subflowFragment) {
        presenter = PresenterCache.getInstance().getPresenter(HcChoicePresenter.class);
        getPresenter().setModel(new HcChoiceModel());
        getPresenter().attachState(subflowFragment);
    }

    /**
     * Casts to HcChoiceView, the interface that carries showHc2Pager and showHclPager; only usable
     * after bindPresenter.
     */
    private HcChoiceContract.HcChoiceView getPresenter() {
        return (HcChoiceContract.HcChoiceView) presenter;
    }


    @Override
    protected void createBody(LayoutInflater layoutInflater, ViewGroup parent) {
        layoutInflater.inflate(R.layout.body_configure, parent);
        // The tiles are found through parent, into which the body layout was just inflated.
        hc2 = (RelativeLayout) parent.findViewById(R.id.hc2);
        hcl = (RelativeLayout) parent.findViewById(R.id.hcl);

        hc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tile maps to a single pager call; this fragment keeps no record of which
                // tile was chosen.
                getPresenter().showHc2Pager();
            }
        });

        hcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().showHclPager();
            }
        });

        rootView.setBackgroundResource(R.drawable.wizard_bg_3);
    }

    @Override
    public void showTitle() {
        title.setText(R.string.home_center);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.configure_subtitle);
    }


    @Override
    protected void setupViews() {

    }


    @Override
    protected String getAnalyticsName() {
        return "Wizard - HC type";
    }

    @Override
    public void onKeyboardShown(int bottomMargin) {

    }

    @Override
    public void onKeyboardHidden() {

    }
}
