// Stand-in for the ViewBinding library's android.viewbinding.ViewBinding (not served under this name).
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
