/*
 * Holds the recent war log as a static list of LogItem, stored as Gson JSON under WAR_LOG in the
 * APP_LOCAL preferences file. init loads the list and falls back to an empty one. On each call,
 * addLog trims, inserts, re-sorts and saves the whole list. init must run before addLog, because
 * warLog stays null until it is loaded.
 */
package com.peldaren.leaders.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peldaren.leaders.vo.client.LogItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class manages the locally stored war log. The war log is always saved on the
 * local storage and is loaded to this class when the app is up.
 */
public class WarLogManager {

    public static List<LogItem> warLog;
    public static final int LOG_MAX_SIZE = 40;

    public static void init(Context context, Boolean overwrite) {
        loadWarLogFromLocal(context);
        if (warLog == null || overwrite) {
            warLog = new ArrayList<LogItem>();
        }
    }

    public static void addLog(LogItem itemToAdd, Context context) {
        // Removes the element at the end of the current order before adding. A full list of 40
        // loses index 39, and the new item brings it back to 40. Which entry is dropped depends on
        // the ordering LogItem defines.
        if (warLog.size() >= LOG_MAX_SIZE) {
            warLog.remove(warLog.size() - 1);
        }
        warLog.add(itemToAdd);
        // Sorting uses LogItem's natural ordering, so the new item ends up in its place in that
        // order rather than at the end.
        Collections.sort(warLog);
        saveWarLogOnLocal(context);
    }

    public static List<LogItem> loadWarLogFromLocal(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL,
                Context.MODE_PRIVATE);
        String storedData = settings.getString(SharedPreferencesManager.WAR_LOG, null);
        warLog = create(storedData);
        return warLog;
    }

    public static void saveWarLogOnLocal(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(SharedPreferencesManager.WAR_LOG, serialize());
            // commit writes synchronously. Exceptions are logged at info level and not rethrown.
            editor.commit();
        } catch (Exception e) {
            Log.i("WAR_LOG_MANAGER", "Create war log on local failed!" + e.getMessage());
        }
    }

    public static String serialize() {
        Gson gson = new Gson();
        return gson.toJson(warLog);
    }

    public static List<LogItem> create(String stringToParse) {
        if (stringToParse == null) {
            return null;
        }
        // The TypeToken keeps List<LogItem>, so Gson rebuilds LogItem objects rather than generic
        // maps.
        Type type = new TypeToken<List<LogItem>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(stringToParse, type);
    }
}
