package com.ralmefen.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.customViews.dialogSelection.BarrelPicker;
import com.ralmefen.testsupport.AppRun;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A home screen for the widget tests: it adds widgets as a launcher does (binds an id to the
 * provider, starts the provider's configuration activity), shows them from their RemoteViews,
 * passes taps to their PendingIntents and runs the services Android would start.
 */
final class WidgetHost {
    private static int nextId = 1;

    private WidgetHost() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app connected earlier to the stand-in controller, with the widgets' data consent given. */
    static void connectedWithConsent() {
        AppRun.launchConnected();
        ServiceLocator.getInstance().getRodoManager().setWidgetRodoAccepted(true);
    }

    /** Adds a widget: its configuration activity, the list row picked; returns the widget id. */
    static int add(Class<? extends AppWidgetProvider> provider, Class<? extends Activity> configuration, String row) {
        Activity activity = configure(provider, configuration);
        pick(activity, row);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
    }

    static Activity configure(Class<? extends AppWidgetProvider> provider, Class<? extends Activity> configuration) {
        int id = nextId++;
        shadowOf(AppWidgetManager.getInstance(app())).bindAppWidgetId(id, new ComponentName(app(), provider));
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(app(), configuration))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(configuration, intent).setup().get();
    }

    /** Waits for the selection list (centrals or items) and taps the row showing the text. */
    static void pick(Activity activity, String text) {
        await("row " + text, () -> row(activity, text) >= 0);
        ListView list = visibleList(activity.getWindow().getDecorView());
        int position = row(activity, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRun.idle();
    }

    private static int row(Activity activity, String text) {
        ListView list = visibleList(activity.getWindow().getDecorView());
        if (list == null || list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains("|" + text + "|")) return i;
        }
        return -1;
    }

    /** The last added list that has rows (a central list lies under the item list added on it). */
    private static ListView visibleList(View view) {
        ListView found = null;
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) found = (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView inner = visibleList(((ViewGroup) view).getChildAt(i));
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    /** The widget as the home screen shows it. */
    static View view(int id) {
        return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(id);
    }

    static String text(int id, int viewId) {
        return ((TextView) view(id).findViewById(viewId)).getText().toString();
    }

    /** The texts of the widget's visible text views, as "|a|b|". */
    static String texts(int id) {
        return texts(view(id));
    }

    /** Taps a view of the widget and runs the service its PendingIntent starts. */
    static void tap(int id, int viewId) {
        view(id).findViewById(viewId).performClick();
        AppRun.idle();
        runStartedServices();
    }

    /** Runs the services started so far (Robolectric records them; Android would create them). */
    @SuppressWarnings("unchecked")
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The launcher's periodic update of the widget: APPWIDGET_UPDATE to its provider. */
    static void update(Class<? extends AppWidgetProvider> provider, int id) {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app(), provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        // delivered to that provider alone, as Android does (Robolectric hands it to every filter match)
        try {
            provider.getDeclaredConstructor().newInstance().onReceive(app(), update);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppRun.idle();
    }

    /** Starts the activity the last tap's service started (a picker dialog) and returns its dialog. */
    static Dialog startedDialog(Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        await(type.getSimpleName(), () -> {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        Robolectric.buildActivity(type, started[0]).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        await("picker", () -> dialog.findViewById(R.id.firstPicker).getVisibility() == View.VISIBLE);
        return dialog;
    }

    /** Turns a picker of the dialog to the item whose label starts with the text. */
    static void turn(Dialog dialog, int pickerId, String label) {
        BarrelPicker picker = dialog.findViewById(pickerId);
        for (int i = 0; i < 100; i++) {
            picker.setCurrentItemIndex(i);
            if (picker.getCurrentItem().toString().startsWith(label)) return;
        }
        throw new AssertionError("no item " + label);
    }

    static void await(String what, BooleanSupplier condition) {
        if (!AppRun.waitFor(condition, 15000)) throw new AssertionError("no " + what);
    }

    static String texts(View view) {
        StringBuilder text = new StringBuilder("|");
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
