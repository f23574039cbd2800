/*
 * Encrypts a byte array with an embedded RSA public key using PKCS#1 padding. The input is split
 * into chunks of at most 117 bytes, and the encrypted blocks are joined in order. Any failure,
 * including null input, is printed and returns null.
 */
package kk.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {
    public static byte[] encryptWithPublicKey(byte[] body) {
        try {
            return rsaEncrypt(body, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDknDV5/aLBz82aTuN2oTEBQMGZJ9aZ2zlHRmA0kPaqzUiBR3/SP/jj180NOrebvG8OgFRbFdcz2RMpo14auIqTN5BsP9KQ3TpuprIlYd+ESjwuDBgcri9ulK/bzS0YtOtutOP7ThObxWF5cHANlZLdVlS1vp8cGyrq5aoRO3E/RQIDAQAB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] rsaEncrypt(byte[] buffer, String strKey) throws Exception {
        // decode key
        byte[] rsaEncrypted = null;
        byte[] midKeyPublicKey = Base64.decode(strKey, Base64.NO_WRAP);
        // The decoded bytes are read as an X.509-encoded public key.
        X509EncodedKeySpec publicKeyEncoded = new X509EncodedKeySpec(midKeyPublicKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey newPublicKey = keyFactory.generatePublic(publicKeyEncoded);
        Cipher cipher = Cipher.getInstance("RSA" + '/' + "ECB" + "/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newPublicKey);

        int inputLen = buffer.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;

        // 对数据分段加密
        while (inputLen - offSet > 0) {
            // Example: 250 input bytes are encrypted as chunks of 117, 117 and 16 bytes, at
            // offsets 0, 117 and 234. Each block is as long as the key's modulus, so the output is
            // longer than the input.
            if (inputLen - offSet > 117) {
                cache = cipher.doFinal(buffer, offSet, 117);
            } else {
                cache = cipher.doFinal(buffer, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the chunk count rather than added to.
            offSet = i * 117;
        }
        rsaEncrypted = out.toByteArray();
        out.close();
        return rsaEncrypted;
    }
}
