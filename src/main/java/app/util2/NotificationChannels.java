/*
 * Registers a high-importance notification channel with the given id and name on API 26 and above.
 * On older versions, or with a null manager, it does nothing.
 */
package app.util2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class NotificationChannels {
    public static void createChannel(NotificationManager notificationManager, String id, String name) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (notificationManager == null) {
                return;
            }
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
