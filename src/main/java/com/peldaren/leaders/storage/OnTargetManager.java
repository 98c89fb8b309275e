/*
 * Keeps a static list of ArmyItem objects in memory and mirrors it to the APP_LOCAL preferences
 * file as Gson JSON under the ON_TARGET key. init or loadFromLocal must run before other code
 * reads armyItems, since the field stays null until then. saveOnLocal writes out the whole current
 * list, and create rebuilds a list from that JSON.
 */
package com.peldaren.leaders.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peldaren.leaders.vo.server.ArmyItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * This class manages all the locally stored on targets. The on targets are always saved on the
 * local storage and are loaded to this class to run on them when the app is up.
 */
public class OnTargetManager {

    /**
     * Each load assigns a new list to this field, so references taken from it before a reload no
     * longer track it.
     */
    public static List<ArmyItem> armyItems;

    public static void init(Context context, Boolean overwrite) {
        loadFromLocal(context);
        // Null means nothing has been stored yet. overwrite set to true throws away the loaded
        // list, and a null overwrite throws NullPointerException when it is unboxed.
        if (armyItems == null || overwrite) {
            armyItems = new ArrayList<ArmyItem>();
        }
    }

    /**
     * Replaces the whole list instead of appending to it, so after this call the stored JSON holds
     * exactly one item.
     */
    public static void setArmy(ArmyItem itemToAdd, Context context) {
        armyItems = new ArrayList<ArmyItem>();
        armyItems.add(itemToAdd);
        saveOnLocal(context);
    }

    public static List<ArmyItem> loadFromLocal(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL,
                Context.MODE_PRIVATE);
        String storedData = settings.getString(SharedPreferencesManager.ON_TARGET, null);
        armyItems = create(storedData);
        return armyItems;
    }

    public static void saveOnLocal(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // commit writes synchronously. A failure is only logged, which leaves memory and
            // storage out of step.
            editor.putString(SharedPreferencesManager.ON_TARGET, serialize());
            editor.commit();
        } catch (Exception e) {
            Log.i("ON_TARGET_MANAGER", "Create on target on local failed!" + e.getMessage());
        }
    }

    public static String serialize() {
        Gson gson = new Gson();
        return gson.toJson(armyItems);
    }

    public static List<ArmyItem> create(String stringToParse) {
        if (stringToParse == null) {
            return null;
        }
        // The anonymous TypeToken keeps the generic element type, so Gson builds ArmyItem objects
        // instead of generic maps.
        Type type = new TypeToken<List<ArmyItem>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(stringToParse, type);
    }
}
