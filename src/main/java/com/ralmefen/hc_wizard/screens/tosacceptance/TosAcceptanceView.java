/*
 * Marker view interface for the acceptance screens; it adds nothing to WizardView.
 */
package com.ralmefen.hc_wizard.screens.tosacceptance;

import com.ralmefen.hc_wizard.WizardView;

public interface TosAcceptanceView extends WizardView {
}
