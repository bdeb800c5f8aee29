package com.unity3d.player;

/**
 * Empty abstract type with no fields or methods to inherit.
 */
public abstract class PlayerEventBase {
}
