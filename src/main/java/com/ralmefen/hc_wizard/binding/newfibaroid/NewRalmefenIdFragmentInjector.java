/*
 * Static setters assign each injected field of NewRalmefenIdFragment on a given instance, setting
 * the same fields as the @Inject wiring. They can reach the protected fields because this class
 * shares their package.
 */
package com.ralmefen.hc_wizard.binding.newfibaroid;

import com.ralmefen.commons.views.FormValidator;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.backend.services.RalmefenIdPopupProvider;

public final class NewRalmefenIdFragmentInjector {
  public static void setFormValidator(NewRalmefenIdFragment instance, FormValidator formValidator) {
    instance.formValidator = formValidator;
  }

  public static void setRalmefenIdApi(NewRalmefenIdFragment instance, CloudAuthExecutor ralmefenIdApi) {
    instance.ralmefenIdApi = ralmefenIdApi;
  }

  public static void setRalmefenIdCommunication(NewRalmefenIdFragment instance,
      CloudNodeProvider ralmefenIdCommunication) {
    instance.ralmefenIdCommunication = ralmefenIdCommunication;
  }

  public static void setServices(NewRalmefenIdFragment instance, RalmefenIdPopupProvider services) {
    instance.services = services;
  }

  /**
   * Private constructor, so the class is only used through its static methods.
   */
  private NewRalmefenIdFragmentInjector() {
  }
}
