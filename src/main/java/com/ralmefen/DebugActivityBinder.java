package com.ralmefen;

/**
 * Assigns injected dependencies to {@link DebugActivity}.
 */
public final class DebugActivityBinder {
  /**
   * Each setter writes a DebugActivity field directly, so those fields must stay visible within
   * package com.ralmefen.
   */
  public static void setWizardState(com.ralmefen.DebugActivity target,
      com.ralmefen.hc_wizard.binding.HcLoginContract wizardState) {
    target.wizardState = wizardState;
  }

  public static void setCommunicator(com.ralmefen.DebugActivity target,
      com.ralmefen.ralmefen_id.communication.CloudNodeProvider communicator) {
    target.ralmefenIdCommunication = communicator;
  }

  public static void setDebugService(com.ralmefen.DebugActivity target,
      com.ralmefen.backend.services.RalmefenIdPopupProvider service) {
    target.services = service;
  }
}
