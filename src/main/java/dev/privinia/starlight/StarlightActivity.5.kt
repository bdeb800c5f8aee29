package dev.privinia.starlight

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import dagger.hilt.android.AndroidEntryPoint
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.viewmodels.AccountViewModel
import dev.privinia.starlight.viewmodels.ExploreViewModel
import dev.privinia.starlight.viewmodels.ExportViewModel
import dev.privinia.starlight.viewmodels.FileViewModel
import dev.privinia.starlight.viewmodels.HomeViewModel
import dev.privinia.starlight.viewmodels.ImportViewModel
import dev.privinia.starlight.viewmodels.LogViewModel
import dev.privinia.starlight.viewmodels.ModInfoViewModel
import dev.privinia.starlight.viewmodels.ModProfileViewModel
import dev.privinia.starlight.viewmodels.NewsViewModel
import dev.privinia.starlight.viewmodels.ServerViewModel
import dev.privinia.starlight.viewmodels.SettingsViewModel

@AndroidEntryPoint
class StarlightActivity : Hilt_StarlightActivity() {

    @Composable
    private fun appNavigationLambda15_1_2_33(versionName: String) {
        // The version name fills the placeholder in the formatted string resource.
        Text(stringResource(R.string.update_available_message, versionName))
    }

    // No-op callback.
    private fun appNavigationLambda15_1_2_34_0() {
    }

    @Composable
    private fun appNavigationLambda15_1_2_35(downloadSlugsState: State<Map<String, DownloadRepository.DownloadSnapshot>>, exploreViewModel: ExploreViewModel) {
        // The padding applies outside the card. The card's ColumnScope is passed on as the
        // receiver for the list content.
        ElevatedCard(modifier = Modifier.padding(16.dp)) {
            appNavigationLambda15_1_2_35_0(downloadSlugsState, exploreViewModel, this)
        }
    }

    @Composable
    private fun appNavigationLambda15_1_2_35_0(downloadSlugsState: State<Map<String, DownloadRepository.DownloadSnapshot>>, exploreViewModel: ExploreViewModel, columnScope: ColumnScope) {
        // Keyed on the state holder and view model, not on the map, so the same content lambda
        // survives recomposition. The map is read inside the list content, so download changes
        // refresh the list without rebuilding this lambda.
        val content = remember(downloadSlugsState, exploreViewModel) {
            val content = { lazyColumn: LazyListScope ->
                appNavigationLambda15_1_2_35_0_0_0(downloadSlugsState, exploreViewModel, lazyColumn)
                Unit
            }
            content
        }
        LazyColumn(content = content)
    }

    private fun appNavigationLambda15_1_2_35_0_0_0(downloadSlugsState: State<Map<String, DownloadRepository.DownloadSnapshot>>, exploreViewModel: ExploreViewModel, lazyListScope: LazyListScope) {
        // Rows follow the iteration order of the values in the returned map. The snapshot is taken
        // on every pass of the list content, so removed downloads drop out and new ones appear.
        val snapshots = appNavigationLambda14(downloadSlugsState).values.toList()
        // Items are keyed by their slug.
        lazyListScope.items(snapshots, key = { snapshot -> appNavigationLambda15_1_2_35_0_0_0_0(snapshot) }) { snapshot ->
            val slug = snapshot.slug
            Column {
                Text(slug)
                // Status is rendered through its string form, so renaming its values changes what
                // the user sees.
                Text("Status: ${snapshot.status}")
                // The error text and the retry button appear only while the snapshot carries an
                // error message. A snapshot with no error shows just its slug and status.
                snapshot.errorMessage?.let { errorMessage ->
                    Text(errorMessage)
                    // Retry is addressed by slug, captured from the row, so it targets that
                    // download even if the list reorders before the click.
                    TextButton(onClick = {
                        exploreViewModel.retryDownload(slug)
                    }) {
                        Text("Retry Download")
                    }
                }
            }
        }
    }

