/*
 * Registers LogViewModel with Hilt. BindsModule places the instance in the ViewModelComponent's
 * class-keyed ViewModel map. KeyModule adds the same key to the ActivityRetainedComponent's key
 * set, marking the class as one that Hilt constructs.
 */
package dev.privinia.starlight.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = LogViewModel.class
)
public final class LogViewModel_HiltModules {
  private LogViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LogViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(LogViewModel hiltViewModel);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LogViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; only the key's presence in the set is used.
      return true;
    }
  }
}
