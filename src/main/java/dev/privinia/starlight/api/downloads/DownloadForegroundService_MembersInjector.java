/*
 * Fills three injected fields of a DownloadForegroundService: an OkHttpClient, a
 * SettingsRepository and a DownloadRepository. injectMembers() resolves each provider in turn and
 * passes the value to a static setter, which assigns the matching field directly. Those fields
 * must therefore be visible from this package. The static setters can also be called one at a time
 * with ready values. Each injectMembers() call asks the providers again, and the injector keeps no
 * values of its own.
 */
package dev.privinia.starlight.api.downloads;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dev.privinia.starlight.data.settings.SettingsRepository;

import okhttp3.OkHttpClient;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DownloadForegroundService_MembersInjector implements MembersInjector<DownloadForegroundService> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<DownloadRepository> downloadRepositoryProvider;

  private DownloadForegroundService_MembersInjector(Provider<OkHttpClient> okHttpClientProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<DownloadRepository> downloadRepositoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
  }

  @Override
  public void injectMembers(DownloadForegroundService instance) {
    // Fields are set in the order client, settings, then downloads. If a provider throws partway,
    // the fields already assigned keep their new values, and the remaining fields are left
    // untouched.
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectDownloadRepository(instance, downloadRepositoryProvider.get());
  }

  // Returns the MembersInjector interface type, so callers depend only on injectMembers().
  public static MembersInjector<DownloadForegroundService> create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<DownloadRepository> downloadRepositoryProvider) {
    return new DownloadForegroundService_MembersInjector(okHttpClientProvider, settingsRepositoryProvider, downloadRepositoryProvider);
  }

  // The annotation names the exact field this setter writes, by its fully qualified path.
  @InjectedFieldSignature("dev.privinia.starlight.api.downloads.DownloadForegroundService.downloadRepository")
  public static void injectDownloadRepository(DownloadForegroundService instance,
      DownloadRepository downloadRepository) {
    instance.downloadRepository = downloadRepository;
  }

  @InjectedFieldSignature("dev.privinia.starlight.api.downloads.DownloadForegroundService.okHttpClient")
  public static void injectOkHttpClient(DownloadForegroundService instance,
      OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  @InjectedFieldSignature("dev.privinia.starlight.api.downloads.DownloadForegroundService.settingsRepository")
  public static void injectSettingsRepository(DownloadForegroundService instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
