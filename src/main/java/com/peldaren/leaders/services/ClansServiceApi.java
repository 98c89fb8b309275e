/*
 * Retrofit interface for clans. It creates a clan from query fields, fetches one clan by id,
 * updates one with an action plus a body, and lists all clans as ClanItem entries. Every result
 * arrives asynchronously through its Callback.
 */
package com.peldaren.leaders.services;

import com.peldaren.leaders.vo.server.Clan;
import com.peldaren.leaders.vo.server.ClanItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ClansServiceApi {

    /**
     * Action strings of the kind updateClan takes. Its action parameter is a plain String, so the
     * interface itself does not limit callers to these values.
     */
    String JOIN = "JOIN";
    String LEAVE = "LEAVE";
    String ALL = "ALL";

    @POST("/warwarwar/clans")
    void createClan(@Header("Authorization") String token,@Query("name") String name,
                    @Query("about") String about,
                    @Query("symbolId") int symbolId,
                    @Query("founder") String founder,Callback<Clan> cb);

    @GET("/warwarwar/clans/{id}")
    void getClan(@Header("Authorization") String token,@Path("id") String clanId, Callback<Clan> cb);

    /**
     * Changes one clan: the action query says which change is made, and the body carries the clan
     * state.
     */
    @PUT("/warwarwar/clans/{id}")
    void updateClan(@Header("Authorization") String token,@Path("id") String clanId,
                    @Query("action") String action,@Body Clan clan,Callback<Clan> cb);

    @GET("/warwarwar/clans")
    void getClans(@Header("Authorization") String token,Callback<List<ClanItem>> cb);
    
}
