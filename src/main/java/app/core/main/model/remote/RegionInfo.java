package app.core.main.model.remote;

import java.util.Locale;

/** The sales regions a device serial may load vehicle software for. */
public class RegionInfo {

    private final String regions;

    /** regions: a comma list of "america", "euro", "asia", "china". */
    public RegionInfo(String regions) {
        this.regions = "," + (regions == null ? "" : regions.toLowerCase(Locale.ROOT).replace(" ", "")) + ",";
    }

    public boolean isAmerica() {
        return regions.contains(",america,");
    }

    public boolean isEuro() {
        return regions.contains(",euro,");
    }

    public boolean isAsia() {
        return regions.contains(",asia,");
    }

    public boolean isChina() {
        return regions.contains(",china,");
    }
}
