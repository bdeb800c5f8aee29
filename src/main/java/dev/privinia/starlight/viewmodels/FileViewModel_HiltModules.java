/*
 * Registers FileViewModel with Hilt in two steps. BindsModule adds the view model itself to a
 * class-keyed ViewModel map in the ViewModelComponent. KeyModule adds the same class key to a key
 * set in the ActivityRetainedComponent, so Hilt can tell that this class is one it should
 * construct.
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
    topLevelClass = FileViewModel.class
)
public final class FileViewModel_HiltModules {
  /**
   * Private and empty, so the outer class only groups the two modules and is never instantiated.
   */
  private FileViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FileViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(FileViewModel hiltViewModel);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FileViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
