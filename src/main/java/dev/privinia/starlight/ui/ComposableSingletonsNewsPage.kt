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
    val `lambda$1417258674`: @Composable () -> Unit = { Text(stringResource(R.string.news)) }

    /** Label of the "read all" button. */
    val `lambda$-1444106460`: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.read_all)) }

    /** News screen title. */
    val `lambda$1123293824`: @Composable () -> Unit = { Text(stringResource(R.string.news)) }

    /** Back navigation icon. */
    val `lambda$138802656`: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.return_to_previous_screen)
        )
    }

}
