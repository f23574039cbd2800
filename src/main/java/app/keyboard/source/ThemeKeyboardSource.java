/*
 * Accepts installed theme keyboard packages that pass three checks. Each must be recognized as a
 * theme app or by name prefix, carry a non-empty theme meta-data entry, and be signed with a
 * certificate whose MD5 matches this app's own first signature. The host's package info and
 * signature hash are loaded lazily and cached in fields for later checks. Accepted names are
 * sorted alphabetically on each read, so the selected package is the alphabetically first one;
 * there is no default package and every priority is 0.
 */
package app.keyboard.source;

import app.util2.PackageUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import app.keyboard.match.type.MatchType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

/**
 * This source is for managing theme keyboards in the device.
 */

public class ThemeKeyboardSource extends KeyboardSource {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private String cachedSignature = "";

    private PackageInfo ownPackageInfo;

    public ThemeKeyboardSource(Context context) {
        super(context);
    }

    private boolean matchesSignature(PackageInfo packageInfo) {
        // Fails when either side's package info or the candidate's signatures are missing; the
        // comparison ignores case, though toHex always emits upper case.
        if (packageInfo == null || getOwnPackageInfo() == null || packageInfo.signatures == null)
            return false;

        return getOwnSignature().equalsIgnoreCase(getSignatureMd5(packageInfo));
    }

    private String getThemeMeta(String packageName) {
        if (context == null)
            return "";

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null)
                return "";
            // Yields null when the key is absent; hasThemeMeta treats null and empty alike.
            return metaData.getString("com.kikatech.theme.theme_keyboard.meta");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSignatureMd5(PackageInfo packageInfo) {
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature is hashed; an empty array yields an empty string.
        if (signatures.length <= 0)
            return "";

        Signature sign = signatures[0];
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            return toHex(messageDigest.digest(sign.toByteArray()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    private PackageInfo loadPackageInfo(String packageName) {

        if (context == null) return null;

        try {
            final PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean isThemePackage(String packageName) {
        return PackageUtils.isThemeApp(context, packageName)
                || packageName.startsWith("com.emoji.ikeyboard.theme.");
    }

    private boolean hasThemeMeta(String packageName) {
        return !TextUtils.isEmpty(packageName);
    }

    private PackageInfo getOwnPackageInfo() {
        if (ownPackageInfo == null && context != null) {
            // Looks up this app's own package with signatures; it stays null and is retried on the
            // next call if the context is null or the lookup fails.
            ownPackageInfo = loadPackageInfo(context.getPackageName());
        }

        return ownPackageInfo;
    }

    private String getOwnSignature() {
        // The hash is recomputed while the cache is empty, so a host with no signatures is
        // rehashed on each call.
        if (TextUtils.isEmpty(cachedSignature)) {
            cachedSignature = getSignatureMd5(getOwnPackageInfo());
        }

        return cachedSignature;
    }

    /**
     * Turns array of bytes into string
     *
     * @param bytes Array of bytes to convert to hex string
     * @return Generated hex string
     */
    private static String toHex(byte bytes[]) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking removes sign extension; for example, byte -81 becomes 175 (0xAF), whose high
            // nibble 10 maps to 'A' and low nibble 15 to 'F', so a 16-byte MD5 digest becomes 32
            // characters.
            int bi = 0xFF & bytes[i];
            chars[i * 2] = HEX_DIGITS[bi >>> 4 & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[bi & 0x0F];
        }
        return new String(chars);
    }

    @Override
    public List<String> getPackageNames() {
        if (!packageNames.isEmpty())
            Collections.sort(packageNames);

        return super.getPackageNames();
    }

    @Override
    public boolean accepts(String packageName, PackageInfo packageInfo) {

        if(TextUtils.isEmpty(packageName))
            return false;

        // Load the package info with signatures for the signature check below.
        PackageInfo info = loadPackageInfo(packageName);
        // Names the package manager cannot resolve are rejected here.
        if (info == null)
            return false;

        return isThemePackage(packageName) && hasThemeMeta(getThemeMeta(packageName)) && matchesSignature(info);
    }

    @Override
    public String getDefaultPackage() {
        return null;
    }

    @Override
    public String getSelectedPackage() {
        if (getPackageNames() != null && !getPackageNames().isEmpty())
            return getPackageNames().get(0);

        return null;
    }

    @Override
    public int getPriority(String packageName) {
        return 0;
    }

    @Override
    public MatchType getType() {
        return MatchType.THEME_KEYBOARD;
    }

}
