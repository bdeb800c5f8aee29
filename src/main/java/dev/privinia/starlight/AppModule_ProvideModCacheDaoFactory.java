/*
 * Derives the ModCacheDao binding from an AppDatabase: get() resolves the database through its
 * provider and hands it to AppModule.INSTANCE.provideModCacheDao. It follows the same
 * database-to-DAO pattern as the article DAO factory, so each DAO comes from whatever AppDatabase
 * its provider returns when get() runs.
 */
package dev.privinia.starlight;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.data.AppDatabase;
import dev.privinia.starlight.data.modrepo.ModCacheDao;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class AppModule_ProvideModCacheDaoFactory implements Factory<ModCacheDao> {
    private final Provider<AppDatabase> databaseProvider;

    private AppModule_ProvideModCacheDaoFactory(Provider<AppDatabase> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override
    public ModCacheDao get() {
        return provideModCacheDao(databaseProvider.get());
    }

    public static AppModule_ProvideModCacheDaoFactory create(
            Provider<AppDatabase> databaseProvider) {
        return new AppModule_ProvideModCacheDaoFactory(databaseProvider);
    }

    public static ModCacheDao provideModCacheDao(AppDatabase database) {
        // Throws a NullPointerException if the module returns null instead of a DAO.
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideModCacheDao(database));
    }
}
