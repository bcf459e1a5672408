package com.ralmefen.wizard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Google Maps without Google Play services (which no test machine has): a map view that is ready
 * at once, whose map keeps its markers' positions and ignores camera moves. Only the calls the
 * wizard's location screen makes.
 */
public final class MapStandIn {

    private MapStandIn() {
    }

    /** Any interface whose methods do nothing; a marker also keeps its position. */
    @SuppressWarnings("unchecked")
    static <T> T delegate(Class<T> type, LatLng[] position) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> result = method.getReturnType();
            if (method.getName().equals("addMarker")) {
                LatLng[] markerPosition = {((MarkerOptions) args[0]).getPosition()};
                return delegate(result, markerPosition);
            }
            if (result == LatLng.class) return position[0];
            if (result == void.class && args != null && args.length == 1 && args[0] instanceof LatLng) {
                position[0] = (LatLng) args[0];
                return null;
            }
            if (result == boolean.class) return false;
            if (result == int.class) return 0;
            if (result == float.class) return 0f;
            if (result == String.class) return "m0";
            if (result.isInterface()) return delegate(result, position);
            return null;
        });
    }

    @Implements(MapView.class)
    public static class ShadowMapView extends org.robolectric.shadows.ShadowViewGroup {
        @Implementation
        protected void onCreate(Bundle savedInstanceState) {
        }

        @Implementation
        protected void onResume() {
        }

        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onLowMemory() {
        }

        @Implementation
        protected void onSaveInstanceState(Bundle outState) {
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // ready later, as the real map is
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(new GoogleMap(delegate(IGoogleMapDelegate.class, new LatLng[1]))));
        }
    }

    @Implements(CameraUpdateFactory.class)
    public static class ShadowCameraUpdateFactory {
        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) throws ReflectiveOperationException {
            Constructor<CameraUpdate> c = CameraUpdate.class.getDeclaredConstructor(IObjectWrapper.class);
            c.setAccessible(true);
            return c.newInstance(delegate(IObjectWrapper.class, new LatLng[]{latLng}));
        }
    }

    @Implements(BitmapDescriptorFactory.class)
    public static class ShadowBitmapDescriptorFactory {
        @Implementation
        protected static BitmapDescriptor fromResource(int resourceId) {
            return new BitmapDescriptor(delegate(IObjectWrapper.class, new LatLng[1]));
        }
    }
}
