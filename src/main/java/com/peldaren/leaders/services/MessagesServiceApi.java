/*
 * Retrofit interface for messages belonging to an id. When isClan is true, that id is treated as a
 * clan.
 */
package com.peldaren.leaders.services;

import com.peldaren.leaders.vo.server.Message;
import com.peldaren.leaders.vo.server.MessageCount;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface MessagesServiceApi {

    /**
     * Returns only a MessageCount for the same id and isClan pair that getMyMessages would list.
     */
    @GET("/warwarwar/messages/count")
    void getMyMessagesCount(@Header("Authorization") String token, @Query("id") String myId, @Query("isClan") Boolean isClan, Callback<MessageCount> cb);

    @GET("/warwarwar/messages")
    void getMyMessages(@Header("Authorization") String token, @Query("id") String myId,@Query("isClan") Boolean isClan, Callback<List<Message>> cb);

    /**
     * The message text travels as the request body, while sender, recipient and the isClan flag go
     * in the query string.
     */
    @POST("/warwarwar/messages")
    void sendMessage(@Header("Authorization") String token, @Query("from") String from, @Query("to") String to, @Body String message, @Query("isClan") Boolean isClan, Callback<Message> cb);

}
