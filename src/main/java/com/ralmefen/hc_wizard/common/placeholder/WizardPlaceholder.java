/*
 * Declares an empty class with no fields or methods.
 */
package com.ralmefen.hc_wizard.common.placeholder;

public class WizardPlaceholder {
}
