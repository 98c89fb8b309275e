/*
 * Process-wide singleton that lazily builds and caches one Retrofit proxy per service interface.
 * Callers use getInstance and then a getter. Each getter's first call builds a RestAdapter on
 * SERVER_ADDRESS and creates the proxy, and later calls return the cached proxy.
 */
package com.peldaren.leaders.services;

import retrofit.RestAdapter;

public class RemoteService {


	private static RemoteService remoteService=null;

	/**
	 * SERVER_ADDRESS is computed from this once, when the class initializes, so reassigning
	 * SERVER_HOST later leaves SERVER_ADDRESS unchanged.
	 */
	public static String SERVER_HOST="203.0.113.10";

	/**
	 * Each getter reads this only when it first builds its adapter. Changing it affects services
	 * not yet created, while cached services keep the endpoint they were built with.
	 */
	public static String SERVER_ADDRESS="https://"+SERVER_HOST+":8081";

	private ArmyServiceApi armyServiceApi;
	private RanksServiceApi ranksServiceApi;
	private AttackServiceApi attackServiceApi;
	private BonusServiceApi bonusServiceApi;
	private ClansServiceApi clansServiceApi;
	private MessagesServiceApi messagesServiceApi;

	
	/**
	 * Private, so instances come only through getInstance.
	 */
	private RemoteService(){
		
	}

	public static RemoteService getInstance(){


		// Created on the first call and returned unchanged on every later call.
		if(remoteService==null){
			remoteService=new RemoteService();
		}
		return remoteService;
	}


	public ArmyServiceApi getArmyServiceApi(){

		// Each service gets its own RestAdapter instead of sharing one, so the endpoint is fixed
		// per service at its first request.
		if(this.armyServiceApi==null){
			RestAdapter restAdapter =
					new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
			this.armyServiceApi=restAdapter.create(ArmyServiceApi.class);
		}

		return this.armyServiceApi;
	}

	public RanksServiceApi getRanksServiceApi(){

		if(this.ranksServiceApi==null){
			RestAdapter restAdapter =
					new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
			this.ranksServiceApi=restAdapter.create(RanksServiceApi.class);
		}

		return this.ranksServiceApi;
	}

	public AttackServiceApi getAttackServiceApi(){

		if(this.attackServiceApi==null){
			RestAdapter restAdapter =
					new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
			this.attackServiceApi=restAdapter.create(AttackServiceApi.class);
		}

		return this.attackServiceApi;
	}


	public BonusServiceApi getBonusServiceApi(){

		if(this.bonusServiceApi==null){
			RestAdapter restAdapter =
					new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
			this.bonusServiceApi=restAdapter.create(BonusServiceApi.class);
		}

		return this.bonusServiceApi;
	}

	public ClansServiceApi getClansServiceApi(){

		if(this.clansServiceApi==null){
			RestAdapter restAdapter =
					new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
			this.clansServiceApi=restAdapter.create(ClansServiceApi.class);
		}

		return this.clansServiceApi;
	}

	public MessagesServiceApi getMessagesServiceApi(){

		if(this.messagesServiceApi==null){
			RestAdapter restAdapter =
					new RestAdapter.Builder().setEndpoint(SERVER_ADDRESS).build();
			this.messagesServiceApi=restAdapter.create(MessagesServiceApi.class);
		}

		return this.messagesServiceApi;
	}
}
