/*
 * Builds the settings "About" screen in Jetpack Compose. AboutPage lays out one scrollable column
 * holding an icon-and-title row, a credits card and stacked credit lines. AboutTopBar supplies the
 * matching app bar, whose back arrow calls the navUp lambda it is given. The two composables share
 * no state and neither calls the other, so the caller must place both.
 */
package dev.privinia.starlight.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R

@Composable
@Preview
fun AboutPage() {
    // fillMaxHeight together with verticalScroll lets the long credit lists scroll on short
    // screens; padding comes after verticalScroll in the chain, so the 16 dp inset is part of the
    // scrolled content rather than a fixed frame around it.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Basic Info Section
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 96 dp image is clipped to a rounded rectangle with 16 dp corners, so the corner
            // radius is one sixth of the side.
            Image(
                painter = painterResource(R.drawable.starlight),
                contentDescription = "App Icon",
                modifier = Modifier
                    .size(96.dp)
                    .clip(RoundedCornerShape(16.dp))
            )

            // This inner column is start-aligned, unlike the centred outer column, so the title,
            // description and version lines share a left edge beside the icon.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Starlight",
                    style = MaterialTheme.typography.titleLarge
                )

                Text(
                    text = stringResource(R.string.starlight_description),
                    style = MaterialTheme.typography.bodyLarge
                )
                // The version text is a literal passed as the single format argument of
                // format_version, so it does not follow the build and must be edited by hand on
                // each release.
                Text(
                    text = stringResource(R.string.format_version, "1.5.4 (1540) - b9d7479"),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // The card holds only a centred heading; fillMaxWidth on both the card and its inner
        // column keeps that heading centred across the full width.
        Card(
            modifier = Modifier.fillMaxWidth(),
            content = {
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Credits",
                        style = MaterialTheme.typography.titleLarge
                    )
                }
            }
        )

        // SettingHeader receives the credits string and TextAlign.Center as positional arguments.
        SettingHeader(
            stringResource(R.string.credits),
            TextAlign.Center
        )

        // From here each credit group is a titleSmall label followed by its names, all centred.
        // The outer column's CenterHorizontally only centres each Text box, while textAlign
        // centres the wrapped lines inside it.
        Text(
            stringResource(R.string.main_devs),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
        Text(
            "Nimbus, Tidewalker, Orrin42",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )

        // 12 dp spacers separate the credit groups; the larger 24 dp gap further down sets the
        // icon credit line apart.
        Spacer(modifier = Modifier.height(12.dp))

        Text(
            stringResource(R.string.special_thx),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
        Text(
            stringResource(R.string.credits_bepinex),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
        Text(
            stringResource(R.string.credits_lemonloader),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
        Text(
            stringResource(R.string.credits_innersloth),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            stringResource(R.string.credits_aou),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
        // Long comma-separated name lists use labelLarge, smaller than the bodyLarge used above,
        // and wrap over several centred lines.
        Text(
            "Ashgrove, Birchlight, Cobalt, Driftwood, Ember, Fennel, Glint, Harbor, Ivory, Juniper, Kestrel, Lumen, Marlow, Nettle",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge
        )

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            stringResource(R.string.credits_beta_supporters),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
        Text(
            "Acorn, Bramble, Cinder, Dapple, Eddy, Flint, Gale, Hollow, Inkwell, Jasper, Kelp, Larch, Moss, Nook, Onyx, Pebble, Quill, Rook, Sable, Thistle, Umber, Vale, Wren, Yarrow, Zephyr",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge
        )

        Spacer(modifier = Modifier.height(24.dp))

        Text(
            stringResource(R.string.credits_icons),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge
        )

        // Copyright
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "© 2025-2026 Example Studio",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

/**
 * The OptIn is needed because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutTopBar(navUp: () -> Unit) {
    // navUp is passed straight through as the IconButton click handler, so the bar performs no
    // navigation itself; the AutoMirrored arrow flips direction in right-to-left layouts.
    TopAppBar(
        title = { Text("About") },
        navigationIcon = {
            IconButton(
                onClick = navUp,
                content = {
                    Icon(
                        imageVector = Icons.AutoMirrored.Default.ArrowBack,
                        contentDescription = "Go back"
                    )
                }
            )
        }
    )
}
