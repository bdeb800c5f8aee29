/*
 * Gives the lazy map key ImportViewModel's class name as a string; the typed field keeps the name
 * and class in step under shrinking.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ImportViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static ImportViewModel keepFieldType;

  public static String lazyClassKeyName = "dev.privinia.starlight.viewmodels.ImportViewModel";
}
