/*
 * Builds a zbc loader over all GoogleApiClient instances for a SignInHubActivity. When loading
 * ends, it hands the activity's zbe and zbf values to setResult and closes the activity.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.api.GoogleApiClient;

/**
* LoaderCallbacks for {@link SignInHubActivity}
*/
final class zbw implements LoaderManager.LoaderCallbacks<Void> {

    final SignInHubActivity zba;

    zbw(SignInHubActivity activity, zbv callbacks) {
        this.zba = activity;
    }

    @Override
    public final Loader<Void> onCreateLoader(int i, Bundle bundle) {
        return new zbc(this.zba, GoogleApiClient.getAllClients());
    }

    @Override
    public final void onLoadFinished(Loader loader, Object obj) {
        Void voidR = (Void) obj;
        // The loader's Void result is unused. The activity's zbe and zbf fields must already be
        // set when loading completes.
        this.zba.setResult(this.zba.zbe, this.zba.zbf);
        this.zba.finish();
    }

    @Override
    public final void onLoaderReset(Loader<Void> loader) {
    }
}
