// Stand-in for Google Maps' UiSettings, which can't run here: it takes the setting and does nothing.
package com.google.android.gms.maps;

public class UiSettings {

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
