/*
 * Tracks builds in progress as a map from unit name to BuildCounter, plus a separate resources
 * counter, and persists both in shared preferences. init loads both. putBuildCounter and
 * deleteBuildCounter change memory only, so saveCountersOnLocal must follow to keep the change.
 * saveResourcesCounterOnLocal updates memory and storage together. getCountInProgress sums the
 * build amounts of one category.
 */
package com.peldaren.leaders.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peldaren.leaders.vo.client.BuildCounter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CountersManager {

    public static final String PRODUCTION = "PRODUCTION";
    public static final String DEFENCE = "DEFENCE";
    public static final String ATTACK = "ATTACK";
    /**
     * Null until a load finds data or a put creates it. Because it is keyed by unit name, each
     * unit has at most one counter.
     */
    public static Map<String, BuildCounter> buildCounters;

    /**
     * Stays 0 when no value has been stored.
     */
    public static long resourcesCounter = 0;


    public static void init(Context context) {
        loadCountersFromLocal(context);
        loadResourcesCounterFromLocal(context);
    }


    public static Map<String, BuildCounter> loadCountersFromLocal(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
        String storedData = settings.getString(SharedPreferencesManager.COUNTERS, null);
        // Replaces the in-memory map wholesale, so puts not yet saved are lost when this runs.
        buildCounters = create(storedData);
        return buildCounters;
    }

    public static void saveCountersOnLocal(Context context) {
        try {
            SharedPreferences settings = context
                    .getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // With a null map Gson writes the text "null", which create later parses back to a
            // null map.
            editor.putString(SharedPreferencesManager.COUNTERS, serialize());
            editor.commit();
        } catch (Exception e) {

            Log.i("COUNTERS_MANAGER",
                    "Create counters on local failed!" + e.getMessage());
        }
    }

    public static String serialize() {
        Gson gson = new Gson();
        return gson.toJson(buildCounters);
    }

    public static Map<String, BuildCounter> create(String serializedData) {
        Map<String, BuildCounter> localCounters = null;
        if (serializedData == null) {
            localCounters = null;
        } else {
            Type type = new TypeToken<Map<String, BuildCounter>>() {
            }.getType();
            Gson gson = new Gson();
            // Text that is not valid JSON makes fromJson throw JsonSyntaxException, which init
            // does not catch.
            localCounters = gson.fromJson(serializedData, type);
        }
        return localCounters;
    }


    public static long loadResourcesCounterFromLocal(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
        // 0 when the key has never been written.
        resourcesCounter = settings.getLong(SharedPreferencesManager.RESOURCES_COUNTER, 0);
        return resourcesCounter;
    }

    public static void saveResourcesCounterOnLocal(Context context, long resourcesCounter) {
        // Memory is set before the write, so the new value holds even if saving fails and only a
        // log line records the failure.
        CountersManager.resourcesCounter = resourcesCounter;
        try {
            SharedPreferences settings = context
                    .getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(SharedPreferencesManager.RESOURCES_COUNTER, CountersManager.resourcesCounter);
            editor.commit();
        } catch (Exception e) {

            Log.i("COUNTERS_MANAGER",
                    "Create resources counter on local failed!" + e.getMessage());
        }
    }


    public static void putBuildCounter(BuildCounter bc) {
        if (buildCounters == null) {
            buildCounters = new HashMap<>();
        }
        // A second put for the same unit name overwrites the earlier counter instead of adding to
        // it.
        buildCounters.put(bc.getUnit().getName(), bc);
    }

    public static void deleteBuildCounter(BuildCounter bc) {
        // Requires a prior load or put that made the map non-null, otherwise remove throws
        // NullPointerException. A name that is not present is ignored.
        buildCounters.remove(bc.getUnit().getName());
    }




    /**
     * Example: counters of PRODUCTION 5, ATTACK 3 and PRODUCTION 2 give 7 for PRODUCTION and 3 for
     * ATTACK. A type other than the three constants matches no branch and returns 0.
     */
    public static long getCountInProgress(String type){
          if(buildCounters == null){
              return 0l;
          } else {
              long retCount = 0l;
              for (BuildCounter buildCounter : buildCounters.values()) {
                  // A null type throws NullPointerException here once the map has entries. Adding
                  // a category needs another branch like these three.
                  if (type.equals(PRODUCTION) && buildCounter.getType().equals(PRODUCTION)) {
                        retCount += buildCounter.getBuildAmount();
                  } else if(type.equals(DEFENCE) && buildCounter.getType().equals(DEFENCE)){
                        retCount+=buildCounter.getBuildAmount();
                  }  else if(type.equals(ATTACK) && buildCounter.getType().equals(ATTACK)){
                      retCount+=buildCounter.getBuildAmount();
                  }
              }
              return retCount;
          }
    }


}
