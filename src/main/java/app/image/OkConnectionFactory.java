/*
 * Lazily builds one shared OkHttp client with a 15-second connect timeout and a 30-second read
 * timeout. Because creation is synchronized, concurrent first calls receive the same instance.
 */
package app.image;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the app.
 */
public final class OkConnectionFactory {
    private static OkHttpClient client;

    private OkConnectionFactory() {
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
