/*
 * A single yes-or-no check that callers read through isSatisfied.
 */
package com.ralmefen.hc_wizard;

public interface WizardCondition {
    boolean isSatisfied();
}
