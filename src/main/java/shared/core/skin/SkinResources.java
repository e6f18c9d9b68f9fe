/*
 * Resources of an installed skin (a resource package): finds the skin's own version of an app
 * resource by its type and entry name.
 */
package shared.core.skin;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class SkinResources {
    private final Resources appResources;
    private final Resources skinResources;
    private final String skinPackage;

    public SkinResources(Resources appResources, Resources skinResources, String skinPackage) {
        this.appResources = appResources;
        this.skinResources = skinResources;
        this.skinPackage = skinPackage;
    }

    /**
     * The skin's id of a resource, 0 when the skin has none. Type and name default to those of
     * the app resource appResId.
     */
    public int resolveId(String type, String name, int appResId) {
        try {
            String t = type != null ? type : appResources.getResourceTypeName(appResId);
            String n = name != null ? name : appResources.getResourceEntryName(appResId);
            return skinResources.getIdentifier(n, t, skinPackage);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public String getString(int skinId) {
        return skinResources.getString(skinId);
    }

    public Drawable getDrawable(int skinId) {
        return skinResources.getDrawable(skinId, null);
    }
}
