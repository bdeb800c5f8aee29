package dev.privinia.starlight.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import dev.privinia.starlight.R

// Composable lambdas shared by NewsPage.
internal object ComposableSingletonsNewsPage {
    /** News section title. */
    val newsTopBarTitle: @Composable () -> Unit = { Text(stringResource(R.string.news)) }

    /** Label of the "read all" button. */
    val readAllButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.read_all)) }

    /** News screen title. */
    val newsInfoTopBarTitle: @Composable () -> Unit = { Text(stringResource(R.string.news)) }

    /** Back navigation icon. */
    val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.return_to_previous_screen)
        )
    }

}
