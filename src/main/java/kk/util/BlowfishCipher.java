/*
 * Holds one Blowfish key and encrypts byte arrays with it in ECB mode with PKCS5 padding.
 * generateKey has to run before encrypt or getEncodedKey can work; until then encrypt returns
 * null.
 */
package kk.util;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class BlowfishCipher {
    private Key key;
    /**
     * Key length in bits used by generateKey; setKeySize only affects keys generated after it is
     * called.
     */
    private int keySize = 128;

    public BlowfishCipher() {
        key = null;
    }

    /**
     * Returns null when either argument is null or any cipher step throws; the exception is
     * printed, not rethrown.
     */
    private static byte[] encryptWithKey(byte[] rawText, Key pKey) {
        byte[] encrypted = null;
        if (rawText != null && pKey != null) {
            try {
                Cipher cipher = Cipher.getInstance("Blowfish" + "/" + "ECB" + "/" + "PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, pKey);
                encrypted = cipher.doFinal(rawText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encrypted;
    }

    public byte[] encrypt(byte[] rawText) {
        return encryptWithKey(rawText, key);
    }

    public void generateKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("Blowfish");
            keyGenerator.init(keySize, new SecureRandom());
            key = keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public byte[] getEncodedKey() {
        return key.getEncoded();
    }

    public void setKeySize(int bit) {
        keySize = bit;
    }

}
