/*
 * Builds HomeViewModel instances from nineteen providers: eight File locations, then managers,
 * repositories, a DAO and services. create() stores the providers without resolving any of them.
 * Each get() call then pulls one value from every provider, in declaration order, and passes them
 * to newInstance, which calls the HomeViewModel constructor directly. The factory keeps no values
 * itself, so whether two view models share a dependency depends only on how each provider is
 * scoped. newInstance also lets a caller that already holds the values skip the providers.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.ConsentManager;
import dev.privinia.starlight.api.AdManager;
import dev.privinia.starlight.api.InstallManager;
import dev.privinia.starlight.api.ModRepository;
import dev.privinia.starlight.api.TimeManager;
import dev.privinia.starlight.api.downloads.DownloadRepository;
import dev.privinia.starlight.api.inner.InnerInteropService;
import dev.privinia.starlight.data.modprofiles.IModProfileManager;
import dev.privinia.starlight.data.modrepo.ModCacheDao;
import dev.privinia.starlight.data.servers.IServerManager;
import dev.privinia.starlight.data.settings.SettingsRepository;

import java.io.File;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * The eight File providers share one type, so only their position tells them apart. Swapping two
   * of them in create() or newInstance() still compiles but hands the view model the wrong path.
   */
  private final Provider<File> bepinexDirProvider;

  private final Provider<File> dotnetDirProvider;

  private final Provider<File> externalFilesDirProvider;

  private final Provider<File> dataDirProvider;

  private final Provider<File> profilesDirProvider;

  private final Provider<File> starlightRegionInfoProvider;

  private final Provider<File> starlightModsDirProvider;

  private final Provider<File> starlightDataDirProvider;

  /**
   * From here on each provider has a distinct type, so a misordered argument fails to compile
   * instead of silently mixing values.
   */
  private final Provider<IServerManager> serverManagerProvider;

  private final Provider<IModProfileManager> profileManagerProvider;

  private final Provider<SettingsRepository> settingsRepoProvider;

  private final Provider<InstallManager> installManagerProvider;

  private final Provider<ModCacheDao> modCacheDaoProvider;

  private final Provider<ModRepository> modRepositoryProvider;

  private final Provider<InnerInteropService> innerInteropServiceProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  private final Provider<ConsentManager> consentManagerProvider;

  private final Provider<AdManager> adManagerProvider;

  private final Provider<TimeManager> timeManagerProvider;

  /**
   * Private, so instances come only through create(), which keeps the argument order in one place.
   */
  private HomeViewModel_Factory(Provider<File> bepinexDirProvider,
      Provider<File> dotnetDirProvider, Provider<File> externalFilesDirProvider,
      Provider<File> dataDirProvider, Provider<File> profilesDirProvider,
      Provider<File> starlightRegionInfoProvider, Provider<File> starlightModsDirProvider,
      Provider<File> starlightDataDirProvider, Provider<IServerManager> serverManagerProvider,
      Provider<IModProfileManager> profileManagerProvider,
      Provider<SettingsRepository> settingsRepoProvider,
      Provider<InstallManager> installManagerProvider, Provider<ModCacheDao> modCacheDaoProvider,
      Provider<ModRepository> modRepositoryProvider,
      Provider<InnerInteropService> innerInteropServiceProvider,
      Provider<DownloadRepository> downloadRepositoryProvider,
      Provider<ConsentManager> consentManagerProvider, Provider<AdManager> adManagerProvider,
      Provider<TimeManager> timeManagerProvider) {
    // Only stores the providers; no provider is called, so constructing the factory resolves
    // nothing.
    this.bepinexDirProvider = bepinexDirProvider;
    this.dotnetDirProvider = dotnetDirProvider;
    this.externalFilesDirProvider = externalFilesDirProvider;
    this.dataDirProvider = dataDirProvider;
    this.profilesDirProvider = profilesDirProvider;
    this.starlightRegionInfoProvider = starlightRegionInfoProvider;
    this.starlightModsDirProvider = starlightModsDirProvider;
    this.starlightDataDirProvider = starlightDataDirProvider;
    this.serverManagerProvider = serverManagerProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.settingsRepoProvider = settingsRepoProvider;
    this.installManagerProvider = installManagerProvider;
    this.modCacheDaoProvider = modCacheDaoProvider;
    this.modRepositoryProvider = modRepositoryProvider;
    this.innerInteropServiceProvider = innerInteropServiceProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.consentManagerProvider = consentManagerProvider;
    this.adManagerProvider = adManagerProvider;
    this.timeManagerProvider = timeManagerProvider;
  }

  /**
   * Resolves every provider on each call, so two get() calls yield two separate HomeViewModel
   * objects, and unscoped bindings yield fresh dependencies too. Java evaluates the arguments left
   * to right, so if one provider throws, the later providers are never called and no view model is
   * built.
   */
  @Override
  public HomeViewModel get() {
    return newInstance(bepinexDirProvider.get(), dotnetDirProvider.get(), externalFilesDirProvider.get(), dataDirProvider.get(), profilesDirProvider.get(), starlightRegionInfoProvider.get(), starlightModsDirProvider.get(), starlightDataDirProvider.get(), serverManagerProvider.get(), profileManagerProvider.get(), settingsRepoProvider.get(), installManagerProvider.get(), modCacheDaoProvider.get(), modRepositoryProvider.get(), innerInteropServiceProvider.get(), downloadRepositoryProvider.get(), consentManagerProvider.get(), adManagerProvider.get(), timeManagerProvider.get());
  }

  /**
   * Wraps the given providers in a new factory. Unlike the no-argument factories, this one is not
   * a shared singleton, because each call carries its own providers.
   */
  public static HomeViewModel_Factory create(Provider<File> bepinexDirProvider,
      Provider<File> dotnetDirProvider, Provider<File> externalFilesDirProvider,
      Provider<File> dataDirProvider, Provider<File> profilesDirProvider,
      Provider<File> starlightRegionInfoProvider, Provider<File> starlightModsDirProvider,
      Provider<File> starlightDataDirProvider, Provider<IServerManager> serverManagerProvider,
      Provider<IModProfileManager> profileManagerProvider,
      Provider<SettingsRepository> settingsRepoProvider,
      Provider<InstallManager> installManagerProvider, Provider<ModCacheDao> modCacheDaoProvider,
      Provider<ModRepository> modRepositoryProvider,
      Provider<InnerInteropService> innerInteropServiceProvider,
      Provider<DownloadRepository> downloadRepositoryProvider,
      Provider<ConsentManager> consentManagerProvider, Provider<AdManager> adManagerProvider,
      Provider<TimeManager> timeManagerProvider) {
    return new HomeViewModel_Factory(bepinexDirProvider, dotnetDirProvider, externalFilesDirProvider, dataDirProvider, profilesDirProvider, starlightRegionInfoProvider, starlightModsDirProvider, starlightDataDirProvider, serverManagerProvider, profileManagerProvider, settingsRepoProvider, installManagerProvider, modCacheDaoProvider, modRepositoryProvider, innerInteropServiceProvider, downloadRepositoryProvider, consentManagerProvider, adManagerProvider, timeManagerProvider);
  }

  /**
   * Passes the values to the HomeViewModel constructor exactly as given. Nothing is checked here,
   * so a null argument reaches the constructor unchanged.
   */
  public static HomeViewModel newInstance(File bepinexDir, File dotnetDir, File externalFilesDir,
      File dataDir, File profilesDir, File starlightRegionInfo, File starlightModsDir,
      File starlightDataDir, IServerManager serverManager, IModProfileManager profileManager,
      SettingsRepository settingsRepo, InstallManager installManager, ModCacheDao modCacheDao,
      ModRepository modRepository, InnerInteropService innerInteropService,
      DownloadRepository downloadRepository, ConsentManager consentManager, AdManager adManager,
      TimeManager timeManager) {
    return new HomeViewModel(bepinexDir, dotnetDir, externalFilesDir, dataDir, profilesDir, starlightRegionInfo, starlightModsDir, starlightDataDir, serverManager, profileManager, settingsRepo, installManager, modCacheDao, modRepository, innerInteropService, downloadRepository, consentManager, adManager, timeManager);
  }
}
