// Stand-in for Google Maps' LatLng (play-services-maps for the support library is not served): a
// point in degrees; latitude is clamped to [-90, 90] and longitude wrapped into [-180, 180).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        double lng = ((longitude + 180) % 360 + 360) % 360 - 180;
        this.longitude = lng;
    }
}
