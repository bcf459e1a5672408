/*
 * Empty model class; the terms presenter takes its text from the wizard state instead.
 */
package com.ralmefen.hc_wizard.terms;

public class TermsRequest {
}
