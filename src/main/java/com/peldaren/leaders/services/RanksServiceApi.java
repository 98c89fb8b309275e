/*
 * Retrofit call that fetches a list of ArmyItem entries for a rank value and an onrangeid query,
 * delivered through the Callback.
 */
package com.peldaren.leaders.services;

import com.peldaren.leaders.vo.server.ArmyItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface RanksServiceApi {

	@GET("/warwarwar/ranks")
	void getRanks(@Header("Authorization") String token, @Query("rank") long rank, @Query("onrangeid") String onRangeId, Callback<List<ArmyItem>> cb);

}
