/*
 * Base Application that creates the singleton Hilt component and injects the StarlightApplication
 * subclass at startup. The component manager calls a supplier that builds the component around an
 * ApplicationContextModule wrapping this Application. onCreate performs the injection before the
 * platform's own onCreate runs.
 */
package dev.privinia.starlight;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_StarlightApplication extends Application implements GeneratedComponentManagerHolder {
    private boolean injected = false;

    /**
     * The field is initialised at construction, but the supplier only builds the component when
     * the manager first needs it, such as the generatedComponent() call in hiltInternalInject.
     */
    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(new ComponentSupplier() {
                @Override
                public Object get() {
                    return DaggerStarlightApplication_HiltComponents_SingletonC.builder()
                            .applicationContextModule(new ApplicationContextModule(Hilt_StarlightApplication.this))
                            .build();
                }
            });

    @Override
    public GeneratedComponentManager componentManager() {
        return applicationComponentManager();
    }

    @Override
    public final Object generatedComponent() {
        return applicationComponentManager().generatedComponent();
    }

    protected void hiltInternalInject() {
        // The flag stops a repeated onCreate path or a direct call from injecting twice.
        if (!injected) {
            injected = true;
            ((StarlightApplication_GeneratedInjector) generatedComponent()).injectStarlightApplication(
                    UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    public void onCreate() {
        hiltInternalInject();
        super.onCreate();
    }

    public final ApplicationComponentManager applicationComponentManager() {
        return componentManager;
    }
}
