/*
 * Declares the support screen contract: the presenter reacts to a call request, and the view shows
 * a device image, an error-specific subtitle, either a call button or the number as text, and can
 * open support.
 */
package com.ralmefen.hc_wizard.support;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class SupportContracts {

    public interface SupportPresenterContract<M> extends ViewBinder<M> {

        void onCallSupport();

    }

    public interface SupportView extends WizardView {

        void showCallButton(String phoneNumber);

        void showNumberText(String phoneNumber);

        void showHc2Support();

        void showHcLiteSupport();

        void showRemoteAccessSubtitle();

        void showWifiSubtitle();

        void showBindingSubtitle();

        void openSupportActivity();
    }
}
