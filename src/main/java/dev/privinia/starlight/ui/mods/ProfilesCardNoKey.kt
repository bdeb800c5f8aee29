/*
 * Key function that returns null for every profile, whatever its contents.
 */
package dev.privinia.starlight.ui.mods

import dev.privinia.starlight.data.modprofiles.ModProfile

object ProfilesCardNoKey : Function1<ModProfile, Any?> {
    override fun invoke(_profile: ModProfile): Any? = null
}
