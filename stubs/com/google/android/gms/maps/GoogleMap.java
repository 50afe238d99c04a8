// Stand-in for Google Maps' GoogleMap, which can't run here: it draws nothing, and keeps the markers
// it is given and the camera's target, where a check can read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Vector;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public List<Marker> markers = new Vector<Marker>();
    public LatLng cameraTarget;
    private UiSettings uiSettings = new UiSettings();

    public void setMapType(int mapType) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Copies only the position, unlike Google Maps, which applies every option.
     */
    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = new Marker();
        marker.setPosition(markerOptions.position);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate cameraUpdate) {
        cameraTarget = cameraUpdate.target;
    }
}
