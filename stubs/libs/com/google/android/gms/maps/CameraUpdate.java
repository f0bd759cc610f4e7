// Stand-in for Google Maps' CameraUpdate (play-services-maps for the support library is not
// served): a camera move to a target, with a new zoom or (NaN) keeping the current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
