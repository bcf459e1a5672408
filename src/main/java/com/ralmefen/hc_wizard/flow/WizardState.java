/*
 * Holds the data gathered through the hc login wizard: the found HcSystem, account credentials, a
 * verification code, status flags, the last error and the action to run on continue. Cloud login
 * and password are not stored here; they are read from and written to the CloudNode of the given
 * CloudNodeProvider. Serials already handled are kept in a list compared without regard to case.
 * As a Guard it never allows.
 */
package com.ralmefen.hc_wizard.flow;

import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.finder.FoundHc;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.hc_wizard.HcConnector;
import com.ralmefen.hc_wizard.binding.HcLoginContract;
import com.ralmefen.hc_wizard.binding.LoginCredentials;
import com.ralmefen.wireframe.Guard;

import java.util.ArrayList;
import java.util.List;

public class WizardState implements Guard {
    /**
     * May hold duplicates; addKnownSerial does not check hasKnownSerial.
     */
    private List<String> knownSerials;

    private LoginCredentials flowData;
    private HcSystem hcSystem;
    private HcConnector wizardHelper;
    private CloudNodeProvider cloudNodeSource;
    private boolean emailVerified;
    private boolean cloudReady;
    private boolean busy;
    private ErrorType error;
    private String ralmefenIdPassword;
    private String verificationCode;
    /**
     * Separate from the cloud login; VerificationCodePresenter sends the resend request to this
     * value.
     */
    private String email;
    private String ralmefenIdEmail;
    private String hcSerialNumber;
    private HcConnectionState.HcType hcTypeCallback;
    private HcLoginContract flowController;
    private HcTypeResolver hcTypeResolver = new HcTypeResolver();

    /**
     * Starts as a no-op so getContinueAction returns a runnable until a caller replaces it.
     */
    private Runnable continueAction = WizardState::doNothing;

    public WizardState(HcLoginContract flowController, CloudNodeProvider cloudNodeSource) {
        this.knownSerials = new ArrayList<>();
        this.busy = false;
        this.flowController = flowController;
        // The connector is built with the same controller that goBack notifies.
        this.wizardHelper = new HcConnector(flowController);
        this.cloudNodeSource = cloudNodeSource;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public boolean isCloudReady() {
        return cloudReady;
    }

    public void setCloudReady(boolean cloudReady) {
        this.cloudReady = cloudReady;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ErrorType getError() {
        return error;
    }

    public void setError(ErrorType error) {
        this.error = error;
    }

    public HcConnectionState.HcType getHcTypeCallback() {
        return hcTypeCallback;
    }

    public void setHcTypeCallback(HcConnectionState.HcType hcType) {
        this.hcTypeCallback = hcType;
    }

    public HcConnectionState.HcType getHcType() {
        // Unlike HcConnectionState there is no HC2 fallback: with no HcSystem and no callback type
        // this returns null.
        String hcId = this.getHcSystem() != null ? this.getHcSystem().getHcSerial() : "hc serial not set";
        return hcTypeResolver.resolveHcType(hcId, hcTypeCallback);
    }

    public HcSystem getHcSystem() {
        return hcSystem;
    }

    public void loadHcSystem(FoundHc hcData) {
        // Replaces any previous system with one built from the found hc's IP and serial.
        hcSystem = HcSystemFactoryHolder.getInstance().createFromIpAndSerial(hcData.getIp(), hcData.getSerial());
    }

    public HcLoginContract getFlowController() {
        return flowController;
    }

    public LoginCredentials getVerificationData() {
        return flowData;
    }

    public void setVerificationData(LoginCredentials flowData) {
        this.flowData = flowData;
    }

    public LoginCredentials getCloudCredentials() {
        // Reads the cloud node on every call, so values set through setCloudLogin2 and
        // setCloudPassword2 show up in the next result.
        CloudNode cloudNode = this.cloudNodeSource.getCloudNode();
        return new LoginCredentials(cloudNode.getCloudLogin(), cloudNode.getCloudPassword());
    }

    public void setCloudLogin2(String email) {
        this.cloudNodeSource.getCloudNode().setCloudLogin(email);
    }
    public void setCloudPassword2(String password) {
        this.cloudNodeSource.getCloudNode().setCloudPassword(password);
    }


    public HcConnector getWizardHelper() {
        return wizardHelper;
    }

    public String getRalmefenIdPassword() {
        return ralmefenIdPassword;
    }

    public void setRalmefenIdPassword(String ralmefenIdPassword) {
        this.ralmefenIdPassword = ralmefenIdPassword;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getRalmefenIdEmail() {
        return ralmefenIdEmail;
    }

    public void setRalmefenIdEmail(String ralmefenIdEmail) {
        this.ralmefenIdEmail = ralmefenIdEmail;
    }

    public String getHcSerialNumber() {
        return hcSerialNumber;
    }

    public void setHcSerialNumber(String hcSerialNumber) {
        this.hcSerialNumber = hcSerialNumber;
    }

    public boolean hasKnownSerial(String hcSerial) {
        // hcSerial must be non-null. Both sides are lowercased, so "ABC12" matches a stored
        // "abc12"; an empty list returns false.
        for (String existingSerial : knownSerials) {
            if (hcSerial.toLowerCase().equals(existingSerial.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public void addKnownSerial(String serialNumber) {
        knownSerials.add(serialNumber);
    }

    public void goBack() {
        // Delegates to the controller's notifyDone; no state here is cleared.
        flowController.notifyDone();
    }

    public void setContinueAction(Runnable continueAction) {
        this.continueAction = continueAction;
    }

    public Runnable getContinueAction() {
        return continueAction;
    }

    private static void doNothing() {
    }

    @Override
    public boolean isAllowed() {
        // Always false, so WizardFlow.isInSubflow must rely on the fragment or the navigator when
        // this state is its guard.
        return false;
    }

    public enum ErrorType {WIFI_ERROR, REMOTE_ACCESS_ERROR, BINDING_ERROR}
}
