/*
 * Builds and runs the app's settings screen, and also provides static helpers that fill and
 * validate HC connection and local-login text fields for other screens. The view is inflated once
 * and cached in rootView. initViews finds each control, fills it from backendSettings,
 * ServiceLocator managers or ConnectionManager, and attaches a listener that saves the change and
 * records an analytics event. onResume repeats the parts that can change while the screen is
 * hidden, because a cached view skips initViews. Dialogs for the Rodo consent toggles write the
 * choice to the Rodo manager, and their dismiss listener reloads the slides from the stored
 * values.
 */
package com.ralmefen.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import javax.inject.Inject;

import com.ralmefen.NavigationActivity;
import com.ralmefen.R;
import com.ralmefen.alarm.dialogs.ActivityUtils;
import com.ralmefen.app.App;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.addDevice.AddDeviceFlow;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.customViews.ControlBinarySlide;
import com.ralmefen.backend.customViews.EditTextExtended;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.AlarmModeEvent;
import com.ralmefen.backend.helpers.analytics.event.names.DimmingEvent;
import com.ralmefen.backend.helpers.analytics.event.names.RunProgramEvent;
import com.ralmefen.backend.model.AlarmController;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.commons.views.hud.HudAction;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.fingerprint.manager.FingerprintManager;
import com.ralmefen.hc_wizard.WizardFragmentRegistry;
import com.ralmefen.hc_wizard.binding.CloudLoginTextHelper;
import com.ralmefen.hc_wizard.binding.HcLoginContract;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.hc_wizard.router.RalmefenIdSettingsRouter;
import com.ralmefen.wear.WearMessenger;

/**
 * Needs dependency injection in onCreate before any view is built, since the ID section and the
 * fingerprint slide read the injected fields.
 */
public class SettingsFragment extends BaseFragment {

    /**
     * One-shot request to open server selection as soon as the views are built; initViews clears
     * it before clicking, so a later rebuild does not repeat it.
     */
    public static boolean autoFind = false;

    /**
     * Supplies the cloud node whose login is shown, and is shared with each WizardState this
     * screen creates.
     */
    @Inject
    protected CloudNodeProvider ralmefenIdClient;

    @Inject
    protected FingerprintManager fingerprintManager;

    /**
     * Store handed to every new WizardState, so wizard runs started from here share the same login
     * data.
     */
    @Inject
    protected HcLoginContract wizardStore;

    /**
     * Cached across onCreateView calls; once set, the same view is returned and initViews does not
     * run again.
     */
    private View rootView;
    private Button findButton;
    private Button updateButton;

    private TextView hcNameText;
    private TextView hcVersionText;
    private LinearLayout hcNameAndVersionLayout;

    private ControlBinarySlide keepScreenOnSlide;
    private ControlBinarySlide dimScreenSlide;
    private RelativeLayout hcUpdateLayout;

    private SeekBar gpsAccuracySeekBar;
    private TextView gpsAccuracyText;

    private ControlBinarySlide widgetAcceptanceSlide;
    private ControlBinarySlide watchAcceptanceSlide;

    private ControlBinarySlide pinSlide;

    private ScrollView settingsScrollView;
    private ViewGroup rodoGapAcceptanceLayout;

    // Returns true when any of the fields failed validation.
    public static boolean validateCredentials(Context context, EditText hcName, EditText hcIp, EditText localLogin, EditText localPassword) {
        // Runs before the HC check and is not short-circuited, so errors are placed on login,
        // password and HC fields in one pass. Example: empty login, name "a" and empty IP gives
        // true from here, false for the HC part, and true overall.
        boolean validateCredentials = validateNotEmpty(context, localLogin, localPassword);
        boolean validateHc = false;
        // Only both fields empty fails, because either an HC name or an IP is enough. Text made
        // only of spaces counts as filled.
        if (hcName.getText().toString().equals("") && hcIp.getText().toString().equals("")) {
            validateHc = true;
            String error = context.getString(R.string.one_field_must_be_filled);
            hcName.setError(error);
            hcIp.setError(error);
        } else {
            // Clearing both errors here removes the shared "one field must be filled" message once
            // either field has text.
            hcName.setError(null);
            hcIp.setError(null);
        }
        return validateCredentials || validateHc;
    }

    /**
     * Returns true when at least one field is empty. Each empty field gets its own error, but at
     * most one toast is shown. A field that has text keeps any earlier error, and the text watcher
     * clears it on edit.
     */
    public static boolean validateNotEmpty(Context context, EditText field1, EditText field2) {
        boolean showToast = false;
        String field1Text = field1.getText().toString();
        String field2Text = field2.getText().toString();
        if (field1Text.equals("")) {
            field1.setError(context.getString(R.string.field_cant_be_empty));
            showToast = true;
        }
        if (field2Text.equals("")) {
            field2.setError(context.getString(R.string.field_cant_be_empty));
            showToast = true;
        }
        if (showToast) {
            BaseApplication.getInstance().showToast(R.string.fill_in_all_required_fields).show();
        }
        return showToast;
    }

