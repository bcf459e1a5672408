/*
 * Base dialog that shows one Popup from the activity's PopupManager: title texts, an image
 * downloaded through the API service, up to three buttons and optional checkbox controls.
 * Subclasses supply the hooks for button count, image, popup type and animation. A button click
 * either dials the emergency number, runs a custom listener, or sends the chosen index and
 * checkbox values through PopupRemoteService, then archives the popup or closes the dialog as the
 * button asks. refreshPopup and the event bus keep the dialog in step with the manager: it moves
 * to the next current popup once an animation ends, or closes when none remain.
 */
package com.ralmefen.backend.customViews;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.AnimationEndListener;
import com.ralmefen.backend.homeNotifications.AdditionalControl;
import com.ralmefen.backend.homeNotifications.Popup;
import com.ralmefen.backend.homeNotifications.PopupButton;
import com.ralmefen.backend.homeNotifications.PopupManager;
import com.ralmefen.backend.homeNotifications.PopupRemoteService;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.CameraDownloadArgs;
import com.nineoldandroids.animation.Animator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PopupView extends BaseDialog {

    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView contentTitleView;
    protected TextView contentBodyView;
    protected ImageView popupImageView;
    protected CheckBox additionalCheckBox;
    protected Button button1;
    protected Button button2;
    protected Button button3;
    protected Popup popup;
    protected PopupRemoteService remoteService = new PopupRemoteService();
    protected PopupManager popupManager;
    /**
     * Holds 1 for history and removed popups, while setButtonCount receives 0 in those cases.
     */
    int buttonCount = 0;

    public PopupView(BaseActivity dialog, Popup popup) {
        super(dialog);
        this.popup = popup;
        // refreshAlarmDevices and initView run inside this constructor, so subclass overrides run
        // before the subclass's own field initializers.
        popupManager = dialog.homeNotifications;
        refreshAlarmDevices();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        bindPopupContent();
        setPopupType(popup.type);
    }

    protected void bindPopupContent() {
        titleView.setText(popup.title);
        subtitleView.setText(popup.subtitle);
        // The content title is hidden when it is null or empty.
        if (popup.contentTitle != null && !popup.contentTitle.isEmpty()) {
            contentTitleView.setVisibility(VISIBLE);
            contentTitleView.setText(popup.contentTitle);
        } else {
            contentTitleView.setVisibility(GONE);
        }
        contentBodyView.setText(popup.contentBody);
        // These listeners are set before setupButtons, which replaces button1's listener for
        // history and removed popups.
        button1.setOnClickListener(button1ClickListener);
        button2.setOnClickListener(button2ClickListener);
        button3.setOnClickListener(button3ClickListener);

        contentBodyView.setGravity(popup.gravity);
        contentTitleView.setGravity(popup.gravity);
        setupButtons();
        loadPopupImage();
        setupAdditionalControls();
    }

    private void setupButtons() {
        // Both single-button branches set the first button's type to STANDARD, so a CALL_112 or
        // custom-click type on it no longer applies; both need at least one button in the list.
        if (popup.historyEntry) {
            buttonCount = 1;
            setButtonCount(0);
            button1.setText(R.string.popups_dialog_remove_button);
            button1.setOnClickListener(removeFromHistoryClickListener);
            popup.buttons.get(0).setType("STANDARD");
        } else {
            if (popup.isRemoved) {
                buttonCount = 1;
                setButtonCount(0);
                button1.setText(R.string.ok);
                button1.setOnClickListener(removedClickListener);
                popup.buttons.get(0).setType("STANDARD");
            } else {
                // Captions are set for up to three buttons, but setButtonCount gets the full list
                // size; an empty list fails at get(0).
                buttonCount = popup.buttons.size();
                setButtonCount(buttonCount);
                button1.setText(popup.buttons.get(0).getCaption());
                if (popup.buttons.size() >= 2) {
                    button2.setText(popup.buttons.get(1).getCaption());
                }
                if (popup.buttons.size() >= 3) {
                    button3.setText(popup.buttons.get(2).getCaption());
                }
            }
        }
    }

    /**
     * The image is requested at the camera_image_size dimension; on failure the image view stays
     * as initImage left it.
     */
    private void loadPopupImage() {
        initImage();
        ResponseCallback popupImageCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                showImage((Bitmap) object);
            }

            @Override
            public void onFailure(Object error) {
                onImageError((ApiException) error);
            }

            public void showImage(Bitmap bitmap) {
                popupImageView.setImageBitmap(bitmap);
            }

            public void onImageError(ApiException error) {
            }
        };

        int imageSize = (int) BaseApplication.getAppContext().getResources().getDimension(R.dimen.camera_image_size);
        apiService.sendWithCallback(new CameraDownloadArgs(popup.img, "", "", imageSize, 0), popupImageCallback);
    }

    protected abstract void setButtonCount(int count);

    protected abstract void initImage();

    protected abstract void setAnimationListener(AnimationEndListener animationEndListener);

    protected abstract void setPopupType(String type);

    protected abstract void runAfterAnimation(AnimationEndListener animationEndListener);

    protected abstract void refreshAlarmDevices();

    /**
     * Hides the checkbox first, so only a popup with a checkbox control shows it; with several
     * checkbox controls, the single view ends up bound to the last one.
     */
    protected void setupAdditionalControls() {
        hideAdditionalCheckBox();
        if (!popup.hasAdditionalControls()) {
            return;
        }

        for (final AdditionalControl control : popup.additionalControls) {
            if (control.getType().equals("checkbox")) {
                bindCheckBox(control);
            }
        }
    }

    protected void hideAdditionalCheckBox() {
        additionalCheckBox.setVisibility(GONE);
    }

    protected void bindCheckBox(final AdditionalControl control) {
        additionalCheckBox.setVisibility(VISIBLE);
        additionalCheckBox.setText(control.getText());
        // The listener is removed before the reset, so setChecked(false) on a reused checkbox
        // doesn't write into the previous control; the new control starts false to match.
        additionalCheckBox.setOnCheckedChangeListener(null);
        additionalCheckBox.setChecked(false);
        control.setBoolValue(false);
        additionalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                control.setBoolValue(isChecked);
            }
        });
    }

    protected OnClickListener button1ClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClicked(0, true);
        }
    };

    protected OnClickListener button2ClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClicked(1, true);
        }
    };

    protected OnClickListener button3ClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClicked(2, true);
        }
    };

    /**
     * Removed popups send no action; only the button's archive and close handling runs.
     */
    protected OnClickListener removedClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClicked(0, false);
        }
    };

    protected OnClickListener removeFromHistoryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            handleRemovingFromHistory();
        }
    };

    public Popup getPopup() {
        return popup;
    }

    /**
     * Moves on when the shown popup is no longer the manager's current one, or when either is
     * null; otherwise it only lays out the buttons again, picking up changes to isRemoved or
     * historyEntry.
     */
    public void refreshPopup() {
        if (popup == null || popupManager.getCurrentPopup() == null ||
                popup.id != popupManager.getCurrentPopup().id) {
            showNextPopup();
        } else {
            setupButtons();
        }
    }

    /**
     * Closes when the manager has no current popups. Otherwise the new popup is taken at once but
     * bound only when the subclass's animation ends, after which runAfterAnimation(null) runs.
     */
    public void showNextPopup() {
        if (!popupManager.hasCurrentPopups()) {
            close2();
            return;
        }
        popup = popupManager.getCurrentPopup();
        setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bindPopupContent();
                setPopupType(popup.type);
                runAfterAnimation(null);
            }
        });
    }

    /**
     * A CALL_112 button dials and returns before anything else, so it never archives or closes. A
     * custom-click button runs its listener instead of sending the action; other buttons send only
     * when sendAction is true. The button then decides removal and closing.
     */
    protected void onButtonClicked(int position, boolean sendAction) {
        PopupButton button = popup.buttons.get(position);
        if (isCall112Button(button)) {
            callEmergency();
            return;
        }
        if (isCustomClickButton(button)) {
            button.getOnPopupButtonClick()
                    .onClick();
        } else if (sendAction) {
            String controlsJson = buildAdditionalControlsJson();
            remoteService.sendPopupAction(popup.id, position, controlsJson);
        }
        handleButtonAction(button);
    }

    private boolean isCall112Button(PopupButton button) {
        return button.getType() != null && button.getType().equals("CALL_112");
    }

    private void callEmergency() {
        final PopupView arglessCall = this;
        ServiceLocator.getInstance().getPhoneCallerApi().callNumber("112", () -> {
            arglessCall.dialEmergency();
        });
    }

    private void dialEmergency() {
        activity.checkPermissions();
    }

    /**
     * Needs both the type and a listener; a CUSTOM_CLICK_LISTENER button without a listener is
     * handled like a standard one.
     */
    private boolean isCustomClickButton(PopupButton button) {
        return "CUSTOM_CLICK_LISTENER"
                .equals(button.getType()) && button.getOnPopupButtonClick() != null;
    }

    /**
     * Builds {"additionalControls":[...]} with one toJson entry per control; a popup without
     * controls sends an empty array.
     */
    private String buildAdditionalControlsJson() {
        JSONObject json = new JSONObject();
        JSONArray controlsJson = new JSONArray();
        if (popup.hasAdditionalControls()) {
            for (AdditionalControl control : popup.additionalControls) {
                controlsJson.put(control.toJson());
            }
        }
        try {
            json.put("additionalControls", controlsJson);
        }
        catch (JSONException ex) {
            BaseApplication.logException(ex);
        }
        return json.toString();
    }

    /**
     * Archiving comes before closing, so the manager drops the popup even when the button keeps
     * the dialog open.
     */
    protected void handleButtonAction(PopupButton button) {
        if (button.shouldRemoveDialog()) {
            popupManager.archivePopup(popup);
        }
        if (button.shouldCloseDialog()) {
            close2();
        }
    }

    protected void handleRemovingFromHistory() {
        BaseApplication.logCustom("POPUPS", "base handleRemovingFromHistory");
        popupManager.deleteFromHistory(popup);
        close2();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so onEventMainThread reaches only an attached dialog.
        BaseApplication.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BaseApplication.getEventBus().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Only an event carrying this popup's id lays out the buttons again, picking up changes to the
     * fields setupButtons reads.
     */
    public void onEventMainThread(Events.PopupShowEvent event) {
        if (event.id == popup.id) {
            BaseApplication.logCustom("POPUP", "update buttons from popup removed");
            setupButtons();
        }
    }
}
