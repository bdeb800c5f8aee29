package dev.privinia.starlight.data

/**
 * One-off requests from a view model to its screen. The scroll events are plain classes, so every
 * request differs from the last one and a StateFlow still delivers it.
 */
sealed interface UiEvent {
    data class ShowToast(val message: String) : UiEvent

    class ScrollToTop(val smooth: Boolean = true) : UiEvent

    class ScrollToBottom(val smooth: Boolean = true) : UiEvent
}
