/*
 * Each function adapts one page composable to the navigation graph. It turns the shared navigate
 * callback into page-specific handlers that build route objects. EditProfileDestination and
 * ConfigEditorDestination decode their arguments from the NavBackStackEntry with toRoute. Handlers
 * are wrapped in remember, so a page gets the same lambda instance across recompositions until one
 * of the listed keys changes. EditProfileDestination also builds a launch handler that selects the
 * profile, reads the account and package state, and hands the launch request to HomeViewModel.
 */
package dev.privinia.starlight

import android.content.Context
import android.content.pm.PackageInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import dev.privinia.starlight.api.news.NewsNotificationRepository
import dev.privinia.starlight.ui.HomeTab
import dev.privinia.starlight.ui.NewsPage
import dev.privinia.starlight.ui.explore.ExplorePage
import dev.privinia.starlight.ui.explore.TrendingPage
import dev.privinia.starlight.ui.logs.LogsPage
import dev.privinia.starlight.ui.logs.ViewLogsPage
import dev.privinia.starlight.ui.mods.ConfigEditorPage
import dev.privinia.starlight.ui.mods.EditProfilePage
import dev.privinia.starlight.ui.servers.BrowseServersPage
import dev.privinia.starlight.ui.servers.ServersPage
import dev.privinia.starlight.ui.settings.AccountPage
import dev.privinia.starlight.ui.settings.DeveloperPage
import dev.privinia.starlight.ui.settings.PrivacyPage
import dev.privinia.starlight.ui.settings.StarlightSettingsPage
import dev.privinia.starlight.viewmodels.AccountViewModel
import dev.privinia.starlight.viewmodels.ExploreViewModel
import dev.privinia.starlight.viewmodels.ExportViewModel
import dev.privinia.starlight.viewmodels.HomeViewModel
import dev.privinia.starlight.viewmodels.ImportViewModel
import dev.privinia.starlight.viewmodels.LogViewModel
import dev.privinia.starlight.viewmodels.ModProfileViewModel
import dev.privinia.starlight.viewmodels.NewsViewModel
import dev.privinia.starlight.viewmodels.ServerViewModel
import dev.privinia.starlight.viewmodels.SettingsViewModel

// Composable destinations of the app's navigation graph.

@Composable
fun HomeDestination(
    homeViewModel: HomeViewModel,
    accountViewModel: AccountViewModel,
    modProfileViewModel: ModProfileViewModel,
    navigate: (Any) -> Unit
) {
    // The explicit type argument lets the inner lambda take its String profileId without
    // annotating the parameter.
    val onProfileClick = remember<(String) -> Unit>(navigate) { { profileId -> navigate(EditProfileRoute(profileId)) } }
    val onLinkAccount = remember(navigate) { { navigate(LinkAccountsRoute()) } }
    val onManageAccount = remember(navigate) { { navigate(AccountSettingsRoute()) } }

    HomeTab(homeViewModel, accountViewModel, modProfileViewModel, onProfileClick, onLinkAccount, onManageAccount)
}

@Composable
fun ServersDestination(
    serverViewModel: ServerViewModel,
    exploreViewModel: ExploreViewModel,
    homeViewModel: HomeViewModel,
    importViewModel: ImportViewModel,
    exportViewModel: ExportViewModel,
    navigate: (Any) -> Unit
) {
    // Keyed only on navigate, so a new navigate instance yields a new handler and ServersPage sees
    // a changed parameter.
    val onOpenBrowseServers = remember(navigate) { { navigate(BrowseServersRoute()) } }
    ServersPage(serverViewModel, exploreViewModel, homeViewModel, importViewModel, exportViewModel, onOpenBrowseServers)
}

