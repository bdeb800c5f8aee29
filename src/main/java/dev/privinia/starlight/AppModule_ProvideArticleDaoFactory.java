/*
 * Derives the ArticleDao binding from an AppDatabase: get() resolves the database through its
 * provider and hands it to AppModule.INSTANCE.provideArticleDao. The DAO needs the database first,
 * and the provider call inside get() ensures that order.
 */
package dev.privinia.starlight;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.data.AppDatabase;
import dev.privinia.starlight.data.news.ArticleDao;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class AppModule_ProvideArticleDaoFactory implements Factory<ArticleDao> {
    private final Provider<AppDatabase> databaseProvider;

    private AppModule_ProvideArticleDaoFactory(Provider<AppDatabase> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override
    public ArticleDao get() {
        // The database provider is consulted on each call, so this factory holds no DAO of its
        // own, and an exception from that provider comes straight out of get().
        return provideArticleDao(databaseProvider.get());
    }

    public static AppModule_ProvideArticleDaoFactory create(Provider<AppDatabase> databaseProvider) {
        return new AppModule_ProvideArticleDaoFactory(databaseProvider);
    }

    public static ArticleDao provideArticleDao(AppDatabase database) {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideArticleDao(database));
    }
}
