/*
 * Checks the small helpers in kk.util on fixed inputs. A BlowfishCipher's output decrypts with its
 * own encoded key under the standard Blowfish/ECB/PKCS5Padding transform. DeflateUtil's output
 * reads back through zlib's InflaterInputStream, and Md5Util gives 32 lowercase hex digits.
 * ObjectStorage returns a saved object only when asked for the class it was saved as.
 */
package kk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KkUtilTest {

    @Test
    public void recordsComeBackWithTheKeyAndInflater() throws Exception {
        byte[] record = "event\tvalue\n".getBytes(StandardCharsets.UTF_8);
        BlowfishCipher cipher = new BlowfishCipher();
        cipher.generateKey();
        // A 16-byte key is 128 bits.
        assertEquals(16, cipher.getEncodedKey().length);
        Cipher decrypt = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        decrypt.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cipher.getEncodedKey(), "Blowfish"));
        // Decrypting with the plain JCA cipher shows the output needs no helper of its own to read
        // back.
        assertArrayEquals(record, decrypt.doFinal(cipher.encrypt(record)));

        ByteArrayOutputStream inflated = new ByteArrayOutputStream();
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(DeflateUtil.deflate(record)));
        // Reads one byte at a time until -1, the end of the inflated stream.
        for (int b; (b = in.read()) != -1; ) {
            inflated.write(b);
        }
        assertArrayEquals(record, inflated.toByteArray());
    }

    @Test
    public void md5IsLowerCaseHexWithLeadingZeros() {
        // The digest of "a" starts with a zero, which must stay so the text keeps all 32 digits.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Util.md5("a"));
    }

    @Test
    public void objectStorageKeepsObjectsOfTheAskedClass() {
        Context context = RuntimeEnvironment.getApplication();
        ObjectStorage.saveObject(context, "config", "{\"a\":1}");
        assertEquals("{\"a\":1}", ObjectStorage.loadObject(context, "config", String.class));
        // Asked for the wrong class, the load gives null instead of throwing.
        assertNull(ObjectStorage.loadObject(context, "config", Integer.class));
    }
}
