/*
 * Tracks which tutorial sections the player has seen, as a map from section name to flag. The map
 * is stored as Gson JSON in its own preferences file named TUTORIAL, under a key of the same name.
 * init loads the stored map; when none exists it builds one with every section false, saves it at
 * once and leaves isFirstTime true, and otherwise sets isFirstTime to false. Callers change
 * tutorialMap and then call saveOnLocal to persist it.
 */
package com.peldaren.leaders.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TutorialManager {
    public static final String HQ = "HQ";
    public static final String PRODUCTION = "PRODUCTION";
    public static final String DEFENCE = "DEFENCE";
    public static final String ATTACK_FORCES = "ATTACK_FORCES";
    public static final String ATTACK = "ATTACK";
    public static final String INTRO = "INTRO";
    public static final String BONUS_AND_FB = "BONUS_AND_FB";
    /**
     * Keys are the section constants above. The field is null until init or loadFromLocal runs.
     */
    public static Map<String, Boolean> tutorialMap;
    /**
     * Starts true in every process, and only init sets it to false, when a stored map was found.
     */
    public static Boolean isFirstTime = true;
    public static Boolean isStopTOuchAnimation = false;

    public static void init(Context context) {
        loadFromLocal(context);
        // A stored map is used as it is, so a section constant added later is missing from it, and
        // get returns null for that key.
        if (tutorialMap == null) {
            tutorialMap = new HashMap<>();
            tutorialMap.put(HQ, false);
            tutorialMap.put(PRODUCTION, false);
            tutorialMap.put(DEFENCE, false);
            tutorialMap.put(ATTACK_FORCES, false);
            tutorialMap.put(ATTACK, false);
            tutorialMap.put(INTRO, false);
            tutorialMap.put(BONUS_AND_FB, false);
            // Saving right away means the next launch finds a map and reports isFirstTime as
            // false.
            saveOnLocal(context);
        } else
            isFirstTime = false;
    }

    public static Map<String, Boolean> loadFromLocal(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesManager.TUTORIAL,
                Context.MODE_PRIVATE);
        String storedData = settings.getString(SharedPreferencesManager.TUTORIAL, null);
        tutorialMap = create(storedData);
        return tutorialMap;
    }

    public static void saveOnLocal(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences(SharedPreferencesManager.TUTORIAL,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(SharedPreferencesManager.TUTORIAL, serialize());
            // commit blocks until the write finishes. Any exception is logged and swallowed,
            // leaving the in-memory map ahead of storage.
            editor.commit();
        } catch (Exception e) {
            Log.i("TUTORIAL", "Create tutorial on local failed!" + e.getMessage());
        }
    }

    public static String serialize() {
        Gson gson = new Gson();
        return gson.toJson(tutorialMap);
    }

    public static Map<String, Boolean> create(String stringToParse) {
        if (stringToParse == null) {
            return null;
        }
        // The TypeToken keeps Map<String, Boolean>, so the values come back as Boolean objects.
        Type type = new TypeToken<Map<String, Boolean>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(stringToParse, type);
    }
}
