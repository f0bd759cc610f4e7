// Stand-in for Google Maps' Marker (play-services-maps for the support library is not served): a
// pin on the map with the title and snippet its info window shows. Changing them redraws the map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final Runnable onChange;
    private String title;
    private String snippet;

    /** onChange is run after the title or snippet changes (the map redraws). */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.getPosition();
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        onChange.run();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        onChange.run();
    }
}
