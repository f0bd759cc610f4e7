// Stand-in for Google Maps' GoogleMap (play-services-maps for the support library is not served):
// the state of one map (camera, markers, shown info window, listeners, UI settings) drawn by the
// plain view of SupportMapFragment (MapCanvasView), which feeds taps back here. Camera moves
// happen at once, without animation.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.postInvalidate();
            }
        }
    };
    private final UiSettings uiSettings = new UiSettings(redraw);
    final List<Marker> markers = new ArrayList<>();
    LatLng cameraTarget = new LatLng(0, 0);
    float zoom = MIN_ZOOM;
    Marker infoWindowMarker;
    InfoWindowAdapter infoWindowAdapter;
    OnMapClickListener mapClickListener;
    OnMyLocationButtonClickListener myLocationButtonClickListener;
    boolean myLocationEnabled;
    private View view;

    GoogleMap() {
    }

    void attach(View view) {
        this.view = view;
    }

    void invalidate() {
        redraw.run();
    }

    /** Removes every marker and closes the info window. */
    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update.target, update.zoom);
    }

    void moveCamera(LatLng target, float newZoom) {
        cameraTarget = target;
        if (!Float.isNaN(newZoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        }
        invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Shows the my-location button; tapping it centres the map on the device's last known fix. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        invalidate();
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    boolean isZoomControlsEnabled() {
        return uiSettings.isZoomControlsEnabled();
    }
}
