/*
 * Two composables for a screen that browses a global server list held by ServerViewModel: one
 * lists servers and one is the matching top bar. The page draws rows from the view model's search
 * scroll manager. It checks each row against the user's saved regions to decide whether the row
 * can still be added. The top bar reads and writes the view model's searchActive and searchQuery
 * state. It switches between a plain title and an inline search field.
 */
package dev.privinia.starlight.ui.servers

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.BuildCircle
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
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
import dev.privinia.starlight.api.models.toRegion
import dev.privinia.starlight.data.servers.toCompactData
import dev.privinia.starlight.ui.InfiniteScrollLazyColumn
import dev.privinia.starlight.viewmodels.ServerViewModel

/**
 * Each listed server is turned into a region and compared by compact address with every saved
 * region. Rows whose address is already saved get a disabled button.
 */
@Composable
fun BrowseServersPage(serverViewModel: ServerViewModel) {
    // Collected with lifecycle awareness, so adding a region updates this list and recomposes the
    // rows. The new region's button then switches to the check state.
    val regions by serverViewModel.regions.collectAsStateWithLifecycle()
    val searchScrollManager = serverViewModel.searchScrollManager

    // Rows are keyed by server address, so each row keeps its identity as more pages are appended.
    InfiniteScrollLazyColumn(searchScrollManager, Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        getKey = { it.address },
        itemContent = { server ->
            val region = server.toRegion()
            val compact = region.toCompactData()
            val alreadyExists = regions.any { it.toCompactData().address == compact.address }
            val icon = serverViewModel.iconMap[region.pingServer] ?: Icons.Outlined.BuildCircle

            RegionButton(region,
                leadingContent = { IconButton({}) { Icon(icon, "Region Icon", modifier = Modifier.size(28.dp)) } },
                trailingContent = {
                    Button(onClick = { if (!alreadyExists) serverViewModel.addRegion(region) },
                        enabled = !alreadyExists, modifier = Modifier.padding(start = 8.dp)
                    ) {
                        // Both the icon and its description follow alreadyExists. An added server
                        // shows a check on a disabled button, and unsaved servers show the add
                        // icon.
                        Icon(
                            if (alreadyExists) Icons.Filled.Check else Icons.Filled.Add,
                            if (alreadyExists) "Already Added" else stringResource(R.string.add_server)
                        )
                    }
                }
            )
        })
}

/**
 * The title slot holds a borderless search field while searchActive is true. The action button
 * empties a non-empty query first, and only toggles search when the query is already empty.
 */
@Composable
fun BrowseServersTopBar(model: ServerViewModel, navUp: () -> Unit) {
    val searchActive by model.searchActive.collectAsStateWithLifecycle()
    val searchQuery by model.searchQuery.collectAsStateWithLifecycle()

    TopAppBar(
        title = {
            if (searchActive) {
                // remember keeps one requester across recompositions. LaunchedEffect(Unit) runs
                // once each time the field enters composition, so opening search puts focus in the
                // field straight away.
                val focusRequester = remember { FocusRequester() }
                LaunchedEffect(Unit) {
                    focusRequester.requestFocus()
                }

                // Transparent container and border colors let the field blend into the app bar
                // instead of looking like a boxed input.
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = model::updateSearchQuery,
                    modifier = Modifier
                        .focusable()
                        .focusRequester(focusRequester)
                        .fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodyLarge,
                    placeholder = { Text("Global Region Name...") },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent
                    )
                )
            } else {
                Text(
                    text = stringResource(R.string.browse_servers),
                    style = MaterialTheme.typography.titleLarge,
                )
            }
        },
        navigationIcon = {
            IconButton(onClick = navUp) {
                Icon(Icons.AutoMirrored.Default.ArrowBack, "Back")
            }
        },
        actions = {
            IconButton(
                onClick = {
                    if (searchQuery.isNotEmpty()) {
                        // Example: with search open and query "eu", the first tap empties the
                        // query and the field stays open. A second tap finds the query empty and
                        // closes search.
                        model.updateSearchQuery("")
                    } else {
                        model.setSearchActive(!searchActive)
                    }
                }
            ) {
                // The icon depends only on searchActive. Clear shows whenever search is open, even
                // with an empty query, where a tap closes search rather than clearing text.
                Icon(
                    imageVector = if (searchActive)  {
                        Icons.Outlined.Clear
                    } else {
                        Icons.Outlined.Search
                    },
                    contentDescription = stringResource(
                        if (searchActive) {
                            R.string.clear_search
                        } else {
                            R.string.search_servers
                        }
                    )
                )
            }
        }
    )
}