    /**
     * Fills the HC name and IP fields from hc, or blanks them when hc is null. The read-only name
     * view shows the name only when establishedConnection is true, while the editable field is
     * always filled.
     */
    public static void bindSystem(final EditTextExtended hcNameEditText, TextView hcNameTextView, final EditTextExtended hcIpEditText, HcSystem hc, boolean establishedConnection) {
        hcNameEditText.setError(null);
        hcIpEditText.setError(null);
        // Old watchers are removed before setText. This stops the programmatic fill from
        // triggering them, and stops each rebind from piling up duplicate watchers.
        hcNameEditText.clearWatchers();
        hcIpEditText.clearWatchers();
        if (hc != null) {
            if (establishedConnection) {
                hcNameTextView.setText(hc.getNameOrSerial());
            } else {
                hcNameTextView.setText("");
            }
            hcNameEditText.setText(hc.getNameOrSerial());
            hcIpEditText.setText(hc.getHcIp());
        } else {
            hcNameEditText.setText("");
            hcNameTextView.setText("");
            hcIpEditText.setText("");
        }
        // Editing either field clears the error on both, because the validation error applies to
        // the pair as a whole.
        hcNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                hcNameEditText.setError(null);
                hcIpEditText.setError(null);
            }
        });
        hcIpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                hcNameEditText.setError(null);
                hcIpEditText.setError(null);
            }
        });
    }

    /**
     * Fills the local login field from hc, or with empty text when hc is null. It returns the
     * field so the caller can pass it to validateCredentials.
     */
    public static EditText bindLocalLogin(View rootView, Fragment fragment, HcSystem hc) {
        final EditTextExtended localLogin = (EditTextExtended) rootView.findViewById(R.id.localLogin);
        // The watcher is cleared and the error reset before setText, so filling the field does not
        // reach a stale watcher. The new watcher is added only after the text is set.
        localLogin.clearWatchers();
        localLogin.setError(null);
        if (hc != null) {
            localLogin.setText(hc.getLocalLogin());
        } else {
            localLogin.setText("");
        }

        localLogin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                localLogin.setError(null);
            }
        });
        return localLogin;
    }

    /**
     * Same pattern as bindLocalLogin, applied to the password field: clear watchers, set text from
     * hc or empty, then attach a watcher that clears the error on edit.
     */
    public static EditText bindLocalPassword(View rootView, Fragment fragment, HcSystem hc) {
        final EditTextExtended localPassword = (EditTextExtended) rootView.findViewById(R.id.localPassword);
        localPassword.clearWatchers();
        localPassword.setError(null);
        if (hc != null) {
            localPassword.setText(hc.getLocalPassword());
        } else {
            localPassword.setText("");
        }
        localPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                localPassword.setError(null);
            }
        });
        return localPassword;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before onCreateView, because initViews uses the injected client
        // and the fingerprint manager.
        App.getInstance2().getComponent().inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A fragment that comes back reuses the built view as it is; onResume refreshes the parts
        // that may be stale.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_configuration, container, false);
        initViews();
        return rootView;
    }

    void initViews() {
        settingsScrollView = (ScrollView) rootView.findViewById(R.id.settingsScrollView);
        findButton = (Button) rootView.findViewById(R.id.settingsFind);
        updateButton = (Button) rootView.findViewById(R.id.updateHc);
        hcUpdateLayout = (RelativeLayout) rootView.findViewById(R.id.hcUpdateLayout);
        hcNameText = (TextView) rootView.findViewById(R.id.hcName);
        hcVersionText = (TextView) rootView.findViewById(R.id.hcVersion);
        hcNameAndVersionLayout = (LinearLayout) rootView.findViewById(R.id.hcNameAndVersion);

        initWearSceneButton();

        // Sets findButton's label when connected, so it runs after findButton is looked up.
        updateHcHeader();

        findButton.setOnClickListener(view -> onChangeHcClicked(view));
        ((Button) rootView.findViewById(R.id.settingsRefresh)).setOnClickListener(view -> onRefreshClicked(view));

        initRalmefenIdSection2();

        ((Button) rootView.findViewById(R.id.settingsTurnOffAlarm)).setOnClickListener(view -> onTurnOffAlarmClicked(view));
        ((Button) rootView.findViewById(R.id.settingsWake)).setOnClickListener(view -> onWakeDevicesClicked(view));
        initAlarmSections();
        initSsidSlide();
        gpsAccuracyText = (TextView) rootView.findViewById(R.id.settingsGpsAccuracyTextView);
        gpsAccuracySeekBar = (SeekBar) rootView.findViewById(R.id.settingsGpsAccuracySeekBar);
        gpsAccuracySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                BaseApplication.logDebug("onProgressChanged");
                // Slider progress p maps to (p + 1) * 5 metres, so progress 0 shows 5m and
                // progress 3 shows 20m.
                gpsAccuracyText.setText((seekBar.getProgress() + 1) * 5 + "m");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is saved and logged only when the drag ends, not on every step.
                // Progress 3 stores 20.
                String accuracyString = String.valueOf((seekBar.getProgress() + 1) * 5);
                backendSettings.setGpsAccuracy((seekBar.getProgress() + 1) * 5);
                AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.LOCATION_SETTING, AnalyticsManager.EventAction.CHANGE, accuracyString);
            }
        });

        // Reverse of the mapping, using integer division. A stored 20 gives 20 / 5 - 1 = 3, and a
        // stored 22 also gives 3, which then displays as 20m.
        gpsAccuracySeekBar.setProgress((backendSettings.getGpsAccuracy() / 5 - 1));
        gpsAccuracyText.setText((gpsAccuracySeekBar.getProgress() + 1) * 5 + "m");

        rootView.findViewById(R.id.settingsGpsInfoButton).setOnClickListener(view -> onGpsInfoClicked(view));
        rootView.findViewById(R.id.settingsPinInfo).setOnClickListener(view -> onPinInfoClicked(view));

        // The flag is reset before performClick so that any rebuild the click causes does not open
        // server selection a second time.
        if (autoFind) {
            autoFind = false;
            findButton.performClick();
        }

        dimScreenSlide = (ControlBinarySlide) rootView.findViewById(R.id.settingsDimmScreen);
        keepScreenOnSlide = (ControlBinarySlide) rootView.findViewById(R.id.settingsKeepScreenOnBinarySlide);


        rodoGapAcceptanceLayout = (ViewGroup) rootView.findViewById(R.id.settingRodoGapAcceptance);
        widgetAcceptanceSlide = (ControlBinarySlide) rootView.findViewById(R.id.settingRodoGapWidgetAcceptanceSlide);
        watchAcceptanceSlide = (ControlBinarySlide) rootView.findViewById(R.id.settingRodoGapWatchAcceptanceSlide);

        pinSlide = (ControlBinarySlide) rootView.findViewById(R.id.settingsPinSlide);

        // Keep-screen-on has to be set up first, because initDimScreenSlide enables the dim slide
        // based on keepScreenOnSlide.isChecked().
        initKeepScreenOnSlide();
        initDimScreenSlide();
        initRodoGapSlides();

        // One-shot flag from the activity: scroll to the Rodo section once, then clear the flag so
        // later builds do not scroll.
        if (getDebugActivity().isContentReady()) {
            scrollToRodoGap();
            getDebugActivity().setContentReady(false);
        }
        initPinSlide();
        updatePushSoundSection();
    }

    private void onChangeHcClicked(View view) {
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.SETTINGS, AnalyticsManager.EventAction.CHANGE_HC, "");
        getDebugActivity().showFragmentInStack(NavigationActivity.SETTINGS_PAGE, ManageServersFragment.class, true);
    }

    private void onRefreshClicked(View view) {
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.SETTINGS, AnalyticsManager.EventAction.REFRESH, "");

        // Refresh mode is set before the activity restarts, so the new activity starts with it
        // already on.
        backendSettings.setRefreshDataMode(true);
        getDebugActivity().restartRefresh();
        ActivityUtils.restartActivity(getActivity());

    }

    private static void onTurnOffAlarmClicked(View view) {
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.SETTINGS, AnalyticsManager.EventAction.ALARM_TURN_OFF, "");
        AlarmController.getInstance().turnOffAlarmFrame();
    }

    private static void onWakeDevicesClicked(View view) {
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.SETTINGS, AnalyticsManager.EventAction.WAKE_DEVICES, "");
        AlarmController.getInstance().wakeUpAllDevices();
    }

    private void onGpsInfoClicked(View view) {
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.LOCATION_SETTING, AnalyticsManager.EventAction.INFO, "");
        getDebugActivity().navigationState.showResources(R.string.settings_location_info_alert_title, R.string.settings_location_info_alert_message);
    }

    private void onPinInfoClicked(View view) {
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.PIN_SETTING, AnalyticsManager.EventAction.INFO, "");
        getDebugActivity().navigationState.showResources(R.string.settings_pin_info_alert_title, R.string.settings_pin_info_alert_message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111 is the request code used when picking a push sound
        if (resultCode == Activity.RESULT_OK && requestCode == 1111) {
            ServiceLocator.getInstance().getRingtoneSettings().onRingtonePicked(data);
            updatePushSoundSection();
        }
    }

    /**
     * On Android 8 (API 26) and later, the slide and the sound name are hidden and the button
     * opens the system notification-channel settings. On older versions the button is dimmed to
     * half alpha and disabled while the custom sound is off. Listeners are attached on both paths,
     * and the method runs again after a sound is picked.
     */
    private void updatePushSoundSection() {
        Button setPushSoundButton = (Button) rootView.findViewById(R.id.settingsSetPushSound);
        ControlBinarySlide customPushSoundSlide = (ControlBinarySlide) rootView.findViewById(R.id.customPushSoundSlide);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hidePushSoundSlide(setPushSoundButton, customPushSoundSlide);
        } else {
            customPushSoundSlide.setChecked(ServiceLocator.getInstance().getRingtoneSettings().isCustomSoundEnabled());
            boolean pushSoundEnabled = ServiceLocator.getInstance().getRingtoneSettings().isCustomSoundEnabled();
            setPushSoundButton.setEnabled(pushSoundEnabled);
            setPushSoundButton.setAlpha(pushSoundEnabled ? 1f : 0.5f);
            updatePushSoundName();
        }
        setPushSoundButton.setOnClickListener(view -> onPushSoundClicked(view));
        customPushSoundSlide.setOnCheckedChangeListener(enabled -> setPushSoundEnabled(setPushSoundButton, enabled));
    }

    private void onPushSoundClicked(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            openChannelSettings();
        } else {
            pickPushSound();
        }
    }

    /**
     * Saves the choice first, then updates the button and the label so they show the stored state.
     */
    private void setPushSoundEnabled(Button setPushSoundButton, Boolean enabled) {
        ServiceLocator.getInstance().getRingtoneSettings().setCustomSoundEnabled(enabled);
        setPushSoundButton.setEnabled(enabled);
        setPushSoundButton.setAlpha(enabled ? 1f : 0.5f);
        updatePushSoundName();
    }

    private void hidePushSoundSlide(Button setPushSoundButton, ControlBinarySlide customPushSoundSlide) {
        customPushSoundSlide.setVisibility(View.GONE);
        setPushSoundButton.setEnabled(true);
        ((TextView) rootView.findViewById(R.id.settingsPushSundName)).setVisibility(View.GONE);
    }

    /**
     * A null title or a disabled custom sound both show the default-sound text in the same
     * template, so the label never shows a sound that is not in use.
     */
    private void updatePushSoundName() {
        TextView pushSoundName = (TextView) rootView.findViewById(R.id.settingsPushSundName);
        String soundName = ServiceLocator.getInstance().getRingtoneSettings().getSoundTitle(getContext());
        Resources resources = getResources();
        if (soundName == null || !ServiceLocator.getInstance().getRingtoneSettings().isCustomSoundEnabled()) {
            pushSoundName.setText(String.format(resources.getString(R.string.settings_selected_push_sound), resources.getString(R.string.settings_default_sound)));
        } else {
            pushSoundName.setText(String.format(resources.getString(R.string.settings_selected_push_sound), soundName));
        }
    }

    private void openChannelSettings() {
        // EXTRA_CHANNEL_ID must equal the id used to create the app's notification channel for the
        // system screen to open that channel's settings.
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, getApp().getPackageName())
                .putExtra(Settings.EXTRA_CHANNEL_ID, "channel general notification");
        startActivity(intent);
    }

    private void pickPushSound() {
        Intent chooser = ServiceLocator.getInstance().getRingtoneSettings().createPickerIntent();
        // The result comes back through onActivityResult with the same request code, and there the
        // picked sound is stored.
        startActivityForResult(chooser, 1111);
    }


    private void initWearSceneButton() {
        rootView.findViewById(R.id.settingsWearSceneSelectionButton).setOnClickListener(view -> onWearSceneSelectClicked(view));

    }

    private void onWearSceneSelectClicked(View view) {
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.WEAR_SCENES, RunProgramEvent.SELECT, "from settings");
        getDebugActivity().startGpsFlow();
    }

    /**
     * Connected means the activity's connected flag is set and the HC serial is neither null nor
     * empty; a serial of "" counts as not connected.
     */
    private boolean isHcConnected() {
        return getDebugActivity().connected && ConnectionManager.getInstance().getHcSerial() != null && !ConnectionManager.getInstance().getHcSerial().equals("");
    }

    private void updateHcHeader() {
        // When disconnected, the update section is hidden along with the header, so an update
        // button cannot show without a connected HC.
        if (isHcConnected()) {
            hcNameAndVersionLayout.setVisibility(View.VISIBLE);
            updateHcUpdateSection();
            String hcNameTextValue = ConnectionManager.getInstance().getHcSerial();
            // The header shows the serial, not a name. The version reads as the label, a space,
            // the soft version, and " beta" for beta profiles.
            String hcVersionTextValue = getResources().getString(R.string.hc_version) + " " + HomeCenterState.getInstance().getProfile().getSoftVersion();
            String beta = "";
            if (HomeCenterState.getInstance().getProfile().getBeta()) {
                beta = " beta";
            }
            BaseApplication.logDebug("hcName: " + hcNameTextValue + " | hcVersion: " + hcVersionTextValue + beta);
            hcNameText.setText(hcNameTextValue);
            hcVersionText.setText(hcVersionTextValue + beta);
            findButton.setText(R.string.choose_another_central);
        } else {
            hcNameAndVersionLayout.setVisibility(View.GONE);
            hcUpdateLayout.setVisibility(View.GONE);
        }
    }

    private void updateHcUpdateSection() {
        // Visible only when a stable update is available. The click listener is attached again on
        // each refresh.
        hcUpdateLayout.setVisibility(ServiceLocator.getInstance().getUpdateChecker().isUpdateStableAvailable() ? View.VISIBLE : View.GONE);
        updateButton.setOnClickListener(view -> onHcUpdateClicked(view));
    }

    private void onHcUpdateClicked(View view) {
        getDebugActivity().showUpdateWizard();
    }

    /**
     * Runs again on each resume, so the shown login follows the cloud node's current state.
     */
    private void initRalmefenIdSection2() {
        BaseApplication.logCustom("dialog", "initRalmefenIdSection()");
        ((Button) rootView.findViewById(R.id.ralmefenIdSettingsConfigure)).setOnClickListener(this::onRalmefenIdConfigureClicked);
        CloudLoginTextHelper.showCloudLogin((TextView) rootView.findViewById(R.id.ralmefenIdLogin), ralmefenIdClient.getCloudNode());
    }

    private void onRalmefenIdConfigureClicked(View view) {
        getDebugActivity().resetFlow();
        // The previous flow is reset before a new Ralmefen ID flow is started.
        getDebugActivity().startRalmefenIdFlow(new RalmefenIdSettingsRouter(new WizardFragmentRegistry(getActivity())), new WizardState(wizardStore, ralmefenIdClient));
    }

    private void initAlarmSections() {
        initNewAlarmMode();
        initFingerprintSlide();
    }

    private void initSsidSlide() {
        ControlBinarySlide ssidSlide = (ControlBinarySlide) rootView.findViewById(R.id.settingsSSIDConnectingSlide);
        ssidSlide.setChecked(backendSettings.getUseSsid());
        ssidSlide.setOnCheckedChangeListener(this::onSsidConnectingChanged);
    }

    private void onSsidConnectingChanged(Boolean checked) {
        // The setting is saved before the info dialog appears. The dialog only informs and appears
        // only when turning the option on.
        backendSettings.setUseSsid(checked);
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.SSID_CONNECTION, AnalyticsManager.EventAction.CHANGE, checked.toString());
        if (checked) {
            showSsidInfoDialog();
        }
    }

    private void initKeepScreenOnSlide() {
        keepScreenOnSlide.setChecked(backendSettings.getKeepScreenOn());
        keepScreenOnSlide.setOnCheckedChangeListener(this::onKeepScreenOnChanged);
    }

    /**
     * Saves the setting and calls onAppStarted on the background services, then enables the dim
     * slide only while keep-screen-on is on. If dimming is already on, it also calls
     * onUserInteraction, the same call the dim toggle makes when it is enabled.
     */
    private void onKeepScreenOnChanged(Boolean checked) {
        backendSettings.setKeepScreenOn(checked);
        getDebugActivity().backgroundServices.onAppStarted();
        setSlideEnabled(dimScreenSlide, checked);
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.KEEP_SCREEN_ON, AnalyticsManager.EventAction.CHANGE, checked.toString());
        if (checked) {
            getDebugActivity().enableKeepScreenOn();
            if (backendSettings.getDimmScreen()) {
                getDebugActivity().backgroundServices.onUserInteraction();
            }
        } else {
            getDebugActivity().disableKeepScreenOn();
        }
    }

    private void initDimScreenSlide() {
        // Called from both initViews and onResume, so the dim slide's enabled state follows
        // keep-screen-on after returning to the screen.
        setSlideEnabled(dimScreenSlide, keepScreenOnSlide.isChecked());
        dimScreenSlide.setChecked(backendSettings.getDimmScreen());
        dimScreenSlide.setOnCheckedChangeListener(this::onDimScreenChanged);
    }

    private void onDimScreenChanged(Boolean checked) {
        backendSettings.setDimmScreen(checked);
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.DIM_SCREEN,
                DimmingEvent.DIM_SETTING_CHANGE, checked.toString());
        // Turning dimming on calls onUserInteraction and turning it off calls onAppStarted,
        // matching the calls made on the keep-screen-on path.
        if (checked) {
            getDebugActivity().backgroundServices.onUserInteraction();
        } else {
            getDebugActivity().backgroundServices.onAppStarted();
        }
    }

    /**
     * Reads both consent values from the Rodo manager. The watch slide shows its stored value but
     * is disabled when no wear app is present. The method also runs after each consent dialog
     * closes, to match the slides to what was stored.
     */
    private void initRodoGapSlides() {
        widgetAcceptanceSlide.setChecked(ServiceLocator.getInstance().getRodoManager().isWidgetRodoAccepted());
        widgetAcceptanceSlide.setOnCheckedChangeListener(this::onRodoGapWidgetChanged);

        watchAcceptanceSlide.setChecked(ServiceLocator.getInstance().getRodoManager().isWatchRodoAccepted());
        setSlideEnabled(watchAcceptanceSlide, ServiceLocator.getInstance().getRodoManager().hasWearApp());
        watchAcceptanceSlide.setOnCheckedChangeListener(this::onRodoGapWatchChanged);
    }

    private void onRodoGapWidgetChanged(Boolean checked) {
        // Turning on does not store consent; the dialog decides. Turning off stores false right
        // away.
        if (checked) {
            showWidgetRodoGapDialog();
        } else {
            ServiceLocator.getInstance().getRodoManager().setWidgetRodoAccepted(false);
        }
    }

    private void onRodoGapWatchChanged(Boolean checked) {
        if (checked) {
            showWatchRodoGapDialog();
        } else {
            // The watch is told about the withdrawal as well as the local store.
            ServiceLocator.getInstance().getRodoManager().setWatchRodoAccepted(false);
            WearMessenger.getInstance(getActivity()).sendRodoAcceptance(false);
        }
    }

    private void scrollToRodoGap() {
        // Posting delays the scroll until after layout; before layout, getTop of the Rodo section
        // would still be zero.
        settingsScrollView.post(() -> scrollToRodoGapLayout());
    }

    private void scrollToRodoGapLayout() {
        settingsScrollView.smoothScrollTo(0, rodoGapAcceptanceLayout.getTop());
    }

    private void initPinSlide() {
        pinSlide.setChecked(backendSettings.getPinProtection());
        pinSlide.setOnCheckedChangeListener(this::onPinSettingChanged);
    }

    private void onPinSettingChanged(Boolean checked) {
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.PIN_SETTING, AnalyticsManager.EventAction.CHANGE, checked.toString());
        // Turning on only opens the set-PIN dialog and does not store true here. Turning off
        // disables PIN protection immediately.
        if (checked) {
            getDebugActivity().getSessionHelper().showSetPinForAppDialog();
        } else {
            backendSettings.setPinProtection(false);
        }
    }

    private void initNewAlarmMode() {
        ViewGroup chooseAlarm = (ViewGroup) rootView.findViewById(R.id.chooseAlarmLayout);
        // On an HC older than 400, the whole alarm-mode section is hidden and no listener is
        // attached.
        if (HcVersion.isAtLeast400()) {
            ControlBinarySlide controlBinarySlide = (ControlBinarySlide) rootView.findViewById(R.id.settingsNewAlarmModeControlBinarySlide);
            controlBinarySlide.setChecked(backendSettings.isNewAlarmMode());
            controlBinarySlide.setOnCheckedChangeListener(this::onNewAlarmModeChanged);
        } else {
            chooseAlarm.setVisibility(View.GONE);
        }
    }

    private void onNewAlarmModeChanged(Boolean checked) {
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.ALARM, AlarmModeEvent.USES_NEW_ALARM, checked.toString());
        // The mode is saved before showAlarmPage, so the alarm page opens with the mode just
        // chosen.
        backendSettings.setNewAlarmMode(checked);
        NavigationActivity.showAlarmPage(getDebugActivity());
    }

    private void initFingerprintSlide() {
        ControlBinarySlide fingerprintSlide = (ControlBinarySlide) rootView.findViewById(R.id.settingsUseFingerprintControlBinarySlide);
        // The checked state is set before any listener is attached. When fingerprint is
        // unavailable, the slide is greyed out with no listener, so it cannot be toggled.
        setFingerprintChecked(fingerprintSlide, ConnectionManager.getInstance());
        if (fingerprintManager.isAvailable()) {
            bindFingerprintListener(fingerprintSlide);
            AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.FINGERPRINT, AnalyticsManager.EventAction.AVAILABLE, String.valueOf(true));
        } else {
            disableFingerprintSlide(fingerprintSlide);
            AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.FINGERPRINT, AnalyticsManager.EventAction.AVAILABLE, String.valueOf(false));
        }
    }

    private void showSsidInfoDialog() {
        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.settings_ssid_info_alert_message)
                .setPositiveButton(R.string.ok, SettingsFragment::onSsidInfoOk)
                .show();
    }

    /**
     * Half alpha shows a disabled slide. Both the alpha and the enabled state change together, so
     * the look always matches the behaviour.
     */
    private void setSlideEnabled(ControlBinarySlide slide, boolean enabled) {
        slide.setAlpha(enabled ? 1f : 0.5f);
        slide.setEnabled(enabled);
    }

    private void showWidgetRodoGapDialog() {
        try {
            // Accept stores true; the cancel action and the back key both store false. If building
            // the dialog throws HudException, it is logged and nothing is shown.
            HudDialog dialog = new HudDialog.HudDialogBuilder(getDebugActivity(), R.style.hc_wizard_dialog, R.string.rodo_gap_fhud_widget_content)
                    .addAction(new HudAction(getResources().getString(R.string.rodo_gap_fhud_widget_cancel),
                            () -> onWidgetGapCancelled()))
                    .addAction(new HudAction(getResources().getString(R.string.rodo_gap_fhud_widget_accept), SettingsFragment::onWidgetGapAccepted)).build();
            // Android calls the cancel listener and then the dismiss listener, so a back press
            // first stores false and then reloads the slides.
            dialog.setOnCancelListener(SettingsFragment::onWidgetGapDismissed);
            // Runs after every close path, whether accept, cancel or back, and redraws the slides
            // from the stored consent.
            dialog.setOnDismissListener(this::refreshRodoSlides);
            dialog.show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    /**
     * Static because it only touches the Rodo manager. The watch versions below also need the
     * activity to reach WearMessenger.
     */
    private static void onWidgetGapCancelled() {
        ServiceLocator.getInstance().getRodoManager().setWidgetRodoAccepted(false);
    }

    private static void onWidgetGapAccepted() {
        ServiceLocator.getInstance().getRodoManager().setWidgetRodoAccepted(true);
    }

    private static void onWidgetGapDismissed(DialogInterface dialog) {
        ServiceLocator.getInstance().getRodoManager().setWidgetRodoAccepted(false);
    }

    private void refreshRodoSlides(DialogInterface dialog) {
        initRodoGapSlides();
    }

    /**
     * Like the widget dialog, except that each choice is also sent to the watch through
     * WearMessenger.
     */
    private void showWatchRodoGapDialog() {
        try {
            HudDialog dialog = new HudDialog.HudDialogBuilder(getDebugActivity(), R.style.hc_wizard_dialog, R.string.rodo_gap_fhud_watch_content)
                    .addAction(new HudAction(getResources().getString(R.string.rodo_gap_fhud_watch_cancel),
                            () -> onWatchGapCancelled()))
                    .addAction(new HudAction(getResources().getString(R.string.rodo_gap_fhud_watch_accept), this::onWatchGapAccepted)).build();
            // Cancel runs before dismiss, so withdrawal is stored and sent to the watch before the
            // slides are reloaded.
            dialog.setOnCancelListener(this::onWatchGapDismissed);
            dialog.setOnDismissListener(this::refreshRodoSlidesAfterWatch);
            dialog.show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    private void onWatchGapCancelled() {
        ServiceLocator.getInstance().getRodoManager().setWatchRodoAccepted(false);
        WearMessenger.getInstance(getActivity()).sendRodoAcceptance(false);
    }

    private void onWatchGapAccepted() {
        ServiceLocator.getInstance().getRodoManager().setWatchRodoAccepted(true);
        WearMessenger.getInstance(getActivity()).sendRodoAcceptance(true);
    }

    private void onWatchGapDismissed(DialogInterface dialog) {
        ServiceLocator.getInstance().getRodoManager().setWatchRodoAccepted(false);
        WearMessenger.getInstance(getActivity()).sendRodoAcceptance(false);
    }

    private void refreshRodoSlidesAfterWatch(DialogInterface dialog) {
        initRodoGapSlides();
    }

    /**
     * The slide is checked only when all three hold: the HC is connected, a PIN is set up, and the
     * fingerprint sensor is available. The ConnectionManager singleton is passed as the HcSystem
     * whose PIN is checked.
     */
    private void setFingerprintChecked(ControlBinarySlide fingerprintSlide, HcSystem hc) {
        if (isHcConnected() && hc.isPinConfigured() && fingerprintManager.isAvailable()) {
            fingerprintSlide.setChecked(true);
        } else {
            fingerprintSlide.setChecked(false);
        }
    }

    private void bindFingerprintListener(ControlBinarySlide fingerprintSlide) {
        fingerprintSlide.setOnCheckedChangeListener(this::onFingerprintChanged);
    }

    private void onFingerprintChanged(Boolean checked) {
        // Turning on asks for the PIN in a dialog. Turning off clears the stored PIN by setting it
        // to an empty string. The change is logged in both cases.
        if (checked) {
            getDebugActivity().getSessionHelper().showPinForFingerprintDialog();
        } else {
            ConnectionManager.getInstance().setPin("");
        }
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.FINGERPRINT, AnalyticsManager.EventAction.CHANGE, String.valueOf(checked));
    }

    private void disableFingerprintSlide(ControlBinarySlide fingerprintSlide) {
        setSlideEnabled(fingerprintSlide, false);
    }

    /**
     * These sections are re-read on every resume because the cached root view skips initViews. HC
     * editing support, the Ralmefen ID login and the keep-screen-on state may have changed while the
     * screen was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        BaseApplication.logCustom("dialog", "onResume");
        updateHcHeader();
        updateDeviceSections();
        initRalmefenIdSection2();
        initDimScreenSlide();
    }

    @Override
    public void onPause() {
        BaseApplication.logCustom("dialog", "onPause");
        // The keyboard is hidden before super.onPause while the fragment's views are still
        // attached.
        UiUtils.hideKeyboard(getDebugActivity(), rootView);
        super.onPause();
    }

    @Override
    public String getScreenName() {
        return "Settings";
    }

    @Override
    protected int getTitleResId() {
        return R.string.settings_title;
    }


    private void updateDeviceSections() {
        View addRemoveDeviceContainer = rootView.findViewById(R.id.settingsAddRemoveDeviceContainer);
        View addRemoveRoomContainer = rootView.findViewById(R.id.settingsAddRemoveRoomContainer);
        View addRemoveSectionContainer = rootView.findViewById(R.id.settingsAddRemoveSectionContainer);
        // All three add and remove sections are shown only for HC 400 and later. Their click
        // listeners are attached again on each resume.
        if (HcVersion.isAtLeast400()) {
            addRemoveDeviceContainer.setVisibility(View.VISIBLE);
            addRemoveRoomContainer.setVisibility(View.VISIBLE);
            addRemoveSectionContainer.setVisibility(View.VISIBLE);

            initDeviceButtons();
            initRoomButtons();
            initSectionButtons();

        } else {
            addRemoveDeviceContainer.setVisibility(View.GONE);
            addRemoveRoomContainer.setVisibility(View.GONE);
            addRemoveSectionContainer.setVisibility(View.GONE);
        }

    }

    private void initDeviceButtons() {
        rootView.findViewById(R.id.settingsAddDevice).setOnClickListener(this::onAddDeviceClicked);
        rootView.findViewById(R.id.settingsRemoveDevice).setOnClickListener(this::onRemoveDeviceClicked);
    }

    private void onAddDeviceClicked(View view) {
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, "from settings");
        openAddDeviceScreen(AddDeviceFlow.FlowType.ADD_DEVICE_OR_CAMERA);
    }

    private void onRemoveDeviceClicked(View view) {
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.DELETE, "from settings");
        openAddDeviceScreen(AddDeviceFlow.FlowType.DELETE_DEVICE);
    }

    /**
     * The permission check runs first, so when both checks fail the user sees the no-permission
     * toast. Only superuser profiles get past it.
     */
    private void openAddDeviceScreen(AddDeviceFlow.FlowType flowType) {
        if (!hasDevicePermission()) {
            BaseApplication.getInstance().showToast(R.string.add_device_no_permission).show();
            return;
        }
        if (!isHcConnected()) {
            BaseApplication.getInstance().showToast(R.string.not_connected_to_hc).show();
            return;
        }
        getDebugActivity().startAddDevice(flowType);
    }

    private boolean hasDevicePermission() {
        return HomeCenterState.getInstance().getProfile().isSuperuser();
    }

    private void initRoomButtons() {
        rootView.findViewById(R.id.settingsAddRoom).setOnClickListener(this::onAddRoomClicked);
        rootView.findViewById(R.id.settingsDeleteRoom).setOnClickListener(this::onDeleteRoomClicked);
    }

    private void onAddRoomClicked(View view) {
        // Analytics for rooms and sections is recorded after the open attempt, and even when the
        // guards above refuse it.
        openAddDeviceScreen(AddDeviceFlow.FlowType.ADD_ROOM);
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.ROOM, AnalyticsManager.EventAction.CLICK_ADD, "from settings");
    }

    private void onDeleteRoomClicked(View view) {
        openAddDeviceScreen(AddDeviceFlow.FlowType.DELETE_ROOM);
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.ROOM, AnalyticsManager.EventAction.CLICK_DELETE, "from settings");
    }

    private void initSectionButtons() {
        rootView.findViewById(R.id.settingsAddSection).setOnClickListener(this::onAddSectionClicked);
        rootView.findViewById(R.id.settingsRemoveSection).setOnClickListener(this::onDeleteSectionClicked);
    }

    private void onAddSectionClicked(View view) {
        openAddDeviceScreen(AddDeviceFlow.FlowType.ADD_SECTION);
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.SECTION, AnalyticsManager.EventAction.CLICK_ADD, "from settings");
    }

    private void onDeleteSectionClicked(View view) {
        openAddDeviceScreen(AddDeviceFlow.FlowType.DELETE_SECTION);
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.SECTION, AnalyticsManager.EventAction.CLICK_DELETE, "from settings");
    }
    private static void onSsidInfoOk(DialogInterface dialog, int id) {
    }
    /**
     * Always true, so this screen never waits for data before showing.
     */
    @Override
    protected boolean isReady() {
        return true;
    }
}
