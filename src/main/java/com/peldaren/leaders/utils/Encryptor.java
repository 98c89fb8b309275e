/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, exchanging the results as
 * Base64 text. getInstance builds the shared Cipher, IV and key once. encrypt and decrypt both
 * depend on those statics, so getInstance must be called before either of them. Each call
 * re-initializes the single Cipher for its direction.
 */
package com.peldaren.leaders.utils;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {

    public static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER";

    /**
     * Created lazily. The static cipher, ivSpec and keySpec are set in the same branch, only on
     * the first call.
     */
    private static Encryptor encryptor = null;

    static Cipher cipher = null;
    static IvParameterSpec ivSpec = null;
    static SecretKeySpec keySpec = null;

    public static Encryptor getInstance() throws NoSuchPaddingException, NoSuchAlgorithmException {
        if (encryptor == null) {
            encryptor = new Encryptor();
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // The IV length is the cipher block size, 16 bytes for AES. The same IV serves every
            // call, so decrypt reverses only text produced with these same settings.
            byte[] iv = new byte[cipher.getBlockSize()];
            ivSpec = new IvParameterSpec(iv);

            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(KEY.getBytes());

            // AES-128 key from the first 16 bytes of the SHA-256 hash
            byte[] keyBytes = new byte[16];
            System.arraycopy(digest.digest(), 0, keyBytes, 0, keyBytes.length);

            keySpec = new SecretKeySpec(keyBytes, "AES");
        }
        return encryptor;
    }

    public String encrypt(String plainText) {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // getBytes here and new String in decrypt both use the platform default charset. A
            // null plainText throws NullPointerException, which is not caught.
            byte[] encodedBytes = cipher.doFinal(plainText.getBytes());
            // NO_WRAP keeps the output on one line. decrypt decodes with DEFAULT, which also
            // accepts this form.
            return Base64.encodeToString(encodedBytes, Base64.NO_WRAP);
        } catch (BadPaddingException | InvalidKeyException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            // Cryptographic failures return null rather than throw, so callers must check the
            // result.
            return null;
        }
    }

    public String decrypt(String encryptedString) {
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(encryptedString, Base64.DEFAULT));
            return new String(decryptedBytes);
        } catch (IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException | InvalidKeyException e) {
            // Returns null when the input does not decrypt, for example on corrupted text or bad
            // padding.
            return null;
        }
    }


}
