/*
 * Supplies the key-set flag for FileViewModel. get() and provide() both forward to
 * KeyModule.provide(), which returns true, so only the key's presence counts.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class FileViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FileViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the single shared factory is built on the first create() call, and JVM class
   * initialisation runs that only once.
   */
  private static final class InstanceHolder {
    static final FileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
