/*
 * Supplies DownloadRepository for Dagger through a no-argument constructor. The factory itself is
 * a single lazily created instance held in InstanceHolder. The Singleton scope marker means the
 * component is expected to keep one repository. This get() builds a new repository on every call.
 */
package dev.privinia.starlight.api.downloads;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DownloadRepository_Factory implements Factory<DownloadRepository> {
  @Override
  public DownloadRepository get() {
    return newInstance();
  }

  public static DownloadRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DownloadRepository newInstance() {
    return new DownloadRepository();
  }

  private static final class InstanceHolder {
    static final DownloadRepository_Factory INSTANCE = new DownloadRepository_Factory();
  }
}
