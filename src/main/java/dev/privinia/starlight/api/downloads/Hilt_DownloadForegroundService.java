/*
 * Base class for DownloadForegroundService, a LifecycleService, that injects the service's
 * dependencies when the service is created. onCreate() calls inject() before super.onCreate(), so
 * injected fields are already set when the lifecycle work runs. inject() asks the lazily built
 * ServiceComponentManager for its component and casts it to the injector interface. It then hands
 * this service over so its fields are filled once.
 */
package dev.privinia.starlight.api.downloads;

import androidx.annotation.CallSuper;
import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DownloadForegroundService extends LifecycleService implements GeneratedComponentManagerHolder {
  /**
   * Declared volatile so the double-checked lock in resolveComponentManager publishes a fully
   * built manager to other threads.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set to true before the injection call, so any later inject() call on the same instance does
   * nothing.
   */
  private boolean injected = false;

  @Override
  public GeneratedComponentManager componentManager() {
    return resolveComponentManager();
  }

  @Override
  public final Object generatedComponent() {
    return resolveComponentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(/* service = */ this);
  }

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  public final ServiceComponentManager resolveComponentManager() {
    // The first check skips locking once a manager exists. The second check, inside the lock,
    // stops two threads that both saw null from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((DownloadForegroundService_GeneratedInjector) generatedComponent()).injectDownloadForegroundService(UnsafeCasts.<DownloadForegroundService>unsafeCast(this));
    }
  }
}
