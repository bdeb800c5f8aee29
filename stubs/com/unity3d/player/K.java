// Stands in for the Unity engine's second soft input kind (kind 2).
package com.unity3d.player;

import android.content.Context;

final class K extends F {
    K(Context context, UnityPlayer player) {
        super(context, player);
    }
}
