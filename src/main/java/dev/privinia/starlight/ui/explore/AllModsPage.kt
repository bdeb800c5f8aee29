/*
 * Renders the explore screen's full mod list and its matching top bar, both driven by one
 * ExploreViewModel. The page hands the view model's search scroll manager to an infinite-scroll
 * column, so the list shows whatever that manager has loaded. The top bar reads searchActive and
 * searchQuery as lifecycle-aware state and changes them only through setSearchQuery and
 * setSearchActive, so the view model holds all search state the two composables share. The
 * trailing button first clears any non-empty query and otherwise toggles search on or off.
 */
package dev.privinia.starlight.ui.explore

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import dev.privinia.starlight.R
import dev.privinia.starlight.ui.InfiniteScrollLazyColumn
import dev.privinia.starlight.viewmodels.ExploreViewModel

/**
 * Lists every mod from the view model's search scroll manager; profileId is passed through
 * unchanged to each row's click handler, null included.
 */
@Composable
fun AllModsPage(
    model: ExploreViewModel,
    profileId: String?,
    onClickItem: (String, String?) -> Unit,
) {
    // The list gets no query of its own; any search filtering must come through this manager.
    val searchScrollManager = model.searchScrollManager

    InfiniteScrollLazyColumn(
        scrollManager = searchScrollManager,
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        getKey = { it.id },
    ) { mod ->
        ModRow(
            mod = mod,
            onClick = { onClickItem(mod.id, profileId) }
        )
        // A divider follows every row, including the last one loaded.
        HorizontalDivider(modifier = Modifier.padding(vertical = 16.dp))
    }
}

/**
 * The opt-in is needed because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AllModsTopBar(
    exploreViewModel: ExploreViewModel,
    navUp: () -> Unit
) {
    // Collection pauses while the screen is below STARTED; both values drive the title and the
    // action button.
    val searchActive by exploreViewModel.searchActive.collectAsStateWithLifecycle()
    val searchQuery by exploreViewModel.searchQuery.collectAsStateWithLifecycle()

    TopAppBar(
        title = {
            if (searchActive) {
                // The requester is remembered only while search is active, so it is created again
                // each time the field appears, and LaunchedEffect(Unit) runs once per appearance
                // to focus the field.
                val searchFocusRequester = remember { FocusRequester() }
                LaunchedEffect(Unit) {
                    searchFocusRequester.requestFocus()
                }

                // Each keystroke goes straight to setSearchQuery, and the field shows searchQuery
                // from the flow, so the text changes only once the view model updates it.
                TextField(
                    value = searchQuery,
                    onValueChange = {
                        exploreViewModel.setSearchQuery(it)
                    },
                    modifier = Modifier
                        .focusable()
                        .focusRequester(searchFocusRequester)
                        .fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodyLarge,
                    placeholder = {
                        Text(stringResource(R.string.search_mods))
                    },
                    singleLine = true,
                    // Borderless, transparent field so it blends into the app bar
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent,
                    ),
                )
            } else {
                // Shown whenever search is inactive, even if a query is still stored.
                Text(
                    stringResource(R.string.all_mods),
                    style = MaterialTheme.typography.titleLarge
                )
            }
        },
        navigationIcon = {
            IconButton(
                onClick = navUp,
            ) {
                // A null content description leaves the back icon without a spoken label.
                Icon(Icons.AutoMirrored.Outlined.ArrowBack, null)
            }
        },
        actions = {
            IconButton(
                onClick = {
                    if (searchQuery.isNotEmpty()) {
                        // With query "mods", the first tap clears it and search stays open; a
                        // second tap, now with an empty query, sets searchActive to false.
                        exploreViewModel.setSearchQuery("")
                    } else {
                        // Opening search here shows the text field, which then takes focus.
                        exploreViewModel.setSearchActive(!searchActive)
                    }
                },
            ) {
                // Icon and label follow searchActive, not the query, so Clear shows on an empty
                // query too, where a tap closes search.
                Icon(
                    if (searchActive) Icons.Outlined.Clear else Icons.Outlined.Search,
                    contentDescription = stringResource(
                        if (searchActive) R.string.clear_search else R.string.search_mods
                    ),
                )
            }
        }
    )
}
