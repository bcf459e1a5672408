package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

/**
 * Marks the controller's setup wizard as finished. It carries nothing.
 */
public class WizardFinishAction implements Request2<String> {
}
