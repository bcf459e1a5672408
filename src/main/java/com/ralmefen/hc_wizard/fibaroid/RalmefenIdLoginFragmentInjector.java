/*
 * Sets the fragment's protected buttonStyler field from outside the fragment.
 */
package com.ralmefen.hc_wizard.fibaroid;

import com.ralmefen.commons.views.FormValidator;

public final class RalmefenIdLoginFragmentInjector {

    public static void injectButtonStyler(RalmefenIdLoginFragment target, FormValidator buttonStyler) {
        target.buttonStyler = buttonStyler;
    }
}
