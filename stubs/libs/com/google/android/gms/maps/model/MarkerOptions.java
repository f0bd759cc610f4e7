// Stand-in for Google Maps' MarkerOptions (play-services-maps for the support library is not
// served): where a marker added with GoogleMap.addMarker goes.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
