/*
 * Stand-in for AMap's UiSettings (3D map SDK): the map's own controls. The stand-in map draws no
 * zoom buttons, so there is nothing to turn off.
 */
package com.amap.api.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
