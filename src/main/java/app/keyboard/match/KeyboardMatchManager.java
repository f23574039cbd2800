/*
 * Picks the keyboard app a theme should target by asking an ordered list of keyboard sources:
 * preset, then pre-install, then theme. init must run first, since it loads the installed-package
 * list, builds the sources and registers the package receiver. resolveState works down a fallback
 * ladder: the current input method if a source accepts it, then any package a source already has
 * selected, then a fresh scan of installed packages, and last each source's default package.
 * Sources are scanned in list order, so an earlier source wins when two can answer.
 */
package app.keyboard.match;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.util.Pair;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;

import com.kikatech.theme.core.config.model.KeyboardInfo;
import com.kikatech.theme.receiver.PackageReceiver;

import app.keyboard.match.type.MatchType;
import app.keyboard.source.KeyboardSource;
import app.keyboard.source.PreInstallKeyboardSource;
import app.keyboard.source.PresetKeyboardSource;
import app.keyboard.source.ThemeKeyboardSource;
import app.device.InputMethodHelper;

import java.util.LinkedList;
import java.util.List;

public class KeyboardMatchManager {
    private final List<KeyboardSource> matchers = new LinkedList<>();

    private void resetAll() {
        for (KeyboardSource r: matchers) {
            if (r != null) {
                r.clear();
            }
        }
    }

    private KeyboardMatchManager() {
        // default instance
    }

    public static KeyboardMatchManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static KeyboardMatchManager INSTANCE = new KeyboardMatchManager();
    }

    /**
     * 返回第一个接受该包名的keyboard规则, 没有则返回null
     */
    public KeyboardSource findMatcherFor(String packageName) {
        for (KeyboardSource r : matchers) {
            if (r == null) continue;
            // accepts is given a null PackageInfo here, so the source has only the name to go on.
            if (r.accepts(packageName, null)) {
                return r;
            }
        }
        return null;
    }


    public void init(Context context) {
        InstalledPackages.getInstance().init(context);

        // Clearing first means a repeated init replaces the sources instead of appending a second
        // set. The add order sets the lookup priority.
        matchers.clear();
        matchers.add(new PresetKeyboardSource(context));
        matchers.add(new PreInstallKeyboardSource(context));
        matchers.add(new ThemeKeyboardSource(context));

        PackageReceiver.register(context);
    }

    public boolean isMatched(Context context) {
        final MatchResult matchResult = KeyboardMatchManager.getInstance().getState(context.getApplicationContext());
        // Any state other than 1 counts as matched, so 2, 3 and 4 all return true, including a
        // keyboard that still needs an upgrade. A null result returns false.
        if (matchResult != null && matchResult.getState() != 1) {
            return true;
        } else {
            return false;
        }
    }

    public void updateKeyboards(Context context, List<KeyboardInfo> keyboards) {
        // Only preset sources receive the new keyboard list. The local broadcast tells listeners
        // in this process to recompute the match.
        for (KeyboardSource r : matchers) {
            if (r instanceof PresetKeyboardSource) {
                ((PresetKeyboardSource)r).updateFromKeyboardInfos(keyboards);
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.bralerix.action.KEYBOARD_MATCH_CHANGED"));
    }

    // States: 1 = no eligible keyboard, 2 = current keyboard needs upgrade,
    // 3 = a matching keyboard is active, 4 = current keyboard matches
    private synchronized MatchResult resolveState(Context context) {
        // 第零步: 检查当前键盘
        String packageName = "";
        String curImPackage = InputMethodHelper.getCurrentInputMethodPackage(context);
        KeyboardSource curRule = findMatcherFor(curImPackage);
        if (curRule != null) {
            packageName = curImPackage;
        }
        if (!TextUtils.isEmpty(packageName) && curRule != null) {
            // The source's getPriority value acts as a minimum version code. For example, with a
            // minimum of 132701, an installed 132600 gives state 2 and 132701 gives state 4.
            final int versionCode = InputMethodHelper.getVersionCode(context, packageName);
            final int minVersionCode = curRule.getPriority(packageName);
            if (versionCode < minVersionCode) {
                return new MatchResult(2, packageName, curRule.getType());
            } else  {
                return  new MatchResult(4, packageName, curRule.getType());
            }
        }

        if (TextUtils.isEmpty(packageName)) {
            // Every source is cleared and then refilled from the system input method list, with no
            // PackageInfo passed.
            resetAll();

            final List<InputMethodInfo> inputMethods = InputMethodHelper.getInputMethodList(context);
            if (inputMethods != null && !inputMethods.isEmpty()) {

                for (InputMethodInfo inputMethod : inputMethods) {
                    final String name = inputMethod.getPackageName();
                    onPackageAdded(name, null);
                }
            }
        }

        // 第一步: 是否有已选择的键盘生效了
        final Pair<KeyboardSource, String> result = findActiveMatch();
        if (result != null) {
            curRule = result.first;
            packageName = result.second;
        }
        if (!TextUtils.isEmpty(packageName) && curRule != null) {
            return new MatchResult(3, packageName, curRule.getType());
        }

        // 第二步：重新扫描所有已安装的键盘
        final List<PackageInfo> installedKeyboards = InstalledPackages.getInstance().getPackages();
        if (installedKeyboards != null && !installedKeyboards.isEmpty()) {
            // The second pass clears the sources again and refills them from the cached
            // installed-package list with full PackageInfo, not just from the input methods.
            resetAll();
            for (PackageInfo info : installedKeyboards) {
                onPackageAdded(info.packageName, info);
            }
            final Pair<KeyboardSource, String> newResult = findActiveMatch();
            if (newResult != null) {
                curRule = newResult.first;
                packageName = newResult.second;
            }
        }

        if (!TextUtils.isEmpty(packageName) && curRule != null) {
            return new MatchResult(3, packageName, curRule.getType());
        }

        // 第三步: 不能提供最佳状态，尝试某输入法
        if (matchers.isEmpty()) {
            return new MatchResult(1, "", MatchType.MAIN_KEYBOARD);
        }
        // The state stays 1, but the first source's default package and its type are still
        // reported, so callers get a target to offer.
        final Pair<KeyboardSource, String> choice = findMatchWithFallback();
        if (choice != null) {
            MatchType type = choice.first.getType();
            packageName = choice.second;
            return new MatchResult(1, packageName, type);
        }
        return new MatchResult(1, "", MatchType.MAIN_KEYBOARD);
    }

    private Pair<KeyboardSource, String> findActiveMatch() {
        for (KeyboardSource source : matchers) {
            if (source == null) continue;

            String packageName = source.getSelectedPackage();
            if (!TextUtils.isEmpty(packageName)) {
                return new Pair<>(source, packageName); // 以优先级的规则，first matched keyboard
            }
        }
        return null;
    }

    private void onPackageAdded(String packageName, PackageInfo packageInfo) {
        // Each non-null source is offered the package, and the loop does not stop at the first
        // taker.
        for (KeyboardSource r : matchers) {
            if (r == null) continue;
            r.addIfAccepted(packageName, packageInfo);
        }
    }

    private Pair<KeyboardSource, String> findMatchWithFallback() {
        for (KeyboardSource source: matchers) {
            if (source == null) continue;

            String packageName = source.getDefaultPackage();
            if (!TextUtils.isEmpty(packageName)) {
                return new Pair<>(source, packageName); // 以优先级的规则，first matched keyboard
            }
        }
        return null;
    }

    /**
     * Each call recomputes the result and may clear and refill every source. resolveState is
     * synchronized, so concurrent calls run one at a time.
     */
    public MatchResult getState(Context context) {
        return resolveState(context);
    }
}
