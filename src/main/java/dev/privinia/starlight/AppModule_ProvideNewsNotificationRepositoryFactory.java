/*
 * Builds the NewsNotificationRepository from an AndroidX WorkManager: get() resolves the
 * WorkManager through its provider and passes it to
 * AppModule.INSTANCE.provideNewsNotificationRepository. Keeping the WorkManager behind a provider
 * means it is not obtained until a repository is actually requested.
 */
package dev.privinia.starlight;

import androidx.work.WorkManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.api.news.NewsNotificationRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class AppModule_ProvideNewsNotificationRepositoryFactory implements Factory<NewsNotificationRepository> {
    private final Provider<WorkManager> workManagerProvider;

    private AppModule_ProvideNewsNotificationRepositoryFactory(
            Provider<WorkManager> workManagerProvider) {
        this.workManagerProvider = workManagerProvider;
    }

    @Override
    public NewsNotificationRepository get() {
        // Each call asks for a WorkManager and runs the module method again, and no repository is
        // cached in this class.
        return provideNewsNotificationRepository(workManagerProvider.get());
    }

    public static AppModule_ProvideNewsNotificationRepositoryFactory create(
            Provider<WorkManager> workManagerProvider) {
        return new AppModule_ProvideNewsNotificationRepositoryFactory(workManagerProvider);
    }

    public static NewsNotificationRepository provideNewsNotificationRepository(
            WorkManager workManager) {
        // A null result from the module becomes a NullPointerException here.
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideNewsNotificationRepository(workManager));
    }
}
