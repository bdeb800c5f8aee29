/*
 * Entry-point interface installed in Hilt's ServiceComponent. Hilt_DownloadForegroundService casts
 * its component to this type and calls injectDownloadForegroundService to fill that service's
 * injected fields.
 */
package dev.privinia.starlight.api.downloads;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DownloadForegroundService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface DownloadForegroundService_GeneratedInjector {
  void injectDownloadForegroundService(DownloadForegroundService downloadForegroundService);
}
