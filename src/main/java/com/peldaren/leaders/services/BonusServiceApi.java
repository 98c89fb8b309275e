/*
 * Retrofit calls for bonuses keyed by name. GET claims a bonus and POST creates one with a crystal
 * amount, which is sent as a String, and both answer with raw text.
 */
package com.peldaren.leaders.services;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface BonusServiceApi {

    @GET("/warwarwar/bonus")
    void claimBonus(@Header("Authorization") String token, @Query("name") String name, Callback<String> cb);

    @POST("/warwarwar/bonus")
    void createBonus(@Header("Authorization") String token, @Query("name") String name, @Query("crystals") String crystals, Callback<String> cb);

}
