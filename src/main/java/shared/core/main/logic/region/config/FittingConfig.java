/*
 * Region settings of the parts search: in China (device region CN) the home tile opens the parts
 * platform ("fittings" mode), elsewhere the plain parts search.
 */
package shared.core.main.logic.region.config;

import java.util.Locale;

public final class FittingConfig {
    private FittingConfig() {
    }

    public static boolean isFittingsMode() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
