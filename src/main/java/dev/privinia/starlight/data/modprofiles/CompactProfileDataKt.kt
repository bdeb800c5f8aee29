/*
 * Maps a ModProfile onto CompactProfileData field by field; JVM callers see it in
 * CompactProfileDataKt.
 */
@file:JvmName("CompactProfileDataKt")

package dev.privinia.starlight.data.modprofiles

fun ModProfile.toCompact(): CompactProfileData =
    CompactProfileData(
        name = name,
        author = author,
        description = description,
        mods = mods,
        thumbnail = thumbnail,
    )
