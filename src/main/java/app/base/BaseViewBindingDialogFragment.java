/*
 * Dialog fragment shown frameless and full screen, with its view built from a binding that the
 * subclass creates. The binding exists only from onCreateView to onDestroyView, and getBinding
 * throws outside that span. After the view is created, initData runs before initView, the reverse
 * of the order used in BaseViewBindingFragment.
 */
package app.base;

import android.os.Bundle;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

import java.util.Objects;

public abstract class BaseViewBindingDialogFragment<Binding extends ViewBinding> extends BaseDialogFragment {

    private Binding binding;

    protected final Binding getBinding() {
        // A NullPointerException is thrown here if this is called before onCreateView or after
        // onDestroyView, for example from a callback that arrives late.
        return Objects.requireNonNull(binding);
    }

    protected abstract Binding createBinding(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView();
    protected abstract void initData();

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullscreenDialog);
    }

    @NonNull
    @CallSuper
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = createBinding(inflater, container);
        return getBinding().getRoot();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // The reference is dropped so the destroyed view hierarchy is not kept alive by this
        // fragment.
        binding = null;
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In subclasses, data setup runs before any listeners are attached by initView.
        initData();
        initView();
    }
}
