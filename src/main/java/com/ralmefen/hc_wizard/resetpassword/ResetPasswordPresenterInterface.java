/*
 * Marker type: a ViewBinder for the reset password presenter.
 */
package com.ralmefen.hc_wizard.resetpassword;

import com.ralmefen.hc_wizard.ViewBinder;

public interface ResetPasswordPresenterInterface<M> extends ViewBinder<M> {

}
