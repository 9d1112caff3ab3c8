/*
 * Declares two Retrofit GET calls, each sending an id query parameter and returning a String-typed
 * Call.
 */
package com.miterix.bollyhits.server;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface  ApiService {

    @GET("view_profile.php")
    Call<String> getProfileDetail(@Query("id") String id);

    @GET("view.php")
    Call<String> getVideoDetail(@Query("id") String id);

}
