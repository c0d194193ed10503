/*
 * Holds the selected cloud area in a mutable static and maps it to an OpenAPI host. Any value
 * other than US or EUROP, CN included, maps to the default host.
 */
package com.gartalin.moudle_app.base;

/**
 * The cloud area the app talks to; GlobalCache sets serverArea and GizCloud builds its base URL
 * from it.
 */
public class GizParameter {

    public enum ServerArea {
        CN, US, EUROP
    }

    public static ServerArea serverArea = ServerArea.CN;

    /**
     * The OpenAPI host of the area, matching the openAPIInfo hosts in GlobalCache.
     */
    static String getOpenApiUrl() {
        switch (serverArea) {
            case US:
                return "https://usapi.gizwits.com/";
            case EUROP:
                return "https://euapi.gizwits.com/";
            default:
                return "https://api.gizwits.com/";
        }
    }
}
