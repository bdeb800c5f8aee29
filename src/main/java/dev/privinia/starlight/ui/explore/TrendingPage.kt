/*
 * Shows the trending mods as an endlessly scrolling column, and shows the app bar that goes with
 * it. The scroll manager comes from the shared ExploreViewModel, and InfiniteScrollLazyColumn
 * draws its items. Each mod is drawn as a ModRow followed by a divider. A tap passes the mod's id
 * up through onOpenModInfo.
 */
package dev.privinia.starlight.ui.explore

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R
import dev.privinia.starlight.ui.InfiniteScrollLazyColumn
import dev.privinia.starlight.viewmodels.ExploreViewModel

@Composable
fun TrendingPage(
    exploreViewModel: ExploreViewModel,
    onOpenModInfo: (String) -> Unit,
) {
    val trendingScrollManager = exploreViewModel.trendingScrollManager

    InfiniteScrollLazyColumn(
        scrollManager = trendingScrollManager,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        getKey = { it.id }
    ) {
        ModRow(
            mod = it,
            onClick = {
                onOpenModInfo(it.id)
            }
        )
        // This divider comes after every row, the last one included.
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 16.dp)
        )
    }
}

@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun TrendingTopBar(
    navUp: () -> Unit,
) {
    // The back arrow only calls navUp, and the caller decides where that goes.
    TopAppBar(
        title = { Text(stringResource(id = R.string.trending)) },
        navigationIcon = {
            IconButton(onClick = navUp) {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                    contentDescription = "Back"
                )
            }
        }
    )
}
