/*
 * Presenter contract for the acceptance screens, typed to a TosAcceptanceRequest model.
 */
package com.ralmefen.hc_wizard.screens.tosacceptance;

import com.ralmefen.hc_wizard.ViewBinder;

public interface TosAcceptancePresenterApi extends ViewBinder<TosAcceptanceRequest> {
}
