/*
 * Asks for a camera's IP, login and password in a layout supplied by the flow's step provider, and
 * keeps the next button enabled only while the three values form valid CameraCredentials. A
 * TextWatcher re-checks validity on every edit; on a click, canAdvance stores the valid
 * credentials on the current request, which must be a CameraAddController. While the keyboard is
 * up, the page switches to a compact layout that hides title, subtitle and separator and moves the
 * fields to the top.
 */
package com.ralmefen.backend.addDevice.pages;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.CameraAddController;
import com.ralmefen.backend.addDevice.devices.CameraAddController.CameraCredentials;
import com.ralmefen.backend.helpers.UiUtils;

public class CameraCredentialsPage extends AddDevicePage {

    private EditText ipField;
    private EditText loginField;
    private EditText passwordField;
    private LinearLayout loginContainer;
    private RelativeLayout root;

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }


    @Override
    public int getTitleRes() {
        return R.string.page_camera_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_camera_subtitle;
    }

    @Override
    protected boolean canAdvance() {
        CameraCredentials fields = readCredentials();
        if (fields.isValid()) {
            // The flow's request is cast to CameraAddController, so this page only works in a flow
            // whose request is that type.
            CameraAddController addController = (CameraAddController) controller.getAddDeviceRequest();
            addController.setCredentials(fields);
            return true;
        } else {
            return false;
        }
    }

    private CameraCredentials readCredentials() {
        String ip = ipField.getText().toString();
        String login = loginField.getText().toString();
        String password = passwordField.getText().toString();
        CameraCredentials fields = new CameraCredentials(ip, login, password);
        return fields;
    }

    @Override
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
        // With attachToRoot true, inflate returns the container itself, so root is the same
        // RelativeLayout the fields are looked up in.
        root = (RelativeLayout) inflater.inflate(getLoginLayoutRes(), container, true);
        loginContainer = (LinearLayout) root.findViewById(R.id.loginContainer);
        ipField = (EditText) root.findViewById(R.id.addCameraIp);
        loginField = (EditText) root.findViewById(R.id.addCameraLogin);
        passwordField = (EditText) root.findViewById(R.id.addCameraPassword);
        // Gives the password field the same typeface as the login field.
        passwordField.setTypeface(loginField.getTypeface());

        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping empty space in the container hides the soft keyboard for whichever view
                // holds focus.
                UiUtils.hideKeyboard(controller.getHost(), getFocusedView());
            }
        });
        // Next starts disabled; the watcher enables it once the fields hold valid credentials.
        setNextEnabled(false);
        ipField.addTextChangedListener(watcher);
        loginField.addTextChangedListener(watcher);
        passwordField.addTextChangedListener(watcher);
    }

    private int getLoginLayoutRes() {
        return controller.getStepProvider().getCameraLayouts().getLoginLayoutRes();
    }

    private View getFocusedView() {
        return controller.getHost().getCurrentFocus();
    }

    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);
        setCompactLayout(true);
    }

    private void setCompactLayout(boolean compact) {
        // Compact mode pins the fields to the top centre and hides title, subtitle and separator;
        // leaving it restores centring and all three views.
        loginContainer.setGravity(compact ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
        int visibility = compact ? View.GONE : View.VISIBLE;
        separator.setVisibility(visibility);
        titleView.setVisibility(visibility);
        subtitleView.setVisibility(compact ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        setCompactLayout(false);
    }

    /**
     * Created with the page object, so it already exists when attach calls createView and
     * registers it on the fields.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            CameraCredentials fields = readCredentials();
            setNextEnabled(fields.isValid());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public String getPageName() {
        return "Add Camera (Credentials)";
    }
}
