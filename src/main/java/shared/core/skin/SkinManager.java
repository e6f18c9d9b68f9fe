/*
 * The app's skin: loader holds the skin in use, or null while the app runs with its own
 * resources (no skin ships with the app).
 */
package shared.core.skin;

import shared.core.skin.loader.SkinLoader;

public final class SkinManager {

    /** The one SkinManager. */
    public static final class Holder {
        public static final SkinManager INSTANCE = new SkinManager();

        private Holder() {
        }
    }

    /** The skin in use; null for none. */
    public volatile SkinLoader loader;

    private SkinManager() {
    }
}
