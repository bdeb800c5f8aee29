/*
 * Base activity that wires Hilt injection into the ComponentActivity lifecycle. Both constructors
 * register a context-available listener that calls inject(), which asks the lazily created
 * ActivityComponentManager for its component and injects the StarlightActivity subclass once.
 * onCreate and onDestroy set up and clear the saved-state handle holders on that same manager. The
 * default ViewModel factory is routed through Hilt so ViewModels can receive dependencies.
 */
package dev.privinia.starlight;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public abstract class Hilt_StarlightActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
    // Volatile so the double-checked locking in activityComponentManager publishes a fully built
    // manager to other threads.
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    // Guards against a second injection if the context-available callback fires again.
    private boolean injected = false;

    Hilt_StarlightActivity() {
        super();
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        // ComponentActivity dispatches context-available listeners inside its onCreate, so by the
        // time a subclass's super.onCreate call returns, its fields have been injected.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    Hilt_StarlightActivity(int contentLayoutId) {
        super(contentLayoutId);
        _initHiltInternal();
    }

    private void initSavedStateHandleHolders() {
        activityComponentManager().initSavedStateHandleHolders();
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with clearSavedStateHandleHolders in onDestroy; both act on the same manager
        // instance.
        initSavedStateHandleHolders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityComponentManager().clearSavedStateHandleHolders();
    }

    @Override
    public GeneratedComponentManager componentManager() {
        return activityComponentManager();
    }

    // Lazily creates the component manager with double-checked locking.
    public final ActivityComponentManager activityComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return activityComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the framework's default factory so Hilt ViewModels get their dependencies, while
        // other ViewModels fall back to the wrapped factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((StarlightActivity_GeneratedInjector) generatedComponent()).injectStarlightActivity(
                    UnsafeCasts.unsafeCast(this));
        }
    }
}
