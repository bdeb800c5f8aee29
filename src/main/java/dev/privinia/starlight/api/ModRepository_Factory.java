/*
 * Creates ModRepository instances for Dagger from an ApiService and a ModCacheDao, each fetched
 * from its own provider on every get() call. create() only stores the two providers, and
 * newInstance() performs the constructor call. Both paths therefore build the repository the same
 * way. This factory holds no instance between calls.
 */
package dev.privinia.starlight.api;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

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
public final class ModRepository_Factory implements Factory<ModRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ModCacheDao> modCacheDaoProvider;

  private ModRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<ModCacheDao> modCacheDaoProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.modCacheDaoProvider = modCacheDaoProvider;
  }

  @Override
  public ModRepository get() {
    // The ApiService is resolved before the ModCacheDao, matching the constructor's argument
    // order.
    return newInstance(apiServiceProvider.get(), modCacheDaoProvider.get());
  }

  public static ModRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<ModCacheDao> modCacheDaoProvider) {
    return new ModRepository_Factory(apiServiceProvider, modCacheDaoProvider);
  }

  public static ModRepository newInstance(ApiService apiService, ModCacheDao modCacheDao) {
    return new ModRepository(apiService, modCacheDao);
  }
}
