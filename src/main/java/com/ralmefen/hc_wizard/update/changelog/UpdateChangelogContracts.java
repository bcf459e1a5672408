/*
 * Groups the presenter and view interfaces of the changelog screen; the view adds setters for
 * changelog text and controller version.
 */
package com.ralmefen.hc_wizard.update.changelog;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class UpdateChangelogContracts {

  public interface ChangelogPresenter<M> extends ViewBinder<M> {
  }

  public interface ChangelogView extends WizardView {

    void setChangelog(String item);

    void setHcVersion(String item);
  }

}
