/*
 * Stores ImportProfilesViewModel's class name as the lazy map key string; the typed field keeps
 * the name matching the class after shrinking.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ImportProfilesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static ImportProfilesViewModel keepFieldType;

  public static String lazyClassKeyName = "dev.privinia.starlight.viewmodels.ImportProfilesViewModel";
}
