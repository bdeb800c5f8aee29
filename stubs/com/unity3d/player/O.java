// Stands in for the Unity engine's dialog soft input.
package com.unity3d.player;

import android.content.Context;

final class O extends F {
    O(Context context, UnityPlayer player) {
        super(context, player);
    }
}
