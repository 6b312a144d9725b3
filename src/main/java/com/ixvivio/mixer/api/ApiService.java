/*
 * Declares one form-encoded POST to the index path, sending token and package fields.
 */
package com.ixvivio.mixer.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    @POST("index")
    @FormUrlEncoded
    retrofit2.Call<Object> fetchIndex(@Field("token") String token , @Field("package") String packageName);

}
