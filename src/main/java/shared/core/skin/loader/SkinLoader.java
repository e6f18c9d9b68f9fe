/*
 * A loaded skin: gives its resources.
 */
package shared.core.skin.loader;

import shared.core.skin.SkinResources;

public class SkinLoader {
    /**
     * Set once in the constructor, so a loader always returns the same SkinResources it was built
     * with.
     */
    private final SkinResources skinResources;

    public SkinLoader(SkinResources skinResources) {
        this.skinResources = skinResources;
    }

    public SkinResources getSkinResources() {
        return skinResources;
    }
}
