/*
 * Retrofit interface for the army resource, implemented by RemoteService. Each void call with a
 * Callback runs asynchronously and delivers either the Army or an error.
 */
package com.peldaren.leaders.services;

import com.peldaren.leaders.vo.server.Army;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface ArmyServiceApi {


    /**
     * Sends both the Authorization and SecurityToken headers, and replaces the army whose id is in
     * the path with the body.
     */
    @PUT("/warwarwar/army/{id}")
    void updateArmy(@Header("Authorization") String token,@Header("SecurityToken") String securityToken, @Path("id") String armyId,@Body Army army, Callback<Army> cb);



    @POST("/warwarwar/army")
    void createArmy(@Body Army army,@Header("SecurityToken") String securityToken,Callback<Army> cb);


    /**
     * Sends no body, only the social token as Authorization, and receives the army the server
     * returns for it.
     */
    @PUT("/warwarwar/army/restore")
    void restoreArmy(@Header("Authorization") String socialToken,Callback<Army> cb);



}