    /**
     * The slug is the row key, so slugs must be unique among the listed snapshots or LazyColumn
     * throws on the duplicate key. A String key also meets the Android rule that lazy-list keys be
     * storable in a Bundle.
     */
    private fun appNavigationLambda15_1_2_35_0_0_0_0(it: DownloadRepository.DownloadSnapshot): Any {
        return it.slug
    }

    /**
     * One destination is registered per route type. Every view model and callback is passed down
     * from the caller, so all screens share the same instances.
     */
    private fun NavGraphBuilder.appNavigationLambda15_1_2_36_0(homeViewModel: HomeViewModel, accountViewModel: AccountViewModel, modProfileViewModel: ModProfileViewModel, onNavigate: Function1<Any, Unit>, serverViewModel: ServerViewModel, exploreViewModel: ExploreViewModel, importViewModel: ImportViewModel, exportViewModel: ExportViewModel, newsViewModel: NewsViewModel, fileViewModel: FileViewModel, onDone: () -> Unit, modInfoViewModel: ModInfoViewModel, downloadSlugsState: State<Map<String, DownloadRepository.DownloadSnapshot>>, context: Context, linkedAccountsState: State<*>, settingsViewModel: SettingsViewModel, logViewModel: LogViewModel, activity: StarlightActivity) {
        animatedComposable<HomeRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_0(homeViewModel, accountViewModel, modProfileViewModel, onNavigate, backStackEntry)
        }
        animatedComposable<ServersRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_1(serverViewModel, exploreViewModel, homeViewModel, importViewModel, exportViewModel, backStackEntry)
        }
        animatedComposable<ExploreRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_2(exploreViewModel, onNavigate, backStackEntry)
        }
        animatedComposable<NewsRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_3(newsViewModel, onNavigate, backStackEntry)
        }
        animatedComposable<NewsItemRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_4(newsViewModel, backStackEntry)
        }
        animatedComposable<DownloadManagerRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_5(exploreViewModel, fileViewModel, backStackEntry)
        }
        animatedComposable<SettingsRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_6(onNavigate, backStackEntry)
        }
        animatedComposable<ImportProfilesRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_7(onDone, backStackEntry)
        }
        animatedComposable<ModInfoRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_8(modInfoViewModel, modProfileViewModel, onNavigate, backStackEntry)
        }
        animatedComposable<AllModsRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_9(exploreViewModel, onNavigate, downloadSlugsState, backStackEntry)
        }
        animatedComposable<TrendingModsRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_10(exploreViewModel, onNavigate, backStackEntry)
        }
        animatedComposable<EditProfileRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_11(modProfileViewModel, accountViewModel, homeViewModel, context, linkedAccountsState, exploreViewModel, onNavigate, onDone, backStackEntry)
        }
        animatedComposable<ConfigEditorRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_12(modProfileViewModel, backStackEntry)
        }
        animatedComposable<BrowseServersRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_13(serverViewModel, backStackEntry)
        }
        animatedComposable<StarlightSettingsRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_14(settingsViewModel, backStackEntry)
        }
        animatedComposable<LogsRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_15(logViewModel, onNavigate, backStackEntry)
        }
        animatedComposable<ViewLogRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_16(logViewModel, backStackEntry)
        }
        animatedComposable<DeveloperRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_17(settingsViewModel, activity, backStackEntry)
        }
        animatedComposable<PrivacyRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_18(settingsViewModel, activity, backStackEntry)
        }
        // The About screen takes no view model or back-stack arguments.
        animatedComposable<AboutRoute> {
            AboutScreen()
        }
        animatedComposable<AccountSettingsRoute> { backStackEntry ->
            appNavigationLambda15_1_2_36_0_19(accountViewModel, backStackEntry)
        }
        // The Link Accounts screen takes no arguments, so it draws no view model or callback from
        // this graph.
        animatedComposable<LinkAccountsRoute> {
            LinkAccountsScreen()
        }
    }
}
