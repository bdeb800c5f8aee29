/*
 * Registers ImportProfilesViewModel with Hilt. BindsModule puts the instance into the
 * ViewModelComponent's class-keyed ViewModel map. KeyModule adds the same class key to the
 * ActivityRetainedComponent's key set, through which Hilt knows it must construct this view model.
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
    topLevelClass = ImportProfilesViewModel.class
)
public final class ImportProfilesViewModel_HiltModules {
  private ImportProfilesViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ImportProfilesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ImportProfilesViewModel hiltViewModel);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ImportProfilesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; the value is ignored and only the key is read.
      return true;
    }
  }
}
