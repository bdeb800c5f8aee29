/*
 * Shows a scrollable instruction page for linking accounts: a title and divider, a sequence of
 * text steps from string resources with two full-width screenshots between them, then a closing
 * note and a button that passes the account site's URL to openUrlInTab. Nothing is kept in state
 * except the scroll position.
 */
package dev.privinia.starlight.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import dev.privinia.starlight.R
import dev.privinia.starlight.openUrlInTab

@Composable
fun LinkAccountsPage() {
    // LocalContext can only be read during composition, so it is captured here for the onClick
    // lambda, which runs later, outside composition.
    val context = LocalContext.current
    // With verticalScroll, content taller than the screen scrolls instead of being cut off, so the
    // button at the end stays reachable.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(stringResource(R.string.itch_link_title))
        HorizontalDivider()
        Text(stringResource(R.string.itch_link_1))
        Text(stringResource(R.string.itch_link_2))
        Text(stringResource(R.string.itch_link_3))
        Image(
            painter = painterResource(R.drawable.primary_account),
            contentDescription = "InnerSloth Account Login Screenshot",
            modifier = Modifier.fillMaxWidth()
        )
        Text(stringResource(R.string.itch_link_4))
        Image(
            painter = painterResource(R.drawable.link_itch),
            contentDescription = "Link Itch.io Account Screenshot",
            modifier = Modifier.fillMaxWidth()
        )
        // This divider separates the linking steps from the closing instruction and its button.
        HorizontalDivider()
        Text(stringResource(R.string.itch_link_5))
        Button(
            onClick = { context.openUrlInTab("https://accounts.innersloth.com") },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(stringResource(R.string.open_inner_sloth_link_page))
        }
    }
}
