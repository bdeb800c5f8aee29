/*
 * Builds DependencyResolver objects for Dagger. Each get() call pulls an ApiService from the
 * stored provider and passes it to the constructor. create() only wraps the provider in a new
 * factory. newInstance() does the same construction directly when an ApiService is already at
 * hand.
 */
package dev.privinia.starlight.api;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DependencyResolver_Factory implements Factory<DependencyResolver> {
  private final Provider<ApiService> apiServiceProvider;

  private DependencyResolver_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public DependencyResolver get() {
    // The provider is consulted on every call, so whether resolvers share one ApiService depends
    // on how that provider is scoped.
    return newInstance(apiServiceProvider.get());
  }

  public static DependencyResolver_Factory create(Provider<ApiService> apiServiceProvider) {
    return new DependencyResolver_Factory(apiServiceProvider);
  }

  public static DependencyResolver newInstance(ApiService apiService) {
    return new DependencyResolver(apiService);
  }
}
