/*
 * Detects values that start with digits and contain no whitespace, counts them per key in the
 * private_info preferences, and later reports those counts once as an operate payload.
 * checkPrivateWord tests a value, only for SIM countries in its list unless EU debug logging is
 * on, and calls recordWord on a match. reportPrivateStats collects the counts, which empties the
 * store, and then sends or saves them if sampling allows. A NullPointerException caught in these
 * methods becomes an error payload when data and error reporting are both enabled.
 */
package kk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.upload.ReportHelper;
import app.agent.AgentUtil;
import app.agent.SdkConstants;
import app.agent.StackTraceHelper;
import app.config.DataConfig;
import app.config.ErrorConfig;
import app.analytics.sender.PayloadBuilder;
import app.analytics.sender.SessionState;
import app.telemetry.send.PayloadSender;

public class PrivateInfoStore {
    /**
     * Removes every key except sp_cleared and sets it to true, so collectPrivateInfo returns null
     * until recordWord stores something again; apply saves asynchronously.
     */
    private static void clearPrivateInfo(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("private_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            Map<String, ?> items = sp.getAll();
            for (Map.Entry<String, ?> entry : items.entrySet()) {
                if (entry.getKey().equals("sp_cleared")) continue;
                editor.remove(entry.getKey());
            }
            editor.putBoolean("sp_cleared", true);
            editor.apply();
        } catch (NullPointerException e) {
            String stacktrace = SessionState.stackTraceToString(e);
            String source = StackTraceHelper.describe(e);
            DataConfig dataConfig = DataConfig.getInstance();
            if (dataConfig.isEnabled(context)) {
                // An empty source description is sent as "0".
                if (TextUtils.isEmpty(source)) source = "0";
                ErrorConfig errorConfig = ErrorConfig.getInstance();
                if (errorConfig.isEnabled(context)) {
                    String data = PayloadBuilder.buildErrorPayload(context, stacktrace, source, "1");
                    if (SdkConstants.debug) {
                        PayloadSender.postPayloadInBackground("error", data, null);
                    } else {
                        PayloadSender.sendInBackground(context, "error", data);
                    }
                }
            }
        }
    }

