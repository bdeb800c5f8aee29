/*
 * Creates LogViewModel from a LogManager provider and a SettingsRepository provider. create()
 * stores both providers. Each get() resolves them in that order and passes them to newInstance,
 * which calls the constructor.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.data.logs.LogManager;
import dev.privinia.starlight.data.settings.SettingsRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LogViewModel_Factory implements Factory<LogViewModel> {
  private final Provider<LogManager> logManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * Private, so factories come only from create(); it stores the providers without calling them.
   */
  private LogViewModel_Factory(Provider<LogManager> logManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.logManagerProvider = logManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  /**
   * Each call resolves both providers and builds a separate view model. If logManagerProvider
   * throws, the settings provider is never called.
   */
  @Override
  public LogViewModel get() {
    return newInstance(logManagerProvider.get(), settingsRepositoryProvider.get());
  }

  public static LogViewModel_Factory create(Provider<LogManager> logManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new LogViewModel_Factory(logManagerProvider, settingsRepositoryProvider);
  }

  /**
   * Usable without providers when both values are already at hand; the arguments reach the
   * constructor unchanged and are not checked for null.
   */
  public static LogViewModel newInstance(LogManager logManager,
      SettingsRepository settingsRepository) {
    return new LogViewModel(logManager, settingsRepository);
  }
}
