/*
 * In-memory click flags and start times for sharing, rating and joining a community, held in
 * static fields that are not persisted.
 */
package com.peldaren.leaders.storage;

public class InAppManager {


    public static boolean userClickOnShareFb;
    public static boolean userClickOnRate = false;
    public static boolean userClickOnJoinCommunity = false;

    public static long  userClickOnShareFbStartTime;
    public static long  userClickOnRateStartTime;
    public static long  userClickOnJoinCommunityStartTime;
}
