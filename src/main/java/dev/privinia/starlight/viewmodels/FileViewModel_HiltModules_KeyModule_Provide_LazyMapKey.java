/*
 * Holds FileViewModel's class name for the KeyModule map key, with a typed field so that the name
 * survives shrinking intact.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class FileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static FileViewModel keepFieldType;

  public static String lazyClassKeyName = "dev.privinia.starlight.viewmodels.FileViewModel";
}
