// Stand-in for androidx.viewbinding.ViewBinding of the ViewBinding library (androidx.databinding:viewbinding, not served).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
