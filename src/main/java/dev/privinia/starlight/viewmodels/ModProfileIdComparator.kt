/*
 * Orders mod profiles by their id, using the natural ordering that compareValues gives.
 */
package dev.privinia.starlight.viewmodels

import dev.privinia.starlight.data.modprofiles.ModProfile

internal class ModProfileIdComparator : Comparator<ModProfile> {
    override fun compare(o1: ModProfile, o2: ModProfile): Int = compareValues(o1.id, o2.id)
}
