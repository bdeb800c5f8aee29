/*
 * Empty abstract base with no members, so subclasses inherit no state or behavior from it.
 */
package dev.privinia.starlight.api.crashdetector;

public abstract class CrashDetectorBase {

}
