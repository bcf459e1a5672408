/*
 * Declares the view operations LocationPresenter drives on the location screen: marker and address
 * display, the use-location checkbox, enabling Next, and error dialogs.
 */
package com.ralmefen.hc_wizard.location;

import com.ralmefen.hc_wizard.WizardView;
import com.google.android.gms.maps.model.LatLng;

public class LocationContract {
    public interface LocationView extends  WizardView {
        void showLocation(LatLng latLng);

        void showAddressIfChecked(String address);

        void showAddress(String address);

        void setLocationChecked(boolean isChecked);

        boolean isLocationChecked();

        void enableNextButton();

        void showGpsTurnedOffDialog();

        void showLocationError();
    }
}
