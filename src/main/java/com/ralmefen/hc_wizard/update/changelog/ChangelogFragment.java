/*
 * Shows the update changelog screen of the wizard. bindPresenter takes the presenter from
 * PresenterCache, gives it an empty ChangelogModel and the subflow state, and the presenter then
 * fills the screen through the ChangelogView methods. createBody inflates the layout and looks up
 * both text views, so it has to run before setChangelog or setHcVersion, which dereference them.
 */
package com.ralmefen.hc_wizard.update.changelog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.update.changelog.UpdateChangelogContracts.ChangelogPresenter;
import com.ralmefen.hc_wizard.update.changelog.UpdateChangelogContracts.ChangelogView;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class ChangelogFragment extends BaseWizardFragment implements ChangelogView {

  private TextView changelogText;
  private TextView hcVersionText;

  @Override
  protected void bindPresenter(SubflowFragment fragment) {
    // The presenter is fetched from the cache rather than created here, so setModel and
    // attachState run again on every bind.
    presenter = PresenterCache.getInstance().getPresenter(ChangelogPresenterImpl.class);
    getPresenter().setModel(new ChangelogModel());
    getPresenter().attachState(fragment);
  }

  private ChangelogPresenter getPresenter() {
    return (ChangelogPresenter) presenter;
  }

  @Override
  protected void createBody(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.body_changelog, parent);
    hideTitleSeparator();
    rootView.setBackgroundResource(R.drawable.wizard_bg_3);
    // These lookups must happen before the presenter renders, or the two setters below would
    // dereference null views.
    changelogText = (TextView) rootView.findViewById(R.id.content);
    hcVersionText = (TextView) rootView.findViewById(R.id.hcVersion);
  }

  @Override
  public void showTitle() {
    title.setText(R.string.hc_update_changelog_title);
  }

  @Override
  public void showSubtitle() {
    // The subtitle is hidden rather than filled, so this screen shows only the title and the body
    // text.
    subtitle.setVisibility(View.GONE);
  }

  @Override
  protected void setupViews() {
  }

  @Override
  public void setChangelog(String item) {
    changelogText.setText(item);
  }

  @Override
  public void setHcVersion(String item) {
    hcVersionText.setText(item);
  }

  @Override
  protected String getAnalyticsName() {
    return "Wizard - Update changelog";
  }
}
