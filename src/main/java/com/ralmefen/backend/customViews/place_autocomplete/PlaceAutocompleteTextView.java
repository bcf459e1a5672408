/*
 * An address entry field that suggests geocoded addresses as the user types, reports the chosen
 * place's coordinates and shows a clear icon while text is present. Callers set the listener and
 * GeocoderService, then call initAutocomplete, which attaches the item-click, text and touch
 * listeners and a fresh AddressAdapter. It also acts as a Google API connection-failure listener,
 * showing a no-connection toast at most once per view.
 */
package com.ralmefen.backend.customViews.place_autocomplete;

import android.content.Context;
import android.location.Address;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.gps.AddressFormatter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class PlaceAutocompleteTextView extends AppCompatAutoCompleteTextView implements
        GoogleApiClient.OnConnectionFailedListener {

    private PlaceSelectionListener placeSelectionListener;
    private GeocoderService geocoderService;

    public PlaceAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlaceSelectionListener(PlaceSelectionListener placeSelectionListener) {
        this.placeSelectionListener = placeSelectionListener;
    }

    public void setGeocoderService(GeocoderService geocoderService) {
        this.geocoderService = geocoderService;
    }

    /**
     * The adapter is built with the service held at this moment, so setGeocoderService must be
     * called first; a later call does not reach the adapter.
     */
    public void initAutocomplete(int layoutId) {
        this.setOnItemClickListener(itemClickListener);
        this.addTextChangedListener(textWatcher);

        this.setOnTouchListener(clearTouchListener);
        this.setAdapter(new AddressAdapter(layoutId, getContext(), geocoderService, new ArrayList<Address>()));
    }

    public void removeListeners() {
        this.removeTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            updateClearIcon(!TextUtils.isEmpty(s));
        }
    };

    private DrawableClickListener clearTouchListener = new DrawableClickListener(DrawableClickListener.RIGHT) {
        @Override
        public void onDrawableClick(MotionEvent event) {
            // Clearing the text runs the watcher, which swaps the transparent image back in.
            PlaceAutocompleteTextView.this.setText("");
        }
    };

    private void updateClearIcon(boolean isVisible) {
        // When empty, a transparent one-pixel image stays in the right slot, so the touch listener
        // still finds a drawable there; the clear icon swaps in as soon as text appears.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, isVisible ? R.drawable.wizard_remove_icon : R.drawable.transparent_1_px, 0);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Coordinates come from the adapter's Address; the field's text itself is set by the
            // filter's convertResultToString.
            AddressAdapter adapter = (AddressAdapter) parent.getAdapter();
            Address address = adapter.getItem(position);

            if (address != null && placeSelectionListener != null) {
                placeSelectionListener.onPlaceSelected(new LatLng(address.getLatitude(), address.getLongitude()));
            }
        }
    };

    // ----- PLACE API -----

    public interface PlaceSelectionListener {
        void onPlaceSelected(LatLng latLng);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        BaseApplication.logCustom("GOOGLE_MAP", "onConnectionFailed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
        scheduleNoConnectionToast();
    }

    public void scheduleNoConnectionToast(){
        // Posting through the activity's UI handler runs the toast on that handler's thread,
        // whichever thread the failure arrived on.
        BaseActivity.getBaseInstance2().uiHandler.post(() -> showNoConnectionToast() );
    }

    /**
     * Set after the first toast and never reset, so later failures on this view only log.
     */
    private boolean errorShown;

    private void showNoConnectionToast() {
        if (!errorShown) {
            BaseApplication.getInstance().showToast( R.string.location_address_no_connection ).show();
            errorShown = true;
        }
    }

    /**
     * Fills the text with the first suggestion and drops focus; it does not call the place
     * listener, so coordinates are reported only through item clicks.
     */
    public void selectFirstSuggestion() {
        AddressAdapter adapter = (AddressAdapter) this.getAdapter();
        if (adapter != null && !adapter.isEmpty()){
            BaseApplication.logCustom("PlaceAutoComplete", "Adapter size: " + adapter.getCount());
            Address firstAddress = adapter.getItem(0);
            if (firstAddress != null) {
                setAddressText(firstAddress);
                clearFocus();
            }
        }
    }

    private void setAddressText(Address address) {
        this.setText(AddressFormatter.formatAddress(address));
    }

}
