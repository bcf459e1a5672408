/*
 * Declares the HC type choice step: two pager actions on the presenter side and the base wizard
 * view it drives.
 */
package com.ralmefen.hc_wizard.hcchoice;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class HcChoiceContract {
    public interface HcChoiceView<M> extends ViewBinder<M> {
        void showHclPager();
        void showHc2Pager();
    }

    public interface HcChoiceBaseView extends WizardView{

    }
}
