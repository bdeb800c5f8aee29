/*
 * Declares an empty abstract class, AbstractStarlightHelper, with no members.
 */
package dev.privinia.starlight;

abstract public class AbstractStarlightHelper {
}
