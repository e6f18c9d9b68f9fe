/*
 * Pictures of the skin in use: the skin's version of an app drawable, or null when no skin is
 * in use or the skin has none (the caller then uses the app's own).
 */
package app.core.theme.skin.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import shared.core.skin.SkinManager;
import shared.core.skin.SkinResources;
import shared.core.skin.loader.SkinLoader;

public final class DrawableLoader {
    private DrawableLoader() {
    }

    /** type and name default to those of resId. */
    public static Drawable loadDrawable(Context context, String name, int resId) {
        SkinLoader loader = SkinManager.Holder.INSTANCE.loader;
        if (loader == null || resId == 0) {
            return null;
        }
        SkinResources resources = loader.getSkinResources();
        if (resources == null) {
            return null;
        }
        int skinId = resources.resolveId(null, name, resId);
        return skinId > 0 ? resources.getDrawable(skinId) : null;
    }
}
