/*
 * The device's own service apps that diagnosis depends on (base diagnostic service, connector
 * link manager, Ethernet service, system OTA); the upgrade screen makes their updates compulsory
 * so they are installed before anything else.
 */
package app.platform.module.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AppPackageUtils {
    private static final Set<String> REQUIRED_APPS = new HashSet<String>(Arrays.asList(
            "DIAGBASESERVICE_APP", "DPULINKMANAGERSERVICES", "APP_ETHERNETSERVICE_PADIII",
            "SYSTEMOTAAPP", "PADV_SYSTEMOTAAPP"));

    public static boolean isRequiredApp(String softPackageId) {
        return softPackageId != null && REQUIRED_APPS.contains(softPackageId.toUpperCase(Locale.ROOT));
    }
}
