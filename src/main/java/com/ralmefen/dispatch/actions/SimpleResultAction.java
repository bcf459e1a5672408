/*
 * Parameterless Request2 typed with TermsAndLinkStatus, with no fields of its own.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.TermsAndLinkStatus;

public class SimpleResultAction implements Request2<TermsAndLinkStatus> {
}
