// Stand-in for Google Maps' Marker, which can't run here: it keeps what it is given, and draws nothing.
package com.google.android.gms.maps.model;

public class Marker {

    public LatLng position;
    public String title;
    public BitmapDescriptor icon;

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