    /**
     * Returns null when nothing has been recorded since the last clear. A missing sp_cleared flag
     * defaults to true, so a store that has never been written reports nothing.
     */
    public static Bundle collectPrivateInfo(Context context) {
        SharedPreferences sp = null;
        Bundle data = null;
        sp = context.getSharedPreferences("private_info", Context.MODE_PRIVATE);

        try {
            if (sp.getBoolean("sp_cleared", true)) {
                return null;
            } else {
                data = new Bundle();
                Map<String, ?> items = sp.getAll();
                for (Map.Entry<String, ?> entry : items.entrySet()) {
                    if (entry.getKey().equals("sp_cleared")) continue;
                    // Copies each stored JSON counter string under its key and leaves out the
                    // flag.
                    data.putString(entry.getKey(), entry.getValue().toString());
                }
                // The store is wiped here, so the counts are removed whether or not the caller
                // goes on to send them.
                clearPrivateInfo(context);
                return data;
            }
        } catch (NullPointerException e) {
            String stacktrace = SessionState.stackTraceToString(e);
            String source = StackTraceHelper.describe(e);
            DataConfig dataConfig = DataConfig.getInstance();
            if (dataConfig.isEnabled(context)) {
                if (TextUtils.isEmpty(source)) source = "0";
                ErrorConfig errorConfig = ErrorConfig.getInstance();
                if (errorConfig.isEnabled(context)) {
                    String payload = PayloadBuilder.buildErrorPayload(context, stacktrace, source, "1");
                    if (SdkConstants.debug) {
                        PayloadSender.postPayloadInBackground("error", payload, null);
                    } else {
                        PayloadSender.sendInBackground(context, "error", payload);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Debug mode follows whether the "EU" log tag is loggable at DEBUG.
     */
    public static boolean isDebugEnabled() {
        return Log.isLoggable("EU", Log.DEBUG);
    }

    /**
     * Returns true and records the value under key when it matches ^\d+\S*$; for example "123abc"
     * and "42" match, but "a12" and "12 3" do not. A null value or context takes the
     * NullPointerException path and returns false.
     */
    public static boolean checkPrivateWord(Context context, String key, String value) {
        try {
            long start = SystemClock.elapsedRealtime();
            boolean isPrivate = false;
            String countryCode = AgentUtil.getSimCountry(context);
            // In debug mode, values are checked whatever the SIM country is.
            if (isDebugEnabled()) {
                isPrivate = value.matches("^\\d+\\S*$");
            } else {
                // Outside debug mode only words from EU countries are checked.
                String[] EU_COUNTRY_CODES = new String[]{"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
                        "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI",
                        "ES", "SE", "GB"};
                // The comparison ignores case; a null country code matches no entry and leaves
                // isPrivate false.
                for (String code : EU_COUNTRY_CODES) {
                    if (code.equalsIgnoreCase(countryCode)) {
                        isPrivate = value.matches("^\\d+\\S*$");
                        break;
                    }
                }
            }

            // The elapsed time is used only in the verbose log line.
            long cost = SystemClock.elapsedRealtime() - start;
            if (AgentUtil.isDebugLoggable()) {
                Log.v("EU", String.format("check if word is private in EU country, cost[%1$sms], result[%2$s]",
                        String.valueOf(cost), isPrivate));
            }

            if (isPrivate) {
                // record private keyword.
                recordWord(context, key, value);
            }

            return isPrivate;
        } catch (NullPointerException e) {
            e.printStackTrace();
            String stacktrace = SessionState.stackTraceToString(e);
            String source = StackTraceHelper.describe(e);
            DataConfig dataConfig = DataConfig.getInstance();
            if (dataConfig.isEnabled(context)) {
                if (TextUtils.isEmpty(source)) source = "0";
                ErrorConfig errorConfig = ErrorConfig.getInstance();
                if (errorConfig.isEnabled(context)) {
                    String payload = PayloadBuilder.buildErrorPayload(context, stacktrace, source, "1");
                    if (SdkConstants.debug) {
                        PayloadSender.postPayloadInBackground("error", payload, null);
                    } else {
                        PayloadSender.sendInBackground(context, "error", payload);
                    }
                }
            }
        }
        return false;
    }

    public static void reportPrivateStats(Context context) {
        Bundle bd = collectPrivateInfo(context);
        String data;
        if (bd == null) {
            return;
        }
        // The session id is fixed for a given app key: the MD5 of appKey followed by
        // "privatestat".
        String sessionId = Md5Util.md5(SessionState.appKey + "privatestat");
        if (!ReportHelper.shouldSample(sessionId)) {
            return;
        }
        data = PayloadBuilder.buildOperatePayload(context, sessionId, "private", "stat", "operate", bd);
        // Debug builds post the payload at once; other builds save it to a file in the background.
        if (SdkConstants.debug) {
            PayloadSender.postPayloadInBackground("operate", data, null);

        } else {
            PayloadSender.saveToFileInBackground(context, "operate", data);
        }
    }

    /**
     * Each key's JSON holds overall_count, full_digit (value made only of digits) and
     * digit_and_character (digits followed by other non-space characters). Example: recording
     * "123" and then "12ab" under one key gives overall 2, full_digit 1 and digit_and_character 1.
     */
    private static void recordWord(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("private_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            // Queued on the same editor as the counter, so apply saves the flag and the counter
            // together.
            editor.putBoolean("sp_cleared", false);
            String storedValue = sp.getString(key, null);

            if (storedValue == null) {
                JSONObject obj = new JSONObject();
                obj.put("overall_count", 1);
                if (value.matches("^\\d+$")) {
                    obj.put("full_digit", 1);
                    obj.put("digit_and_character", 0);
                } else {
                    obj.put("full_digit", 0);
                    obj.put("digit_and_character", 1);
                }
                editor.putString(key, obj.toString());
                editor.apply();
            } else {
                JSONObject obj = new JSONObject(storedValue);
                int overallCount = obj.getInt("overall_count");
                int fullDigit = obj.getInt("full_digit");
                int digitAndCharacter = obj.getInt("digit_and_character");
                overallCount++;
                if (value.matches("^\\d+$")) {
                    fullDigit += 1;
                } else {
                    digitAndCharacter += 1;
                }
                obj.put("overall_count", overallCount);
                obj.put("full_digit", fullDigit);
                obj.put("digit_and_character", digitAndCharacter);
                editor.putString(key, obj.toString());
                editor.apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            clearPrivateInfo(context);
        } catch (NullPointerException e) {
            String stacktrace = SessionState.stackTraceToString(e);
            String source = StackTraceHelper.describe(e);
            DataConfig dataConfig = DataConfig.getInstance();
            if (dataConfig.isEnabled(context)) {
                if (TextUtils.isEmpty(source)) source = "0";
                ErrorConfig errorConfig = ErrorConfig.getInstance();
                if (errorConfig.isEnabled(context)) {
                    String payload = PayloadBuilder.buildErrorPayload(context, stacktrace, source, "1");
                    if (SdkConstants.debug) {
                        PayloadSender.postPayloadInBackground("error", payload, null);
                    } else {
                        PayloadSender.sendInBackground(context, "error", payload);
                    }
                }
            }
        }
    }
}
