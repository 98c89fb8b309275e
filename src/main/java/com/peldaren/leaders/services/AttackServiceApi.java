/*
 * Retrofit call for one attack: the defender's army id goes in the path, the attacker id and the
 * numeric type go in the query, and the Attack comes back asynchronously.
 */
package com.peldaren.leaders.services;

import com.peldaren.leaders.vo.server.Attack;

import retrofit.Callback;
import retrofit.http.Header;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AttackServiceApi {


    @PUT("/warwarwar/attack/{id}")
    void attackArmy(@Header("Authorization") String token, @Path("id") String defenceArmyId,@Query("attackerId") String attackerId,@Query("type") int typeOfAttack, Callback<Attack> cb);
    

}
