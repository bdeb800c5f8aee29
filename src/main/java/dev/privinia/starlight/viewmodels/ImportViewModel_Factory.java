/*
 * Creates ImportViewModel, which takes no dependencies. One stateless factory is therefore shared
 * through the holder class, while each get() still builds a fresh view model.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ImportViewModel_Factory implements Factory<ImportViewModel> {
  @Override
  public ImportViewModel get() {
    return newInstance();
  }

  public static ImportViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ImportViewModel newInstance() {
    return new ImportViewModel();
  }

  /**
   * Built on the first create() call; JVM class initialisation runs this only once.
   */
  private static final class InstanceHolder {
    static final ImportViewModel_Factory INSTANCE = new ImportViewModel_Factory();
  }
}
