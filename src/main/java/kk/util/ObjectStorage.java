/*
 * Saves and loads Java-serialized objects as files named by the caller, kept in a kk_analysis
 * folder inside the app's external files directory. Both methods act only when external storage is
 * mounted or not removable. saveObject loads the stored object first and skips the write when it
 * equals the new one. loadObject returns null when the file is missing, unreadable or holds
 * another class.
 */
package kk.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStorage {
    public static void saveObject(
            Context context, String name, Object obj) {
        if (obj == null || name == null) {
            return;
        }
        // The skip depends on the object's equals; with Object's identity equals, the freshly
        // loaded copy never matches, so the file is rewritten every time.
        Object preObj = loadObject(context, name, obj.getClass());
        if (preObj != null && preObj.equals(obj)) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            if ("mounted".equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                String path = context.getExternalFilesDir("")
                        + "/kk_analysis";
                File dir = new File(path);
                // Goes on only if the folder exists or can be created; otherwise nothing is
                // written and nothing is reported.
                if (dir.exists()
                        || (!dir.exists() && dir.mkdirs())) {
                    File file = new File(path, name);
                    if (file.exists()) {
                        file.delete();
                        file = new File(path, name);
                    }
                    out = new ObjectOutputStream(
                            new FileOutputStream(file));
                    out.writeObject(obj);
                }
            }
        } catch (Exception e) {
            // Failures are only logged, and the caller is not told that the save failed.
            Log.e("kk saveObject", String.valueOf(e.getMessage()));
        } finally {
            IoUtils.close(out);
        }
    }

    /**
     * Every exception is swallowed and gives null, and so does a stored null.
     */
    public static Object loadObject(Context context, String name, Class<?> objectClass) {
        Object object = null;
        ObjectInputStream in = null;
        try {
            if ("mounted".equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                File file = new File(context.getExternalFilesDir("")
                        + "/kk_analysis", name);
                if (!file.isFile()) return null;

                in = new ObjectInputStream(new FileInputStream(file));
                Object value = in.readObject();

                // The class check makes saveObject's equality test compare only objects of the
                // same class.
                if (value != null && !objectClass.isInstance(value)) {
                    return null;
                }
                object = value;

            }
        } catch (Exception e) {

        } finally {
            IoUtils.close(in);
        }
        return object;
    }
}
