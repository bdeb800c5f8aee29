/*
 * Empty abstract base with no members, so subclasses inherit no state or behavior from it.
 */
package dev.privinia.starlight.api.downloads;

public abstract class DownloadTaskBase {
}
