// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps for the support library is not
// served).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
