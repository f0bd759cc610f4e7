// Stand-in for Google Maps' UiSettings (play-services-maps for the support library is not served):
// whether the map shows its +/- zoom buttons.
package com.google.android.gms.maps;

public final class UiSettings {
    private final Runnable onChange;
    private boolean zoomControlsEnabled;

    UiSettings(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        onChange.run();
    }

    boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
