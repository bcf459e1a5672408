/*
 * Assigns the form validator and cloud node provider straight into an AccountMigrationFragment's
 * protected fields, which its createBody and bindPresenter later use.
 */
package com.ralmefen.hc_wizard.binding.migration;

import com.ralmefen.commons.views.FormValidator;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;

public final class MigrationFragmentBinder {
    public static void setFormController(AccountMigrationFragment into, FormValidator formController) {
        into.formController = formController;
    }

    public static void setCloudNode(AccountMigrationFragment into, CloudNodeProvider cloudNode) {
        into.cloudNode = cloudNode;
    }
}
