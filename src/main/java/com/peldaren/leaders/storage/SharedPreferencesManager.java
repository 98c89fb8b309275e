/*
 * String constants naming SharedPreferences data. In the storage managers, APP_LOCAL names a
 * preferences file that holds the WAR_LOG and ON_TARGET entries, while TUTORIAL names both its own
 * file and the key inside it.
 */
package com.peldaren.leaders.storage;

public class SharedPreferencesManager {
    public static final String APP_LOCAL = "appLocal";
    public static final String WAR_LOG = "warLog";
    public static final String ARMY = "army";
    public static final String MESSAGES_COUNT = "messagesCount";
    public static final String RESOURCES_COUNTER = "resourcesCounters";
    public static final String COUNTERS = "counters";
    public static final String ANTI_CHEAT = "antiCheat";
    public static final String TUTORIAL = "tutorial";
    public static final String IN_APP = "inApp";
    public static final String ON_TARGET = "onTarget";
}
