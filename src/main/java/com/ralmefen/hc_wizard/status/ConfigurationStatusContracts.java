/*
 * Declares what the status presenter calls on its screen: show a task list, enable the configure
 * button and report an API error; the presenter contract itself adds nothing.
 */
package com.ralmefen.hc_wizard.status;

import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public final class ConfigurationStatusContracts {

    public interface ConfigurationStatusView extends WizardView {

        void showStatus(UpdateTaskList updateTaskList);

        void enableConfigureButton();

        void showApiError2();

    }

    public interface StatusPresenterContract<M> extends ViewBinder<M> {

    }
}
