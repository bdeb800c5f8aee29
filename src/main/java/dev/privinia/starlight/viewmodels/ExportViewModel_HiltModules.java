/*
 * Holds two Dagger modules that register ExportViewModel with Hilt's view-model lookup.
 * BindsModule, in the ViewModelComponent, maps the ExportViewModel class key to its binding in the
 * HiltViewModelMap. KeyModule, in the ActivityRetainedComponent, adds the same class key with the
 * value true to the key set. The outer class exists only to group the two modules.
 */
package dev.privinia.starlight.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = ExportViewModel.class
)
public final class ExportViewModel_HiltModules {
  private ExportViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ExportViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ExportViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ExportViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
