package dev.privinia.starlight.viewmodels

/** Tracks the current step of the export wizard. */
enum class ExportState {
    /**
     * Idle means no wizard step is currently active.
     */
    Idle,
    ChooseRegions,
    ChooseDestination,
    ShowResult
}
