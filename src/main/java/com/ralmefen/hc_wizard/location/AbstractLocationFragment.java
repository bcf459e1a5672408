/*
 * Runs a wizard screen where the user picks a location on a Google map by GPS, by long-pressing
 * the map, by dragging the marker or by choosing an address suggestion, and passes each choice to
 * LocationPresenter. Subclasses supply only the layout and view ids. createBody finds the views,
 * setupViews wires listeners and connects a Places API client, and onViewCreated starts the
 * MapView and asks for the map asynchronously. The map's listeners are attached and the presenter
 * is started only once the map is ready, because marker placement needs googleMap. Any manual
 * choice unchecks the use-location box, so later GPS fixes and their addresses are dropped.
 */
package com.ralmefen.hc_wizard.location;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.HintView;
import com.ralmefen.backend.customViews.place_autocomplete.GeocoderService;
import com.ralmefen.backend.customViews.place_autocomplete.PlaceAutocompleteTextView;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public abstract class AbstractLocationFragment extends BaseWizardFragment implements LocationContract.LocationView {

    protected HintView hintView;
    protected CheckBox useLocationCheckBox;
    protected Button nextButton;
    protected MapView mapView;
    /**
     * Null until onMapReady runs; placeMarker and moveToLocation dereference it.
     */
    protected com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * The one marker on the current map. onMapReady resets it to null so placeMarker adds a new
     * marker to a newly delivered map instead of moving an old reference.
     */
    protected com.google.android.gms.maps.model.Marker marker;
    protected PlaceAutocompleteTextView addressField;
    /**
     * Built and connected in setupViews, disconnected in onDestroyView.
     */
    private GoogleApiClient apiClient;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = (compoundButton, isChecked) -> onUseLocationChecked(compoundButton, isChecked);
    private PlaceAutocompleteTextView.PlaceSelectionListener placeSelectedListener = place -> onPlaceSelected(place);
    private View.OnKeyListener keyListener = (view, keyCode, keyEvent) -> onAddressKey(view, keyCode, keyEvent);
    private com.google.android.gms.maps.GoogleMap.OnMarkerClickListener markerClickListener = marker -> onMarkerClick(marker);
    private com.google.android.gms.maps.GoogleMap.OnMarkerDragListener markerDragListener = new com.google.android.gms.maps.GoogleMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDragStart(com.google.android.gms.maps.model.Marker draggedMarker) {
            BaseApplication.logCustom("GOOGLE_MAP", draggedMarker.getId() + " " + draggedMarker.getPosition());
        }

        @Override
        public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker draggedMarker) {
            BaseApplication.logCustom("GOOGLE_MAP", draggedMarker.getId() + " " + draggedMarker.getPosition());
            // Hands the drop position to the presenter as the new pending location. It then
            // unchecks the box, so a GPS fix arriving later cannot move the marker away from where
            // it was dragged.
            locationPresenter().onLocationSelected(draggedMarker.getPosition());
            useLocationCheckBox.setChecked(false);
        }

        @Override
        public void onMarkerDrag(com.google.android.gms.maps.model.Marker draggedMarker) { }
    };
    private com.google.android.gms.maps.GoogleMap.OnMapLongClickListener mapLongClickListener = latLng -> onMapLongClick(latLng);
    private com.google.android.gms.maps.OnMapReadyCallback mapReadyCallback = map -> onMapReady(map);

    /**
     * Only a check starts a GPS request. The setChecked(false) calls elsewhere in this class also
     * reach this listener but do nothing.
     */
    private void onUseLocationChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            BaseApplication.logCustom("GOOGLE_MAP", "on checked!");
            locationPresenter().requestGpsLocation();
        }
    }

    private void onPlaceSelected(LatLng place) {
        BaseApplication.logCustom("GOOGLE_MAP", "on place selected (fragment): " + place.toString());
        // Unchecked first, so showLocation and the presenter's GPS listener ignore any fix that
        // arrives after this pick.
        useLocationCheckBox.setChecked(false);
        moveToLocation(place);
        locationPresenter().onLocationSelected(place);
        hideKeyboard();
    }

    private boolean onAddressKey(View view, int keyCode, KeyEvent keyEvent) {
        // Consumes only the Enter key-down, asking the field to select its first suggestion. Every
        // other event, including Enter key-up, returns false so the field handles it normally.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                BaseApplication.logCustom("GOOGLE_MAP", "done pressed");
                addressField.selectFirstSuggestion();
                return true;
            }
        }
        return false;
    }

    private void onMapLongClick(LatLng latLng) {
        BaseApplication.logCustom("GOOGLE_MAP", "onMapLongClickListener: " + latLng.toString());
        placeMarker(latLng);
        locationPresenter().onLocationSelected(latLng);
        useLocationCheckBox.setChecked(false);
    }

    private void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        // Clearing marker makes placeMarker add a fresh marker to this map object rather than
        // reposition one that belonged to an earlier map.
        googleMap = map;
        marker = null;
        configureMap();
        googleMap.setOnMarkerClickListener(markerClickListener);
        googleMap.setOnMarkerDragListener(markerDragListener);
        googleMap.setOnMapLongClickListener(mapLongClickListener);
        // The presenter starts last, after the listeners are set, because its first step shows the
        // default position through googleMap.
        locationPresenter().start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MapView needs its lifecycle events forwarded, and onCreate must reach it before
        // getMapAsync.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(mapReadyCallback);
        addressField.initAutocomplete(getAutocompleteItemLayoutResId());
    }

    public int getAutocompleteItemLayoutResId() {
        return R.layout.wizard_location_autocomplete_list_item;
    }


    @Override
    public void onDestroyView() {
        addressField.removeListeners();
        // The client is released only when it exists, isApiClientActive() holds and an activity is
        // still attached.
        if (isApiClientActive() && getActivity() != null) {
            apiClient.disconnect();
        }
        super.onDestroyView();
    }

    private boolean isApiClientActive() {
        return apiClient != null && (apiClient.isConnected() || apiClient.isConnecting());
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(getBodyLayoutResId(), parent);
        mapView = parent.findViewById(getMapResId());
        nextButton = parent.findViewById(getNextButtonResId());
        useLocationCheckBox = parent.findViewById(getUseLocationResId());
        hintView = parent.findViewById(getHintResId());
        addressField = parent.findViewById(getAddressResId());
    }

    @Override
    protected void setupViews() {
        rootView.setBackgroundResource(getBackgroundResId());
        nextButton.setOnClickListener(view -> onNextClick(view));
        // Next stays disabled until the presenter sets a pending location and calls
        // enableNextButton.
        nextButton.setEnabled(false);
        useLocationCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        hintView.setOnClickListener(view -> onHintClick(view));
        addressField.setPlaceSelectionListener(placeSelectedListener);
        addressField.setOnKeyListener(keyListener);
        // buildApiClient registers addressField as the connection-failure listener, so createBody
        // must already have found that view.
        apiClient = buildApiClient();
        apiClient.connect();
        addressField.setGeocoderService(GeocoderService.create(getContext()));
    }

    private void onNextClick(View view) {
        locationPresenter().saveLocation();
    }

    private void onHintClick(View v) {
        showHintDialog();
    }

    private LocationPresenter locationPresenter() {
        // presenter is filled in bindPresenter from the cache by LocationPresenter.class, which is
        // what makes this cast hold.
        return (LocationPresenter) presenter;
    }

    protected void showHintDialog() {
        // The hint tap is tracked at once under the WIZARD category, before the dialog is built. A
        // HudException from building the dialog is only logged.
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.HINT, getAnalyticsName());
        try {
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, getActivity().getResources().getString(R.string.location_hud_body))
                .setTitle(R.string.location_hud_title)
                .build()
                .show();
        } catch (HudException e) {
            Logger.logWizard("select hc dialog error: " + e);
        }
    }

    private GoogleApiClient buildApiClient() {
        return new GoogleApiClient.Builder(getActivity())
            .addOnConnectionFailedListener(addressField)
            .addApi(com.google.android.gms.location.places.Places.GEO_DATA_API)
            .build();
    }

    protected abstract int getBodyLayoutResId();
    protected abstract int getMapResId();
    protected abstract int getNextButtonResId();
    protected abstract int getUseLocationResId();
    protected abstract int getHintResId();
    protected abstract int getAddressResId();
    protected abstract int getBackgroundResId();

    @Override
    protected void bindPresenter(SubflowFragment fragment) {
        // The presenter instance comes from a cache keyed by class. Each bind gives it a fresh
        // LocationModel and attaches the subflow state.
        presenter = PresenterCache.getInstance().getPresenter(LocationPresenter.class);
        locationPresenter().setModel(new LocationModel());
        locationPresenter().attachState(fragment);
    }

    @Override
    public void showLocation(LatLng latLng) {
        // GPS-driven positions are shown only while the box is checked. Once the user has picked a
        // place, a fix that arrives later leaves the marker and camera alone.
        if (!useLocationCheckBox.isChecked()) {
            return;
        }
        // Needs googleMap, which is set only in onMapReady. A NullPointerException here is logged
        // instead of crashing the screen.
        try {
            placeMarker(latLng);
            googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 17));
        } catch (NullPointerException e) {
            Logger.logWizard("Error when adding marker to map " + e);
        }
    }

    private void placeMarker(LatLng latLng) {
        // The first call creates a draggable marker with the wizard icon, and later calls only
        // move it, so one marker is kept per map.
        if (marker == null) {
            marker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .draggable(true)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.wizard_icon_marker)));
        } else {
            marker.setPosition(latLng);
        }
    }

    /**
     * Unlike showLocation this ignores the checkbox, because it serves places the user chose. It
     * centres the camera at zoom 17.
     */
    public void moveToLocation(LatLng latLng) {
        placeMarker(latLng);
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 17));
    }

    @Override
    public void enableNextButton() {
        nextButton.setEnabled(true);
    }

    @Override
    public void setLocationChecked(boolean isChecked) {
        useLocationCheckBox.setChecked(isChecked);
    }

    @Override
    public boolean isLocationChecked() {
        return useLocationCheckBox.isChecked();
    }

    @Override
    public void showAddressIfChecked(String address) {
        // The address comes back through a callback. If the user unchecked the box in the
        // meantime, this GPS-derived text would overwrite their own choice, so it is dropped.
        if (!useLocationCheckBox.isChecked()) {
            return;
        }
        addressField.setText(address);
        addressField.clearFocus();
    }

    @Override
    public void showAddress(String address) {
        addressField.setText(address);
        addressField.clearFocus();
    }

    @Override
    public void showGpsTurnedOffDialog() {
        // Unchecking lets the user retry, because only a fresh check requests GPS again.
        useLocationCheckBox.setChecked(false);
        try {
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, getActivity().getResources().getString(R.string.location_hud_gps_turned_off_body))
                .setTitle(R.string.location_hud_gps_turned_off_title)
                .build()
                .show();
        } catch (HudException e) {
            Logger.logWizard("select hc dialog error: " + e);
        }
    }

    @Override
    public void showTitle() {
        title.setText(R.string.location_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.location_subtitle);
    }

    @Override
    public void onKeyboardShown(int remainingKeyboardHeight) {
        super.onKeyboardShown(remainingKeyboardHeight);
        setLocationVisible(false);
        // Hides the header, hint, Next and checkbox and gives the address field a 20 dp top
        // margin. onKeyboardHidden reverses both.
        setAddressTopMargin(UiUtils.dpToPx(getActivity(), 20));
    }

    public void setLocationVisible(boolean visible) {
        wizardHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        useLocationCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setAddressTopMargin(int topMargin) {
        // The cast requires the address field's parent to be a RelativeLayout; with any other
        // parent it throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addressField.getLayoutParams();
        params.topMargin = topMargin;
        addressField.setLayoutParams(params);
    }

    @Override
    public void onKeyboardHidden() {
        setLocationVisible(true);
        setAddressTopMargin(0);
        super.onKeyboardHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null){
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        // This method and the following callbacks forward the matching lifecycle events to the
        // MapView, which the Maps SDK requires when a MapView is hosted directly.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    private void configureMap() {
        UiSettings uiSettings = googleMap.getUiSettings();
        // The compass and zoom buttons are switched off, and gestures keep their defaults.
        uiSettings.setCompassEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
    }

    @Override
    public void showLocationError() {
        try {
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.wizard_location_error)
                .setTitle(R.string.hud_title_error)
                .build()
                .show();
        } catch (HudException e) {
            Logger.logException(e);
        }
    }

    /**
     * Returning false leaves the marker tap unconsumed, so the map runs its default marker-click
     * behaviour.
     */
    private static boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        return false;
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - location configuration";
    }
}
