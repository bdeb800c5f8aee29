/*
 * Holds ImportViewModel's class name for the KeyModule key, so the class does not have to be
 * loaded just to build the key.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ImportViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static ImportViewModel keepFieldType;

  public static String lazyClassKeyName = "dev.privinia.starlight.viewmodels.ImportViewModel";
}
