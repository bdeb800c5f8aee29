/*
 * Assembles InstallManager for Dagger from five dependencies: an ApiService, a DependencyResolver,
 * a ModProfileManager, a File used as the mods directory, and a DownloadWorkManager. The factory
 * keeps one provider per dependency. Each get() call resolves all five providers and hands the
 * values to newInstance(), which calls the constructor with the same parameter order. Nothing is
 * cached here, so every get() yields a new InstallManager built from whatever those providers
 * return at that moment.
 */
package dev.privinia.starlight.api;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.api.downloads.DownloadWorkManager;
import dev.privinia.starlight.data.modprofiles.ModProfileManager;

import java.io.File;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class InstallManager_Factory implements Factory<InstallManager> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<DependencyResolver> dependencyResolverProvider;

  private final Provider<ModProfileManager> modProfileManagerProvider;

  // No qualifier is recorded here, so the File is matched by type alone. The component must offer
  // a single unqualified File binding, and that binding becomes the mods directory.
  private final Provider<File> modsDirectoryProvider;

  private final Provider<DownloadWorkManager> downloadWorkManagerProvider;

  private InstallManager_Factory(Provider<ApiService> apiServiceProvider,
      Provider<DependencyResolver> dependencyResolverProvider,
      Provider<ModProfileManager> modProfileManagerProvider,
      Provider<File> modsDirectoryProvider,
      Provider<DownloadWorkManager> downloadWorkManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.dependencyResolverProvider = dependencyResolverProvider;
    this.modProfileManagerProvider = modProfileManagerProvider;
    this.modsDirectoryProvider = modsDirectoryProvider;
    this.downloadWorkManagerProvider = downloadWorkManagerProvider;
  }

  @Override
  public InstallManager get() {
    // Providers are invoked left to right in constructor order. If one of them throws, no
    // InstallManager is created, and the later providers are not called.
    return newInstance(apiServiceProvider.get(), dependencyResolverProvider.get(), modProfileManagerProvider.get(), modsDirectoryProvider.get(), downloadWorkManagerProvider.get());
  }

  public static InstallManager_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<DependencyResolver> dependencyResolverProvider,
      Provider<ModProfileManager> modProfileManagerProvider,
      Provider<File> modsDirectoryProvider,
      Provider<DownloadWorkManager> downloadWorkManagerProvider) {
    return new InstallManager_Factory(apiServiceProvider, dependencyResolverProvider, modProfileManagerProvider, modsDirectoryProvider, downloadWorkManagerProvider);
  }

  // Static entry point for building an InstallManager from already-resolved dependencies,
  // bypassing the providers entirely.
  public static InstallManager newInstance(ApiService apiService,
      DependencyResolver dependencyResolver, ModProfileManager modProfileManager,
      File modsDirectory, DownloadWorkManager downloadWorkManager) {
    return new InstallManager(apiService, dependencyResolver, modProfileManager, modsDirectory, downloadWorkManager);
  }
}
