/*
 * Adds view-binding ownership to the lazy fragment. The binding is created in onCreateView, its
 * root becomes the fragment's view, and the binding is dropped in onDestroyView. After the view is
 * created, initView runs, then initData. Lazy loading through loadData is separate and runs on the
 * first visible report.
 */
package app.base;

import android.os.Bundle;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public abstract class BaseViewBindingFragment<Binding extends ViewBinding> extends BaseLazyFragment {

    private Binding binding;

    protected final Binding getBinding() {
        // This throws when used outside the view's lifetime, for example from an asynchronous
        // result that arrives after onDestroyView.
        return Objects.requireNonNull(binding);
    }

    protected abstract Binding createBinding(LayoutInflater inflater, ViewGroup container);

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
        // A fragment can outlive its view, so the binding is cleared here and a new one is created
        // in the next onCreateView.
        binding = null;
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    protected void initView() {

    }

    protected void initData() {

    }
}
