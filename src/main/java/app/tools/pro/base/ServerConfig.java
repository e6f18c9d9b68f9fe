/*
 * Addresses of the account web services used by the DTC tools (address book, car series, app
 * action). Placeholder hosts, moved to the configured server by "server_base_url" (ServerEnv).
 */
package app.tools.pro.base;

import app.core.main.config.ServerEnv;

public class ServerConfig {

    public static class Urls {
        public static final String carSeriesUrl = url("http://api.example/rest/carSeries/query");
        public static final String addressListUrl = url("http://api.example/rest/address/list");
        public static final String updateAddressUrl = url("http://api.example/rest/address/update");
        public static final String appActionUrl = url("http://api.example/rest/app/index?action=mobile.bind.query");

        private Urls() {
        }

        private static String url(String placeholder) {
            return ServerEnv.resolve(null, placeholder);
        }
    }
}
