/*
 * Pairs the alarm configuration presenter and view: the view raises onConfirm and onCancel, and
 * the presenter can request a network error.
 */
package com.ralmefen.hc_wizard.alarm.configuration;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class AlarmConfigurationContract {

    public interface ConfigurationPresenter<M> extends ViewBinder<M> {
        void onConfirm();
        void onCancel();

    }
    public interface ConfigurationView extends WizardView {
        void showNetworkError();
    }
}
