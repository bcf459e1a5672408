/*
 * Wizard screen shown while an update runs. It inflates a fixed body holding the unit image and
 * version text, and obtains an UpdatingPresenter with an UpdateDataStore model. The presenter
 * renders through showHc2Image, showHcLiteImage and setVersion. The fragment forwards pause and
 * resume so the presenter can save or continue the update.
 */
package com.ralmefen.hc_wizard.update3.updating;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class UpdatingFragment extends BaseWizardFragment implements UpdatingContract.UpdatingView {
    private ImageView hcImage;
    private TextView hcVersionText;

    @Override
    protected void bindPresenter(SubflowFragment subflow) {
        presenter = PresenterCache.getInstance().getPresenter(UpdatingPresenter.class);
        getPresenter().setModel(new UpdateDataStore());
        getPresenter().attachState(subflow);
    }

    private UpdatingContract.UpdatingPresenterContract getPresenter() {
        return (UpdatingContract.UpdatingPresenterContract) presenter;
    }

    @Override
    public void showTitle() {
        title.setText(R.string.hc_updating_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.hc_updating_subtitle);
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup group) {
        inflater.inflate(R.layout.body_updating, group);
        rootView.setBackgroundResource(R.drawable.wizard_bg_2);

        // Views are looked up in the root view rather than in the inflated group.
        hcImage = (ImageView) rootView.findViewById(R.id.hc_image);
        hcVersionText = (TextView) rootView.findViewById(R.id.hcVersion);
    }

    @Override
    public void showHc2Image() {
        hcImage.setImageResource(R.drawable.wizard_hc2_update_2);
    }

    @Override
    public void showHcLiteImage() {
        hcImage.setImageResource(R.drawable.wizard_hclite_name);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void setVersion(String version) {
        hcVersionText.setText(version);
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - Updating";
    }

    @Override
    public boolean isNextEnabled() {
        // Returns true unconditionally, so this screen never blocks the wizard's next step.
        return true;
    }

    @Override
    public void onPause() {
        // The presenter hears of a pause before the base class handles it, and of a resume only
        // after, so its calls fall inside the fragment's active period.
        getPresenter().onViewPaused();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onViewResumed();
    }
}
