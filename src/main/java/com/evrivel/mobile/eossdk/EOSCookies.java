/*
 * Clears or adds WebView cookies through the shared CookieManager and reports the outcome to a
 * callback.
 */
package com.evrivel.mobile.eossdk;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;

public class EOSCookies {

    @AnyThread
    public static void RemoveAllCookies(@NonNull ValueCallback<Boolean> callback) {
        if (CookieManager.getInstance().hasCookies()) {
            // CookieManager receives the callback here; when there are no cookies, the callback
            // runs straight away on the calling thread.
            CookieManager.getInstance().removeAllCookies(callback);
        }
        else {
            //Already no cookies, we can just return that it's a success
            callback.onReceiveValue(true);
        }
    }

    @AnyThread
    public static void SetCookies(String url, @NonNull List<String> cookiesToAdd, @NonNull ValueCallback<Boolean> callback) {
        if (cookiesToAdd.isEmpty()) {
            callback.onReceiveValue(true);
            return;
        }
        String cookieToAdd = cookiesToAdd.get(0);

        // Cookies are set one at a time, and each success recurses on the rest of the list. Three
        // cookies make three setCookie calls and then true from the empty-list case, while the
        // first failure reports false and stops without undoing cookies already set.
        CookieManager.getInstance().setCookie(
                url, 
                cookieToAdd, 
                result -> {
                    if (result) {
                        SetCookies(url, cookiesToAdd.subList(1, cookiesToAdd.size()), callback);
                    }
                    else {
                        callback.onReceiveValue(false);
                    }
                    
                }
        );
    }
}
