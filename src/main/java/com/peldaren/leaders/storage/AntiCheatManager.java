/*
 * Keeps an encrypted key that reflects eight figures of the player's army and checks it against
 * the live ArmyManager.army. getEncryptionString joins those figures with dashes. localKey is
 * expected to hold an encrypted form of such a string, because isValidLocalKey decrypts it before
 * comparing each figure. The key is persisted as JSON in shared preferences, and init reloads it.
 */
package com.peldaren.leaders.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peldaren.leaders.utils.Encryptor;
import com.peldaren.leaders.vo.server.Army;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class AntiCheatManager {

	/**
	 * Null means no key is stored, and isValidLocalKey treats that as valid.
	 */
	static public String localKey = null;

	public static final String SEPERATOR = "-";

	public static void init(Context context, Boolean forceClear) {
		// Must run before isValidLocalKey so that a previously stored key is seen.
		loadFromLocal(context);
	}

	public static void setLocalKey(String localKeyIn,Context context) {
		localKey = localKeyIn;
		// The new key is written to preferences immediately, so it survives a restart.
		saveOnLocal(context);
	}

	public static boolean isValidLocalKey(Context context) {



		// No stored key counts as valid, so a first run passes.
		if (localKey != null) {

			String decryptedString = null;
			// Padding or algorithm errors leave decryptedString null, and the key is then reported
			// invalid.
			try {
				decryptedString = Encryptor.getInstance().decrypt(localKey);
			} catch (NoSuchPaddingException e) {

			} catch (NoSuchAlgorithmException e) {

			}
			if (decryptedString == null) {
				return false;
			}
			return isKeyAlignedWithArmy(decryptedString);
		}

		return true;
	}

	public static String getEncryptionString(Army army) {
		// Example: resources 500, black coins 3, unit totals 10, 4 and 2, 7 successful attacks,
		// rank 1 and power 80 give "500-3-10-4-2-7-1-80". The last three figures come from
		// ArmyManager.army, not from the argument, so both must be the same army for
		// isKeyAlignedWithArmy to match.
		return String.valueOf(army.getResources()
				+ SEPERATOR + army.getBlackCoins()
				+ SEPERATOR + ArmyManager.getTotalAttackUnits(army)
				+ SEPERATOR + ArmyManager.getTotalDefenceUnits(army)
				+ SEPERATOR + ArmyManager.getTotalProductionUnits(army)
				+ SEPERATOR + ArmyManager.army.getTotalSuccessfullAttacks()
				+ SEPERATOR + ArmyManager.army.getAggressiveRank()
				+ SEPERATOR + ArmyManager.army.getPower());
	}

	public static boolean isKeyAlignedWithArmy(String decryptedString) {

		// split treats "-" as a literal. A negative figure adds its own dash and shifts every
		// later token, and fewer than eight tokens throws ArrayIndexOutOfBoundsException.
		String[] tokens = decryptedString.split(SEPERATOR);
		// Compares in the same order getEncryptionString writes, always against ArmyManager.army,
		// and stops at the first mismatch.
		return tokens[0].equals(String.valueOf(ArmyManager.army.getResources()))
				&& tokens[1].equals(String.valueOf(ArmyManager.army.getBlackCoins()))
				&& tokens[2].equals(String.valueOf(ArmyManager.getTotalAttackUnits(ArmyManager.army)))
				&& tokens[3].equals(String.valueOf(ArmyManager.getTotalDefenceUnits(ArmyManager.army)))
				&& tokens[4].equals(String.valueOf(ArmyManager.getTotalProductionUnits(ArmyManager.army)))
				&& tokens[5].equals(String.valueOf(ArmyManager.army.getTotalSuccessfullAttacks()))
				&& tokens[6].equals(String.valueOf(ArmyManager.army.getAggressiveRank()))
				&& tokens[7].equals(String.valueOf(ArmyManager.army.getPower()));

	}


	public static String loadFromLocal(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
		// A missing entry yields null, which makes localKey null again.
		String storedData = settings.getString(SharedPreferencesManager.ANTI_CHEAT, null);
		localKey = create(storedData);
		return localKey;
	}

	public static void saveOnLocal(Context context) {
		try {
			SharedPreferences settings = context
					.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// serialize gives null when there is no key, and putString with a null value removes
			// the entry.
			editor.putString(SharedPreferencesManager.ANTI_CHEAT, serialize());
			// commit writes synchronously on the calling thread.
			editor.commit();
		} catch (Exception e) {

			Log.i("ANTI_CHEAT_MANAGER",
					"Create on target on local failed!" + e.getMessage());
		}
	}

	public static String serialize() {
		if (localKey == null) {
			return null;
		}

		Gson gson = new Gson();
		// Gson stores the key as a quoted, escaped JSON string, and create reads it back to the
		// same text.
		return gson.toJson(localKey);
	}

	public static String create(String serializedData) {
		String key = null;
		if (serializedData == null) {
			key = null;
		} else {
			// The TypeToken tells Gson to read a String. Stored text that is not valid JSON makes
			// fromJson throw JsonSyntaxException.
			Type type = new TypeToken<String>() {
			}.getType();
			Gson gson = new Gson();
			key = gson.fromJson(serializedData, type);
		}
		return key;
	}

}
