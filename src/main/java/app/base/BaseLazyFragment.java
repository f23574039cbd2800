/*
 * Turns two separate signals, the fragment being resumed and its user-visible hint, into one
 * visibility callback. onResume and onPause report only while the hint is true, and
 * setUserVisibleHint reports only while the fragment is resumed. The first true report calls
 * loadData once for the life of the instance. Every report, true or false, then reaches
 * onVisibleChanged.
 */
package app.base;

import androidx.fragment.app.Fragment;

public abstract class BaseLazyFragment extends Fragment {
    private boolean isUserVisible;
    private boolean isDataLoaded;

    protected void loadData() {
    }

    protected void onVisibleChanged(boolean visible) {
    }

    // Loads the data only once, the first time the fragment becomes visible
    protected void dispatchUserVisible(boolean userVisible) {
        this.isUserVisible = userVisible;
        // The flag is set only after loadData returns, so a later page change or resume cannot
        // trigger a second load.
        if (userVisible && !isDataLoaded) {
            loadData();
            isDataLoaded = true;
        }
        // This runs on every report, including repeats of the same value, such as each pause and
        // resume pair.
        onVisibleChanged(userVisible);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) dispatchUserVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) dispatchUserVisible(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the hint is only stored, and onResume later reads it through
        // getUserVisibleHint, so a page marked visible early still gets exactly one true report.
        if (isResumed()) {
            if (isVisibleToUser) dispatchUserVisible(true);
            else dispatchUserVisible(false);
        }
    }
}
