package app.telemetry.send;

import android.content.Context;

/**
 * Uploads the word cache files.
 */
public class WordSender {

    public static boolean sendWordData(Context context, byte[] data) {
        return TypedSender.sendData(context, data, "word");
    }
}
