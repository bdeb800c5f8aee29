/*
 * Stores ExportViewModel's name as the string key for its key-set entry, with a typed field that
 * keeps the class referenced.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ExportViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static ExportViewModel keepFieldType;

  public static String lazyClassKeyName = "dev.privinia.starlight.viewmodels.ExportViewModel";
}
