/*
 * Keeps ExploreViewModel's class name as the string map key, plus a typed field so the class stays
 * referenced.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ExploreViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static ExploreViewModel keepFieldType;

  public static String lazyClassKeyName = "dev.privinia.starlight.viewmodels.ExploreViewModel";
}
