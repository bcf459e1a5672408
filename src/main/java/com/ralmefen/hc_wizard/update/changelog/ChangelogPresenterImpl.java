/*
 * Fills the changelog screen from the connection state held by the error handler's guard.
 */
package com.ralmefen.hc_wizard.update.changelog;

import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.hc_wizard.update.changelog.UpdateChangelogContracts.ChangelogPresenter;
import com.ralmefen.hc_wizard.update.changelog.UpdateChangelogContracts.ChangelogView;
import com.ralmefen.presenter.BasePresenter;

public class ChangelogPresenterImpl extends BasePresenter<ChangelogModel, ChangelogView>
    implements ChangelogPresenter<ChangelogModel> {

  private HcConnectionState hcUpdateInfo;

  @Override
  protected void render() {

    // The guard is cast to HcConnectionState, so render expects that type there; the update name
    // becomes the changelog text and the update version the version label.
    hcUpdateInfo = (HcConnectionState) errorHandler.getGuard();

    getView().showTitle();
    getView().showSubtitle();

    getView().setChangelog(hcUpdateInfo.getHcStatus().getUpdateName());
    getView().setHcVersion(hcUpdateInfo.getHcStatus().getUpdateVersion());
  }
}
