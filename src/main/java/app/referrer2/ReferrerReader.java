/*
 * Broadcast receiver whose onReceive does nothing. getReferrer returns the static cached referrer
 * when it is non-empty, and otherwise the REFERRER value stored through AgentUtil.
 */
package app.referrer2;

import app.agent.AgentUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ReferrerReader extends BroadcastReceiver {

    private static String cachedReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static String getReferrer(Context context) {
        // A null or empty cache falls back to preferences, which give "" when nothing is stored.
        return !TextUtils.isEmpty(cachedReferrer) ? cachedReferrer : AgentUtil.getReferrer(context);
    }
}
