/*
 * Shows the last screen of the update wizard: a title, a subtitle, a device image and a next
 * button that hands control to the presenter. bindPresenter takes a CompletedPresenterImpl from
 * the cache, gives it a new CompletedActions model and attaches the subflow. The presenter then
 * calls back into showTitle, showSubtitle and one of the two image methods. The image view is
 * looked up in createBody, so the image methods need createBody to have run first.
 */
package com.ralmefen.hc_wizard.completed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.setup.ConfigurationStatusFragment;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class CompletedFragment extends BaseWizardFragment implements CompletedContract.CompletedView {

    private ImageView completedImage;

    @Override
    protected void bindPresenter(SubflowFragment subflow) {
        // The presenter is taken from PresenterCache rather than built here. It gets a fresh model
        // and the subflow on every bind before it is used.
        presenter = PresenterCache.getInstance().getPresenter(CompletedPresenterImpl.class);
        presenter().setModel(new CompletedActions());
        presenter().attachState(subflow);
    }

    private CompletedContract.CompletedPresenter presenter() {
        return (CompletedContract.CompletedPresenter) presenter;
    }

    @Override
    public void showTitle() {
        title.setText(R.string.hc_update_completed_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.hc_update_completed_subtitle);
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.body_hc_update_completed, parent);
        rootView.setBackgroundResource(R.drawable.wizard_bg_2);
        // Keeps the image view so that the presenter's later showHcImage or showHcLiteImage call
        // can set its drawable.
        completedImage = (ImageView) rootView.findViewById(R.id.hc_image);

        rootView.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment only forwards the click; the presenter chooses the next step.
                presenter().onNext();
            }
        });
    }

    @Override
    public void showHcImage() {
        completedImage.setImageResource(R.drawable.wizard_hc2_update_3);
    }

    @Override
    public void showHcLiteImage() {
        completedImage.setImageResource(R.drawable.wizard_hclite_update_3);
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - Update completed";
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public String getHelpText() {
        // Returns the class name of ConfigurationStatusFragment as the help key, not this
        // fragment's own name.
        return ConfigurationStatusFragment.class.getName();
    }
}
