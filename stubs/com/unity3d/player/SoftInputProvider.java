// Stands in for the Unity engine's choice of soft input: the dialog (kind 1).
package com.unity3d.player;

final class SoftInputProvider {
    static int a() {
        return 1;
    }
}
