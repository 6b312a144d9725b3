/*
 * Builds one shared OkHttp client with fixed timeouts when the class loads, then lazily creates
 * and caches a single Retrofit instance that uses it and parses JSON bodies with Gson.
 */
package com.ixvivio.mixer.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

public class ApiClient {

    private static Retrofit client = null;

    private static OkHttpClient httpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(8L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    public static Retrofit getClient() {
        if (client == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            // The base URL comes from the mixer.api.url system property, with a built-in fallback,
            // and Retrofit requires it to end with a slash.
            builder.baseUrl(System.getProperty("mixer.api.url", "https://www.api-host.example/appapi/v3/default/"));
            builder.client(httpClient);
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            client = builder.build();
        }
        return client;

    }
}
