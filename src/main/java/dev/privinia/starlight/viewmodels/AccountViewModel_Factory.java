/*
 * Builds AccountViewModel instances for Dagger. It gets an InnerInteropService from the stored
 * provider and passes it to the view-model constructor through newInstance. No scope is declared
 * here, so every get() produces a new view model.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dev.privinia.starlight.api.inner.InnerInteropService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AccountViewModel_Factory implements Factory<AccountViewModel> {
  private final Provider<InnerInteropService> innerInteropServiceProvider;

  private AccountViewModel_Factory(Provider<InnerInteropService> innerInteropServiceProvider) {
    this.innerInteropServiceProvider = innerInteropServiceProvider;
  }

  @Override
  public AccountViewModel get() {
    // Each call also asks the provider for a service. When InnerInteropService_Factory backs that
    // binding, it is unscoped, so every view model receives its own new service.
    return newInstance(innerInteropServiceProvider.get());
  }

  public static AccountViewModel_Factory create(
      Provider<InnerInteropService> innerInteropServiceProvider) {
    return new AccountViewModel_Factory(innerInteropServiceProvider);
  }

  public static AccountViewModel newInstance(InnerInteropService innerInteropService) {
    return new AccountViewModel(innerInteropService);
  }
}
