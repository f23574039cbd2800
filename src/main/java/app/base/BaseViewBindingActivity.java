/*
 * Builds the activity's content view from a binding that the subclass creates, then runs view
 * setup followed by data setup during onCreate. initView and initData are empty hooks. The binding
 * is null until createBinding has run in onCreate.
 */
package app.base;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

public abstract class BaseViewBindingActivity<Binding extends ViewBinding> extends AppCompatActivity {

    protected Binding binding;

    protected final Binding getBinding() {
        return binding;
    }

    protected final void setBinding(Binding binding) {
        this.binding = binding;
    }

    protected abstract Binding createBinding();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be stored before setContentView and before the hooks, because all of
        // them read it.
        setBinding(createBinding());
        setContentView(getBinding().getRoot());
        initView();
        initData();
    }

    protected void initView() {

    }

    protected void initData() {

    }
}
