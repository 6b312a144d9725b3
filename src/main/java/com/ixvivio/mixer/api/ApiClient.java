package com.ixvivio.mixer.api;

import f.x;

import i.s;

import java.util.concurrent.TimeUnit;

public class ApiClient {

    private static s client = null;

    private static x httpClient;

    static {
        x.b_2 builder = new x.b_2();
        builder.a(8L, TimeUnit.SECONDS);
        builder.b(30L, TimeUnit.SECONDS);
        builder.c(15L, TimeUnit.SECONDS);
        httpClient = builder.a();
    }

    public static s getClient() {
        if (client == null) {
            s.b_2 builder = new s.b_2();
            builder.a("https://www.api-host.example/appapi/v3/default/");
            builder.a(httpClient);
            builder.a(i.x.a.a_2.a());
            client = builder.a();
        }
        return client;

    }
}
