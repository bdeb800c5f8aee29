/*
 * Supplies ImportViewModel's key-set flag. get() and provide() both return KeyModule.provide(),
 * which is always true, so only the key's presence matters.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ImportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ImportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ImportViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the shared factory is created on the first create() call, and class
   * initialisation guarantees it is created once.
   */
  private static final class InstanceHolder {
    static final ImportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ImportViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
