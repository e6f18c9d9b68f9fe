package app.suite.pro.service.http;

import okhttp3.OkHttpClient;

/** HTTP clients of the brand login services. */
public class SignUtils {
    private SignUtils() {
    }

    /** The client that the builder describes. */
    public static OkHttpClient createClient(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
