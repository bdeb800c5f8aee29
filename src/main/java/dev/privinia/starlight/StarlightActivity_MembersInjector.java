/*
 * Fills eight fields of a StarlightActivity from Dagger Provider objects. create stores one
 * provider per field, and injectMembers later calls get() on each provider and passes the value to
 * a matching static inject method that assigns the field on the instance. Each static method can
 * also be called alone to set a single field. The two File providers share a type, so only their
 * position in create and the constructor, and the DotnetRuntimeDirectory and BepInExDirectory
 * qualifiers on their inject methods, tell them apart.
 */
package dev.privinia.starlight;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dev.privinia.starlight.api.ApiService;
import dev.privinia.starlight.api.downloads.DownloadRepository;
import dev.privinia.starlight.api.inner.InnerInteropService;
import dev.privinia.starlight.api.news.NewsNotificationRepository;
import dev.privinia.starlight.data.settings.SettingsRepository;

import java.io.File;

@DaggerGenerated
@QualifierMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class StarlightActivity_MembersInjector implements MembersInjector<StarlightActivity> {
  // Each provider is read only in injectMembers, which calls get() once per injection, so whether
  // the activity gets a fresh or shared object depends on that binding's scope.
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ConsentManager> consentManagerProvider;

  private final Provider<InnerInteropService> innerInteropServiceProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  private final Provider<NewsNotificationRepository> newsNotificationRepositoryProvider;

  // This field and bepinexFolderProvider are both Provider<File>, so swapping the two arguments in
  // create would compile and silently swap the directories.
  private final Provider<File> dotnetFolderProvider;

  private final Provider<File> bepinexFolderProvider;

  // Private, so instances come only through create.
  private StarlightActivity_MembersInjector(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<ConsentManager> consentManagerProvider,
      Provider<InnerInteropService> innerInteropServiceProvider,
      Provider<DownloadRepository> downloadRepositoryProvider,
      Provider<NewsNotificationRepository> newsNotificationRepositoryProvider,
      Provider<File> dotnetFolderProvider, Provider<File> bepinexFolderProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.consentManagerProvider = consentManagerProvider;
    this.innerInteropServiceProvider = innerInteropServiceProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.newsNotificationRepositoryProvider = newsNotificationRepositoryProvider;
    this.dotnetFolderProvider = dotnetFolderProvider;
    this.bepinexFolderProvider = bepinexFolderProvider;
  }

  @Override
  public void injectMembers(StarlightActivity instance) {
    // Fields are assigned in declaration order, each get() just before its assignment; if one
    // provider throws, earlier fields stay set and later ones remain unset.
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectApiService(instance, apiServiceProvider.get());
    injectConsentManager(instance, consentManagerProvider.get());
    injectInnerInteropService(instance, innerInteropServiceProvider.get());
    injectDownloadRepository(instance, downloadRepositoryProvider.get());
    injectNewsNotificationRepository(instance, newsNotificationRepositoryProvider.get());
    injectDotnetFolder(instance, dotnetFolderProvider.get());
    injectBepinexFolder(instance, bepinexFolderProvider.get());
  }

  // Argument order must match the constructor exactly, since the last two parameters have the same
  // type and cannot be caught by the compiler if exchanged.
  public static MembersInjector<StarlightActivity> create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<ConsentManager> consentManagerProvider,
      Provider<InnerInteropService> innerInteropServiceProvider,
      Provider<DownloadRepository> downloadRepositoryProvider,
      Provider<NewsNotificationRepository> newsNotificationRepositoryProvider,
      Provider<File> dotnetFolderProvider, Provider<File> bepinexFolderProvider) {
    return new StarlightActivity_MembersInjector(settingsRepositoryProvider, apiServiceProvider, consentManagerProvider, innerInteropServiceProvider, downloadRepositoryProvider, newsNotificationRepositoryProvider, dotnetFolderProvider, bepinexFolderProvider);
  }

  // InjectedFieldSignature records the fully qualified field this method writes; the direct
  // assignment requires that field to be visible from this package, so it cannot be private.
  @InjectedFieldSignature("dev.privinia.starlight.StarlightActivity.settingsRepository")
  public static void injectSettingsRepository(StarlightActivity instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  @InjectedFieldSignature("dev.privinia.starlight.StarlightActivity.apiService")
  public static void injectApiService(StarlightActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }

  @InjectedFieldSignature("dev.privinia.starlight.StarlightActivity.consentManager")
  public static void injectConsentManager(StarlightActivity instance,
      ConsentManager consentManager) {
    instance.consentManager = consentManager;
  }

  @InjectedFieldSignature("dev.privinia.starlight.StarlightActivity.innerInteropService")
  public static void injectInnerInteropService(StarlightActivity instance,
      InnerInteropService innerInteropService) {
    instance.innerInteropService = innerInteropService;
  }

  @InjectedFieldSignature("dev.privinia.starlight.StarlightActivity.downloadRepository")
  public static void injectDownloadRepository(StarlightActivity instance,
      DownloadRepository downloadRepository) {
    instance.downloadRepository = downloadRepository;
  }

  @InjectedFieldSignature("dev.privinia.starlight.StarlightActivity.newsNotificationRepository")
  public static void injectNewsNotificationRepository(StarlightActivity instance,
      NewsNotificationRepository newsNotificationRepository) {
    instance.newsNotificationRepository = newsNotificationRepository;
  }

  // The DotnetRuntimeDirectory qualifier selects which File binding supplies dotnetFolder, keeping
  // it distinct from the other File value.
  @InjectedFieldSignature("dev.privinia.starlight.StarlightActivity.dotnetFolder")
  @DotnetRuntimeDirectory
  public static void injectDotnetFolder(StarlightActivity instance, File dotnetFolder) {
    instance.dotnetFolder = dotnetFolder;
  }

  // Same pattern as injectDotnetFolder, but the BepInExDirectory qualifier picks the File stored
  // in bepinexFolder.
  @InjectedFieldSignature("dev.privinia.starlight.StarlightActivity.bepinexFolder")
  @BepInExDirectory
  public static void injectBepinexFolder(StarlightActivity instance, File bepinexFolder) {
    instance.bepinexFolder = bepinexFolder;
  }
}
