/*
 * Pairs the terms screen's presenter, which adds no actions of its own, with a view that shows a
 * block of text.
 */
package com.ralmefen.hc_wizard.terms;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class TermsContract {

    public interface TermsPresenter<M> extends ViewBinder<M>{
    }

    public interface TermsView extends WizardView{
        void showText(String text);
    }
}
