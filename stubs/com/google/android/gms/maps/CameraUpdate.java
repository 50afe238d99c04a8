// Stand-in for Google Maps' CameraUpdate, which can't run here: the place the camera is to go.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
