// Stands in for the Unity engine's soft input listener: when the text box closes, the player
// that opened it lets it go.
package com.unity3d.player;

import android.content.DialogInterface;

final class X implements DialogInterface.OnDismissListener {
    private final SoftInputCreator creator;

    X(SoftInputCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        creator.unityPlayer.mSoftInput = null;
    }
}
