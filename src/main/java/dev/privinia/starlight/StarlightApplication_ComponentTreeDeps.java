/*
 * Empty final class carrying the Hilt ComponentTreeDeps annotation and declaring no members.
 */
package dev.privinia.starlight;

import dagger.hilt.internal.componenttreedeps.ComponentTreeDeps;

@ComponentTreeDeps
public final class StarlightApplication_ComponentTreeDeps {
}
