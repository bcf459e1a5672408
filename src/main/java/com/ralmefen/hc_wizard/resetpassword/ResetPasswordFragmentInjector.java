/*
 * Static setters assign each of the five injected fields of ResetPasswordFragment on a given
 * instance, setting the same fields as the @Inject wiring. They reach the protected fields because
 * they share the package. bindPresenter calls setLoginListener on dispatcher, so dispatcher has to
 * be set before bindPresenter runs.
 */
package com.ralmefen.hc_wizard.resetpassword;

import com.ralmefen.commons.views.FormValidator;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.ralmefen_id.communication.user.UserApi;
import com.ralmefen.backend.services.RalmefenIdPopupProvider;

public final class ResetPasswordFragmentInjector {
  public static void setFormValidator(ResetPasswordFragment instance, FormValidator formValidator) {
    instance.formValidator = formValidator;
  }

  public static void setRalmefenIdApi(ResetPasswordFragment instance,
                                    CloudAuthExecutor ralmefenIdApi) {
    instance.ralmefenIdApi = ralmefenIdApi;
  }

  public static void setRalmefenIdCommunication(ResetPasswordFragment instance,
                                              CloudNodeProvider ralmefenIdCommunication) {
    instance.ralmefenIdCommunication = ralmefenIdCommunication;
  }

  public static void setServices(ResetPasswordFragment instance, RalmefenIdPopupProvider services) {
    instance.services = services;
  }

  public static void setDispatcher(ResetPasswordFragment instance, UserApi dispatcher) {
    instance.dispatcher = dispatcher;
  }

  /**
   * Private constructor, so the class is only used through its static methods.
   */
  private ResetPasswordFragmentInjector() {
  }
}
