/*
 * Pairs the migration screen's view, which shows a prefilled login, error dialogs and a skip
 * confirmation, with a presenter that receives login, skip and skip-confirmed requests.
 */
package com.ralmefen.hc_wizard.binding.migration;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class AccountMigrationContract {
    public interface MigrationView extends WizardView {
        void setLogin(String login);

        void showNetworkError();

        void showConnectionError();

        void confirmSkipMigration();
    }

    public interface MigrationPresenter<M> extends ViewBinder<M> {
        void onLoginRequested(String login, String password);

        void onSkipRequested();

        void onSkipConfirmed();
    }
}
