// Stands in for the Unity engine's map from soft input provider to soft input kind; the
// stand-in's provider numbers are the kinds.
package com.unity3d.player.a;

public final class a_2 {
    public static int a(int provider) {
        return provider;
    }
}
