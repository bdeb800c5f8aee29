/*
 * Assembles the InstallManager from five collaborators, each held as its own provider: an
 * ApiService, a DependencyResolver, a ModProfileManager, a mods directory File and a
 * DownloadWorkManager. get() resolves all five and passes them in that order to
 * AppModule.INSTANCE.provideInstallManager, which must return non-null. The static
 * provideInstallManager takes values that are already resolved, so callers holding the instances
 * can skip the providers entirely.
 */
package dev.privinia.starlight;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.api.ApiService;
import dev.privinia.starlight.api.DependencyResolver;
import dev.privinia.starlight.api.InstallManager;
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
public final class AppModule_ProvideInstallManagerFactory implements Factory<InstallManager> {
    private final Provider<ApiService> apiServiceProvider;

    private final Provider<DependencyResolver> dependencyResolverProvider;

    private final Provider<ModProfileManager> modProfileManagerProvider;

    // The only File input. Which directory it yields is set by the provider passed to create, and
    // only its position in create's parameter list ties it to the mods directory slot.
    private final Provider<File> modsDirectoryProvider;

    private final Provider<DownloadWorkManager> downloadWorkManagerProvider;

    // The constructor and create take the providers in the same order as provideInstallManager's
    // parameters. All five types differ, so a call with two of them swapped would not compile.
    private AppModule_ProvideInstallManagerFactory(Provider<ApiService> apiServiceProvider,
                                                   Provider<DependencyResolver> dependencyResolverProvider,
                                                   Provider<ModProfileManager> modProfileManagerProvider,
                                                   Provider<File> modsDirectoryProvider, Provider<DownloadWorkManager> downloadWorkManagerProvider) {
        this.apiServiceProvider = apiServiceProvider;
        this.dependencyResolverProvider = dependencyResolverProvider;
        this.modProfileManagerProvider = modProfileManagerProvider;
        this.modsDirectoryProvider = modsDirectoryProvider;
        this.downloadWorkManagerProvider = downloadWorkManagerProvider;
    }

    @Override
    public InstallManager get() {
        // Java evaluates these arguments left to right, so the providers are queried in field
        // order. If one throws, the later ones are never called and no manager is built.
        return provideInstallManager(apiServiceProvider.get(), dependencyResolverProvider.get(), modProfileManagerProvider.get(), modsDirectoryProvider.get(), downloadWorkManagerProvider.get());
    }

    public static AppModule_ProvideInstallManagerFactory create(
            Provider<ApiService> apiServiceProvider,
            Provider<DependencyResolver> dependencyResolverProvider,
            Provider<ModProfileManager> modProfileManagerProvider,
            Provider<File> modsDirectoryProvider, Provider<DownloadWorkManager> downloadWorkManagerProvider) {
        return new AppModule_ProvideInstallManagerFactory(apiServiceProvider, dependencyResolverProvider, modProfileManagerProvider, modsDirectoryProvider, downloadWorkManagerProvider);
    }

    public static InstallManager provideInstallManager(ApiService apiService,
                                                       DependencyResolver dependencyResolver,
                                                       ModProfileManager modProfileManager, File modsDirectory, DownloadWorkManager downloadWorkManager) {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideInstallManager(apiService, dependencyResolver, modProfileManager, modsDirectory, downloadWorkManager));
    }
}
