// Stand-in for Google Maps' BitmapDescriptor, which can't run here: a marker icon's hue.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
