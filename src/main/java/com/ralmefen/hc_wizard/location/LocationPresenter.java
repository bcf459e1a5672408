/*
 * Holds the location screen's logic. It starts from a fixed default position, follows GPS fixes
 * only while the view's use-location box is checked, takes user picks through onLocationSelected,
 * and reverse-geocodes each position into the address field. Every new position goes through
 * setPendingLocation, which also enables Next. saveLocation sends the pending coordinates in a
 * WizardLocationAction and, on success, fetches the connection status to decide how the wizard
 * continues.
 */
package com.ralmefen.hc_wizard.location;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.gps.AddressCallback;
import com.ralmefen.backend.gps.LocationListener;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.j.model.EmptyModel;
import com.ralmefen.dispatch.actions.WizardLocationAction;
import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;
import com.google.android.gms.maps.model.LatLng;

public class LocationPresenter extends BasePresenter<LocationModel, LocationContract.LocationView> {

    /**
     * Last position set from the default or from a GPS fix; user picks change only
     * pendingLocation.
     */
    private LatLng currentLocation;
    /**
     * The position saveLocation sends; null until start or a pick sets it.
     */
    private LatLng pendingLocation;
    /**
     * Fallback position shown before any GPS fix.
     */
    private static final LatLng DEFAULT_LOCATION = new LatLng(52.408773, 16.93431);

    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();
    }

    public void saveLocation() {
        getView().showLoadingDialog();
        // Without a pending location nothing is sent, and only the error dialog is shown.
        if (pendingLocation != null) {
            ServiceLocator.getInstance().getApiService().sendWithCallback(new WizardLocationAction(pendingLocation.latitude, pendingLocation.longitude), new ResponseCallback() {
                @Override
                public void onFailure(Object o) {
                    // These casts hold only if the service passes an ApiException on failure and
                    // an EmptyModel on success.
                    handleFailure((ApiException) o);
                }

                @Override
                public void onSuccess(Object o) {
                    handleSuccess((EmptyModel) o);
                }

                public void handleSuccess(EmptyModel result) {
                    completeConfiguration();
                }

                public void handleFailure(ApiException e) {
                    getView().hideLoadingDialog();
                    getView().showLocationError();
                }
            });
        } else {
            getView().showLocationError();
        }
    }

    /**
     * The error handler's guard must be an HcConnectionState for this cast to hold. Each outcome
     * first hides the loading dialog. A loaded status sets the named item
     * USER_HC_LOCATION_CONFIGURATION_FINISH, a failure shows the error dialog, and an unsupported
     * result finishes the subflow.
     */
    private void completeConfiguration() {
        ((HcConnectionState) errorHandler.getGuard()).fetchStatus(new HcConnectionState.StatusCallback() {
            @Override
            public void onLoaded(UpdateTaskList updateTaskList) {
                getView().hideLoadingDialog();
                errorHandler.setNamedItem(new SimpleNamedItem("USER_HC_LOCATION_CONFIGURATION_FINISH"));
            }

            @Override
            public void onFailed() {
                getView().hideLoadingDialog();
                getView().showLocationError();
            }

            @Override
            public void onUnsupported() {
                getView().hideLoadingDialog();
                errorHandler.finishSubflow();
            }
        });
    }

    public void start() {
        // The default comes first, so an address shows and Next is enabled even if no fix ever
        // arrives.
        showDefaultLocation();
        requestGpsLocation();
    }

    private void showDefaultLocation() {
        currentLocation = DEFAULT_LOCATION;
        getView().showLocation(currentLocation);
        // With the box unchecked, the listener that requestGpsLocation registers ignores fixes
        // until the box is checked.
        getView().setLocationChecked(false);
        setPendingLocation(currentLocation);
        reverseGeocode(currentLocation, s -> showAddress(s));
    }

    private void showAddress(String s) {
        getView().showAddress(s);
    }

    public void requestGpsLocation() {
        // Each call registers a new listener with the shared location source. start calls it, and
        // so does every check of the box.
        ServiceLocator.getInstance().getLocationSource().addListener(new LocationListener() {
            @Override
            public void onLocation(double latitude, double longitude) {
                BaseApplication.logCustom("GOOGLE_MAP", "onLocationChanged");
                // A fix taken while the box is unchecked replaces neither the shown nor the
                // pending location, so Next sends the place the user sees.
                if (!getView().isLocationChecked()) {
                    return;
                }
                currentLocation = new LatLng(latitude, longitude);
                setPendingLocation(currentLocation);
                getView().showLocation(currentLocation);
                setPendingLocation(currentLocation);
                // The address goes through showAddressIfChecked, so a reply arriving after the box
                // was unchecked is dropped.
                reverseGeocode(pendingLocation, s -> showAddressIfChecked(s));
            }

            private void showAddressIfChecked(String s) {
                getView().showAddressIfChecked(s);
            }

            @Override
            public void onStart() {
                BaseApplication.logCustom("GOOGLE_MAP", "onGpsNotAvailable");
                getView().showGpsTurnedOffDialog();
            }

            @Override
            public void onStop() {
                BaseApplication.logCustom("GOOGLE_MAP", "onGpsAvailableButLastLocationEmpty");
            }
        });
    }

    private void setPendingLocation(LatLng latLng) {
        pendingLocation = latLng;
        getView().enableNextButton();
    }

    private void reverseGeocode(LatLng latLng, AddressCallback callback) {
        ServiceLocator.getInstance().getAddressResolver().resolveAddress(callback, latLng.latitude, latLng.longitude);
    }

    /**
     * Called for map long-presses, marker drags and address picks. Unlike a GPS fix, the resolved
     * address is shown whatever the box state.
     */
    public void onLocationSelected(LatLng latLng) {
        setPendingLocation(latLng);
        reverseGeocode(pendingLocation, s -> showResolvedAddress(s));
    }

    private void showResolvedAddress(String s) {
        getView().showAddress(s);
    }
}
