/*
 * An empty abstract class that declares no members and no behaviour.
 */
package androidx.activity;

public abstract class c0 {
}
