package com.miterix.bollyhits.server;

import com.miterix.bollyhits.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds Retrofit services on the app's base URL; their calls return the body as a String.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static <T> T getClient(Class<T> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.HOST)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
