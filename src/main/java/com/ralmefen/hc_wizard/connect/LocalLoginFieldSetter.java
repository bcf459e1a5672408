/*
 * Assigns a FormValidator to a LocalLoginFragment's protected validator field from outside the
 * class.
 */
package com.ralmefen.hc_wizard.connect;

import com.ralmefen.commons.views.FormValidator;

public final class LocalLoginFieldSetter {

    public static void inject(LocalLoginFragment localLoginFragment, FormValidator validator) {
        localLoginFragment.validator = validator;
    }
}
