// Stand-in for Google Maps' BitmapDescriptorFactory, which can't run here.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static final float HUE_BLUE = 240.0f;
    public static final float HUE_ROSE = 330.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
