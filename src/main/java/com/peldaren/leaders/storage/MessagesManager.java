/*
 * Holds a MessageCount persisted as JSON in shared preferences, plus static fields for a message
 * target. init loads the stored count and falls back to a zero count when none is stored or when
 * forceClear is true. setMessagesCount updates memory and storage together.
 */
package com.peldaren.leaders.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peldaren.leaders.vo.server.MessageCount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessagesManager {

    private static MessageCount messagesCount;

    /**
     * Static fields, so one caller can set them and another read them. They are never persisted.
     */
    public static String toId =null;
    public static String to =null;
    public static Boolean isClan =false;
    public static Boolean fromMessages =false;


    public static void init(Context context,Boolean forceClear){
        loadFromLocal(context);
        // forceClear replaces only the in-memory count; the stored value stays until the next
        // saveOnLocal. Example: nothing stored leads create to return null, so the count becomes
        // 0.
        if(messagesCount == null || forceClear){
            messagesCount = new MessageCount(0L);
        }
    }



    public static void setMessagesCount(MessageCount messagesCountIn, Context context) {
        messagesCount = messagesCountIn;
        // Saved at once, so the new count survives a restart.
        saveOnLocal(context);
    }

    public static MessageCount getMessagesCount(){
        // Non-null after init, unless setMessagesCount was later given null.
        return messagesCount;
    }




    public static MessageCount loadFromLocal(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
        String storedData = settings.getString(SharedPreferencesManager.MESSAGES_COUNT, null);
        // Overwrites messagesCount even with null when nothing is stored; only init restores the
        // zero default.
        messagesCount = create(storedData);
        return messagesCount;
    }

    public static void saveOnLocal(Context context) {
        try {
            SharedPreferences settings = context
                    .getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(SharedPreferencesManager.MESSAGES_COUNT, serialize());
            // commit writes synchronously, and a failure only logs without undoing the in-memory
            // value.
            editor.commit();
        } catch (Exception e) {

            Log.i("MESSAGES_MANAGER", "Create messages count on local failed!" + e.getMessage());
        }
    }

    public static String serialize() {
        Gson gson = new Gson();
        // A null count is written as the text "null", which create reads back as null.
        return gson.toJson(messagesCount);
    }

    public static MessageCount create(String serializedData) {
        MessageCount messageCount = null;
        if (serializedData == null) {
            messageCount = null;
        } else {
            Type type = new TypeToken<MessageCount>() {
            }.getType();
            Gson gson = new Gson();
            // Text that is not valid JSON makes fromJson throw JsonSyntaxException, which init
            // does not catch.
            messageCount = gson.fromJson(serializedData, type);
        }
        return messageCount;
    }


}
