/*
 * The connector's status light service; release lets it go when the app exits.
 */
package com.renvenix.newgolo.manager;

public final class GoloLightManager {
    private static GoloLightManager instance;

    private GoloLightManager() {
    }

    public static synchronized GoloLightManager getInstance() {
        if (instance == null) {
            instance = new GoloLightManager();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }
}
