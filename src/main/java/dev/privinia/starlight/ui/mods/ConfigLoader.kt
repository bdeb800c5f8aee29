package dev.privinia.starlight.ui.mods

/**
 * An item of the profile editor's info box list; the list helpers only pass it to their key and
 * content-type lambdas.
 */
class ConfigLoader
