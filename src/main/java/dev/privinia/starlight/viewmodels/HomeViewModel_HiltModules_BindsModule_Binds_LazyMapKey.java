/*
 * Carries HomeViewModel's class name as the lazy map key string; the typed field keeps the name
 * tied to the class through shrinking.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static HomeViewModel keepFieldType;

  public static String lazyClassKeyName = "dev.privinia.starlight.viewmodels.HomeViewModel";
}
