/*
 * Holds reusable Compose content for the account settings screen as top-level lambda values, each
 * built once when the file's values initialize and then shared by every place that passes it into
 * a slot. The receiver types decide where each lambda may go: plain ones fit untyped slots such as
 * titles and icons, LazyItemScope ones run only as lazy list item content, and RowScope ones match
 * button content. Text colours come from MaterialTheme, so they follow whatever theme is active
 * when the lambda is invoked.
 */
package dev.privinia.starlight.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R

internal val accountTitleText: @Composable () -> Unit =
    {
        Text(text = stringResource(R.string.account))
    }

internal val backIcon: @Composable () -> Unit =
    {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
        )
    }

internal val googlePlayExpiredText: @Composable LazyItemScope.() -> Unit =
    {
        Text(
            text = stringResource(R.string.google_play_login_expired_status),
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.onSurface,
        )
    }

/**
 * Size sets both width and height, so inside a vertical list this leaves an 8 dp gap.
 */
internal val spacer: @Composable LazyItemScope.() -> Unit =
    {
        Spacer(modifier = Modifier.size(8.dp))
    }

/**
 * Vertical padding applies 8 dp above and below the line, so the divider takes 16 dp plus its own
 * thickness.
 */
internal val divider: @Composable LazyItemScope.() -> Unit =
    {
        HorizontalDivider(
            modifier =
                Modifier
                    .padding(vertical = 8.dp),
        )
    }

/**
 * The RowScope receiver lets this be passed directly as a Material 3 button's content lambda;
 * cancelButtonText and yesLogoutText follow the same pattern.
 */
internal val loginWithTokenButtonText: @Composable RowScope.() -> Unit =
    {
        Text(text = stringResource(R.string.login_with_token))
    }

internal val tokenText: @Composable () -> Unit =
    {
        Text(text = stringResource(R.string.token))
    }

internal val cancelIcon: @Composable () -> Unit =
    {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = stringResource(R.string.cancel),
        )
    }

internal val areYouSureText: @Composable () -> Unit =
    {
        Text(text = stringResource(R.string.are_you_sure_you_want_to_logout))
    }

internal val cancelButtonText: @Composable RowScope.() -> Unit =
    {
        Text(text = stringResource(R.string.cancel))
    }

internal val logoutText: @Composable () -> Unit =
    {
        Text(text = stringResource(R.string.logout))
    }

internal val yesLogoutText: @Composable RowScope.() -> Unit =
    {
        Text(
            text = stringResource(R.string.yes_logout),
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
