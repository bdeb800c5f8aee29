/*
 * Supplies CreationExtras from the caller's producer when one is given, and otherwise falls back
 * to the activity's default view-model creation extras.
 */
package dev.privinia.starlight

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        extrasProducer?.let {
            return it()
        }
        return activity.defaultViewModelCreationExtras
    }
}