@Composable
fun EditProfileDestination(
    modProfileViewModel: ModProfileViewModel,
    accountViewModel: AccountViewModel,
    homeViewModel: HomeViewModel,
    context: Context,
    packageInfoState: State<PackageInfo?>,
    exploreViewModel: ExploreViewModel,
    navigate: (Any) -> Unit,
    onBack: () -> Unit,
    backStackEntry: NavBackStackEntry
) {
    // route is also a remember key below, so the profile-specific handlers are rebuilt whenever it
    // compares unequal to the previous route.
    val route = backStackEntry.toRoute<EditProfileRoute>()

    // The page passes its own callback into onLaunch, and that callback is forwarded unchanged to
    // requestLaunch. Every value the lambda captures is listed as a key, so a stale view model,
    // context or route is never launched.
    val onLaunch = remember<(() -> Unit) -> Unit>(
        modProfileViewModel, route, accountViewModel, homeViewModel, context, packageInfoState
    ) { { callback ->
        val profile = modProfileViewModel.getProfile(route.profileId)
        // An unknown profile id makes the launch a no-op, and the page's callback is never invoked
        // in that case.
        if (profile != null) {
            modProfileViewModel.setProfile(profile)
            // These State values are read inside the lambda, so they reflect the moment of the
            // click rather than the last composition, and reading them does not subscribe this
            // composable to their changes.
            val linkStatus = accountViewModel.accountLinked.value
            // versionCode is null while packageInfoState has no PackageInfo yet, and it is passed
            // on as null.
            val versionCode = packageInfoState.value?.longVersionCode
            // Map the account link status onto the state the launcher expects
            val launchState = when (linkStatus) {
                // As a when expression without an else branch, a new LinkStatus constant must get
                // a mapping here or the code does not compile.
                AccountViewModel.LinkStatus.LINKED -> HomeViewModel.LaunchAccountState.LINKED
                AccountViewModel.LinkStatus.UNLINKED -> HomeViewModel.LaunchAccountState.UNLINKED
                AccountViewModel.LinkStatus.UNKNOWN -> HomeViewModel.LaunchAccountState.UNKNOWN
                AccountViewModel.LinkStatus.OFFLINE -> HomeViewModel.LaunchAccountState.OFFLINE
                AccountViewModel.LinkStatus.EXPIRED -> HomeViewModel.LaunchAccountState.EXPIRED
            }
            homeViewModel.requestLaunch(context, versionCode, true, launchState, callback)
        }
    } }
    // Unlike the Explore and Trending handlers, this ModInfoRoute also carries the profile id the
    // mod was opened from.
    val onModClick = remember<(String) -> Unit>(navigate, route) { { modId -> navigate(ModInfoRoute(modId, route.profileId, 3)) } }
    // The file name chosen on the page travels in the route and is read back by
    // ConfigEditorDestination.
    val onConfigClick = remember<(String) -> Unit>(navigate, route) { { fileName -> navigate(ConfigEditorRoute(route.profileId, fileName)) } }

    EditProfilePage(
        modProfileViewModel,
        exploreViewModel,
        route.profileId,
        onModClick,
        onConfigClick,
        onBack,
        onLaunch
    )
}

@Composable
fun LogsDestination(
    logViewModel: LogViewModel,
    navigate: (Any) -> Unit
) {
    val onViewLogsClick = remember(navigate) { { navigate(ViewLogRoute()) } }
    LogsPage(logViewModel, onViewLogsClick)
}

@Composable
fun ViewLogsDestination(
    logViewModel: LogViewModel
) {
	ViewLogsPage(logViewModel)
}

@Composable
fun ConfigEditorDestination(
    modProfileViewModel: ModProfileViewModel,
    backStackEntry: NavBackStackEntry
) {
	// Decodes the profileId and fileName that EditProfileDestination put into ConfigEditorRoute.
	val config = backStackEntry.toRoute<ConfigEditorRoute>()
	ConfigEditorPage(modProfileViewModel, config.profileId, config.fileName)
}

@Composable
fun ExploreDestination(
    exploreViewModel: ExploreViewModel,
    navigate: (Any) -> Unit,
) {
    val onTrendingClick = remember(navigate) { {
        navigate(TrendingModsRoute())
    } }

    val onAllModsClick = remember(navigate) { {
        navigate(AllModsRoute())
    } }

    // Here the parameter type is written on the lambda itself instead of as a type argument to
    // remember.
    val onModClick = remember(navigate) { { modId: String ->
        navigate(ModInfoRoute(modId))
    } }

    ExplorePage(exploreViewModel, onTrendingClick, onAllModsClick, onModClick)
}

@Composable
fun TrendingDestination(
    exploreViewModel: ExploreViewModel,
    navigate: (Any) -> Unit,
) {
    // Builds the same single-argument ModInfoRoute as ExploreDestination, so a mod opens the same
    // way from either list.
    val onModClick = remember(navigate) { { modId: String ->
        navigate(ModInfoRoute(modId))
    } }

    TrendingPage(exploreViewModel, onModClick)
}

@Composable
fun AccountDestination(
    accountViewModel: AccountViewModel
) {
    AccountPage(accountViewModel)
}

@Composable
fun DeveloperDestination(
    settingsViewModel: SettingsViewModel,
    newsNotificationRepository: NewsNotificationRepository
) {
    // DeveloperPage receives the news notification repository directly, with no view model in
    // between.
    DeveloperPage(settingsViewModel, newsNotificationRepository)
}

@Composable
fun StarlightSettingsDestination(
    settingsViewModel: SettingsViewModel
) {
    StarlightSettingsPage(settingsViewModel)
}

@Composable
fun BrowseServersDestination(
    serverViewModel: ServerViewModel
) {
    BrowseServersPage(serverViewModel)
}

@Composable
fun NewsDestination(
    newsViewModel: NewsViewModel,
    navigate: (Any) -> Unit
) {
    // The post id is passed to the route unchanged, as a news notification passes it.
    val onNewsItemClick = remember(navigate) { { newsId: Int ->
        navigate(NewsItemRoute(newsId))
    } }

    // NewsPage only reports a post id; building the NewsItemRoute stays in this function.
    NewsPage(newsViewModel, onNewsItemClick)
}

@Composable
fun PrivacyDestination(
    settingsViewModel: SettingsViewModel,
    consentManager: ConsentManager
) {
    // ConsentManager is passed through unchanged next to the settings view model.
    PrivacyPage(settingsViewModel, consentManager)
}
