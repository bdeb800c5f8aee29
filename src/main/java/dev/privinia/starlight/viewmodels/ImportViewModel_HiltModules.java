/*
 * Registers ImportViewModel with Hilt. BindsModule puts the instance in the ViewModelComponent's
 * class-keyed ViewModel map. KeyModule adds the class key to the ActivityRetainedComponent's key
 * set, which tells Hilt to construct this view model itself.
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
    topLevelClass = ImportViewModel.class
)
public final class ImportViewModel_HiltModules {
  private ImportViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ImportViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ImportViewModel hiltViewModel);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ImportViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; Hilt reads only the keys of this set.
      return true;
    }
  }
}
