/*
 * Builds an InnerInteropService for Dagger. On each get() it asks the stored provider for an
 * InnerApiService and passes it to newInstance, which calls the constructor. The create method
 * wraps a provider once. No scope is declared, so every get() returns a new service.
 */
package dev.privinia.starlight.api.inner;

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
public final class InnerInteropService_Factory implements Factory<InnerInteropService> {
  // This provider is asked again on every get() and is never cached here, so whether the
  // InnerApiService is shared depends on that provider's own binding.
  private final Provider<InnerApiService> innerApiServiceProvider;

  private InnerInteropService_Factory(Provider<InnerApiService> innerApiServiceProvider) {
    this.innerApiServiceProvider = innerApiServiceProvider;
  }

  @Override
  public InnerInteropService get() {
    return newInstance(innerApiServiceProvider.get());
  }

  public static InnerInteropService_Factory create(
      Provider<InnerApiService> innerApiServiceProvider) {
    return new InnerInteropService_Factory(innerApiServiceProvider);
  }

  public static InnerInteropService newInstance(InnerApiService innerApiService) {
    return new InnerInteropService(innerApiService);
  }
}
