/*
 * Keeps ExportViewModel's class name as the string map key, with a typed field that keeps the
 * class referenced.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ExportViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static ExportViewModel keepFieldType;

  public static String lazyClassKeyName = "dev.privinia.starlight.viewmodels.ExportViewModel";
}
