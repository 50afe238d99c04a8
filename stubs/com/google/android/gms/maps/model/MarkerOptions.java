// Stand-in for Google Maps' MarkerOptions, which can't run here.
package com.google.android.gms.maps.model;

public class MarkerOptions {

    public LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }
}
