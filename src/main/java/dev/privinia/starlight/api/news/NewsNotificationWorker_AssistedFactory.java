/*
 * Declares the factory that builds a NewsNotificationWorker from the Context and WorkerParameters
 * given at run time; its implementation fills in the other dependencies.
 */
package dev.privinia.starlight.api.news;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.WorkerParameters;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface NewsNotificationWorker_AssistedFactory extends WorkerAssistedFactory<NewsNotificationWorker> {

  /**
   * Both arguments are supplied by the caller for each worker and are marked non-null.
   */
  @NonNull
  @Override
  NewsNotificationWorker create(@NonNull Context context, @NonNull WorkerParameters workerParams);
}
