/*
 * Hosts the app's whole Compose UI and routes the intents it receives. onCreate registers the
 * permission launcher, asks for notification permission, clears the BepInEx and .NET folders when
 * the stored version value differs, feeds preference flows into collectors, restores the signed-in
 * user and then sets the content. AppNavigation builds the adaptive navigation bar, which shows
 * only on tab routes, along with the per-route top bars, floating actions and launch dialogs.
 * Every incoming intent, at creation or through onNewIntent, goes first to the Unity merge
 * handoff, then to shared-text login, then to the itchio and google view deep links. Permission
 * requests share one pending callback. Either the launcher result or the rationale dialog resolves
 * that callback and then clears it.
 */
package dev.privinia.starlight

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FabPosition
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteItem
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffold
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffoldDefaults
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteType
import androidx.compose.material3.adaptive.navigationsuite.rememberNavigationSuiteScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.unity3d.player.ActivityBridge
import com.unity3d.player.UnityPlayerActivity
import dagger.hilt.android.AndroidEntryPoint
import dev.privinia.starlight.api.ApiService
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.api.inner.InnerInteropService
import dev.privinia.starlight.api.news.NewsNotificationRepository
import dev.privinia.starlight.data.auth.AuthStore
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.data.settings.SettingsRepository
import dev.privinia.starlight.ui.AdChoiceDialog
import dev.privinia.starlight.ui.DownloadManagerPage
import dev.privinia.starlight.ui.DownloadManagerTopBar
import dev.privinia.starlight.ui.HomeFab
import dev.privinia.starlight.ui.HomeTopBar
import dev.privinia.starlight.ui.ImportProfilesPage
import dev.privinia.starlight.ui.ImportProfilesTopBar
import dev.privinia.starlight.ui.NewsInfoPage
import dev.privinia.starlight.ui.NewsInfoTopBar
import dev.privinia.starlight.ui.NewsTopBar
import dev.privinia.starlight.ui.explore.AllModsPage
import dev.privinia.starlight.ui.explore.AllModsTopBar
import dev.privinia.starlight.ui.explore.ExploreTopBar
import dev.privinia.starlight.ui.explore.ModInfoPage
import dev.privinia.starlight.ui.explore.ModInfoTopBar
import dev.privinia.starlight.ui.explore.TrendingTopBar
import dev.privinia.starlight.ui.logs.LogsTopBar
import dev.privinia.starlight.ui.logs.ViewLogsFab
import dev.privinia.starlight.ui.logs.ViewLogsTopBar
import dev.privinia.starlight.ui.mods.ConfigTopBar
import dev.privinia.starlight.ui.mods.EditProfileFab
import dev.privinia.starlight.ui.mods.EditProfileTopBar
import dev.privinia.starlight.ui.servers.BrowseServersTopBar
import dev.privinia.starlight.ui.servers.ServersTopBar
import dev.privinia.starlight.ui.settings.AboutTopBar
import dev.privinia.starlight.ui.settings.AccountTopBar
import dev.privinia.starlight.ui.settings.DeveloperPageTopBar
import dev.privinia.starlight.ui.settings.PrivacyTopBar
import dev.privinia.starlight.ui.settings.SettingsPage
import dev.privinia.starlight.ui.settings.SettingsTopBar
import dev.privinia.starlight.ui.settings.StarlightSettingsTopBar
import dev.privinia.starlight.ui.theme.StarlightTheme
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
import java.io.File
import javax.inject.Inject
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Hilt injects the fields below during super.onCreate, so onCreate may only touch them after that
 * call. The activity keeps the permission request state, the rationale dialog state and the last
 * intent it was handed, and all of its composables read that state.
 */
@AndroidEntryPoint
class StarlightActivity : Hilt_StarlightActivity() {
    /**
     * Read and written in onCreate for the stored version value, the player name, the theme and
     * animation flags and the tracking id, and written again after an itchio login.
     */
    @Inject lateinit var settingsRepository: SettingsRepository

    @Inject lateinit var downloadRepository: DownloadRepository

    @Inject lateinit var apiService: ApiService

    @Inject lateinit var innerInteropService: InnerInteropService

    @Inject lateinit var consentManager: ConsentManager

    /**
     * Deleted recursively in onCreate whenever the stored version value differs from the one in
     * the code.
     */
    @Inject @BepInExDirectory lateinit var bepinexFolder: File

    /**
     * Cleared together with bepinexFolder, inside the same try block, on a version change.
     */
    @Inject @DotnetRuntimeDirectory lateinit var dotnetFolder: File

    /**
     * Only handed to the developer destination in the navigation graph.
     */
    @Inject lateinit var newsNotificationRepository: NewsNotificationRepository

    /**
     * Taken from the activity's own delegate so that onCreate can call it before any composition.
     * StarlightApp passes this instance as the home view model instead of calling hiltViewModel
     * for it.
     */
    private val lifecycleHomeViewModel: HomeViewModel by viewModels()

    /** Permission launcher for filesystem/network runtime permissions at startup. */
    private lateinit var permissionLauncher:
        ActivityResultLauncher<Array<String>>

    /** Single shared filesystem permission flow for launcher and buttons. */
    private var permissionCallback: ((Boolean) -> Unit)? = null

    /** State for the non-intrusive "why we need storage access" rationale dialog. */
    private var rationaleDialogTitle by mutableStateOf<String?>(null)
    /**
     * The rationale dialog shows only while the title, the message and the permissions are all
     * non-null. Every way of closing the dialog sets all three back to null together.
     */
    private var rationaleDialogMessage by mutableStateOf<String?>(null)
    /**
     * Holds the permissions that the dialog's grant button hands to permissionLauncher, so the
     * system request covers the same array ensurePermissions was given.
     */
    private var rationaleDialogPermissions by mutableStateOf<Array<String>?>(null)

    /** The intent last delivered to the running activity (a news notification tapped while it runs). */
    private var newIntent by mutableStateOf<Intent?>(null)

    /**
     * Composes the navigation suite around a Scaffold that holds the NavHost, then the launch
     * dialogs, the update check and the news-notification effect. All destinations share the view
     * models passed in. Every route change goes through onNavigate or onDone, so tab and non-tab
     * routes behave consistently.
     */
    @Composable
    fun AppNavigation(
        context: Context,
        newsViewModel: NewsViewModel,
        homeViewModel: HomeViewModel,
        accountViewModel: AccountViewModel,
        exploreViewModel: ExploreViewModel,
        importViewModel: ImportViewModel,
        serverViewModel: ServerViewModel,
        exportViewModel: ExportViewModel,
        modProfileViewModel: ModProfileViewModel,
        fileViewModel: FileViewModel,
        modInfoViewModel: ModInfoViewModel,
        settingsViewModel: SettingsViewModel,
        logViewModel: LogViewModel,
    ) {
        // Created once for this composition. Both the destination listener and the helper lambdas
        // are keyed on it.
        val navController = rememberNavController()

        // Determine which screen is currently displayed (on the NavHost)
        val currentEntryState = navController.currentBackStackEntryAsState()
        // Delegated from the State so that navigateToTopLevel can read the State object itself at
        // click time instead of a value captured during composition.
        val currentEntry by currentEntryState

        // The game's package: stays null until the lookup finishes, and stays null if the game is
        // not installed, so the floating actions and the launch checks must accept a missing
        // PackageInfo.
        val packageInfoState = produceState<PackageInfo?>(initialValue = null) {
            // produceState runs this lookup once. A NameNotFoundException becomes null, and other
            // exceptions are not caught here.
            value = try {
                context.packageManager.getPackageInfo(UnityPlayerActivity.GAME_PACKAGE, 0)
            } catch (error: PackageManager.NameNotFoundException) {
                Log.e("AppNavigation", "PackageManager.getPackageInfo", error)
                null
            }
        }
        // Read lazily by the floating actions. The edit-profile destination gets packageInfoState
        // instead, so it sees the lookup complete without recomposing this level.
        val packageInfo by packageInfoState
        // Devices that report the leanback feature are forced onto a navigation rail. The value
        // starts as false, so the first frame may use the adaptive type until the check returns.
        val useSideNav by produceState(initialValue = false) {
            value = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        }

        // Keep a reference to the menu layout type
        val currentMenuLayoutType = if (useSideNav) {
            // The rail is forced regardless of window size whenever useSideNav is true.
            NavigationSuiteType.NavigationRail
        } else {
            // Otherwise the suite type follows the current window size class, such as a bottom bar
            // on a narrow phone.
            NavigationSuiteScaffoldDefaults.calculateFromAdaptiveInfo(currentWindowAdaptiveInfo())
        }
        // Maintain the navigation suite state to coordinate showing/hiding the menu
        val navigationDrawerState = rememberNavigationSuiteScaffoldState()
        // Store a reference to the navigation suite state coroutine scope to handle showing/hiding
        val navigationDrawerScope = rememberCoroutineScope()
        // The KClass of each tab's route. Both the show/hide rule and navigateToRoute compare a
        // destination's route class against this list.
        val topLevelRoutes = remember { AppDestinations.entries.map { it.route } }

        // Show the navigation menu on top-level screens only
        DisposableEffect(navController) {
            // Runs on each destination change. show and hide are suspend calls, so they are
            // launched in the remembered scope instead of running inline.
            val destinationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
                navigationDrawerScope.launch {
                    // A destination counts as top-level when it matches any tab route class. For
                    // example, HomeRoute shows the bar and ModInfoRoute hides it.
                    if (topLevelRoutes.any { destination.hasRoute(it) }) {
                        navigationDrawerState.show()
                    } else {
                        navigationDrawerState.hide()
                    }
                }
            }
            // Added inside DisposableEffect and removed in onDispose, so a new navController never
            // leaves a stale listener behind.
            navController.addOnDestinationChangedListener(destinationListener)
            onDispose {
                navController.removeOnDestinationChangedListener(destinationListener)
            }
        }

        // Unlike the unread count, this collection does not follow the lifecycle. The list goes to
        // the floating actions.
        val currentDownloads = downloadRepository.downloads.collectAsState()

        // Tab routes go through the top-level navigation; every other route is pushed.
        val onNavigate: (Any) -> Unit = remember(navController) {
            { route -> navigateToRoute(topLevelRoutes, { navigateToTopLevel(navController, currentEntryState, it) }, navController, route) }
        }
        // Pops one entry off the back stack. Every back arrow and done action shares this lambda.
        val onDone: () -> Unit = remember(navController) { { navigateBack(navController) } }

        // The navigation items are rebuilt for every AppDestinations entry, and the scaffold's
        // state decides whether they are visible.
        NavigationSuiteScaffold(
            modifier = Modifier.fillMaxWidth(),
            navigationSuiteType = currentMenuLayoutType,
            state = navigationDrawerState,
            navigationItems = {
                AppDestinations.entries.forEach { destination ->
                    val isSelected = currentEntry?.destination?.hasRoute(destination.route) == true
                    // Each item first draws its label in labelMedium. If the text wraps, it
                    // switches to labelSmall.
                    val labelTextStyleLarge = MaterialTheme.typography.labelMedium
                    val labelTextStyle = MaterialTheme.typography.labelSmall
                    // Labels start large and fall back to the smaller style once they wrap
                    var currentLabelTextStyle by remember { mutableStateOf(labelTextStyleLarge) }

                    // Only the NEWS tab can carry a badge, and only while its unread count is
                    // above zero. Every other tab passes null, which draws no badge.
                    val badge: (@Composable () -> Unit)? = if (destination == AppDestinations.NEWS) {
                        val unreadNewsCount by newsViewModel.unreadNewsCount.collectAsStateWithLifecycle()
                        if (unreadNewsCount > 0) {
                            {
                                Badge {
                                    // Counts above 99 are capped in the label, so 150 unread shows
                                    // as "99+" and 42 shows as "42".
                                    Text(
                                        if (unreadNewsCount > 99) "99+" else unreadNewsCount.toString(),
                                        style = MaterialTheme.typography.labelSmall.copy(
                                            color = MaterialTheme.colorScheme.onError,
                                        ),
                                    )
                                }
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                    // The click does nothing when the tab is already selected, so tapping the
                    // current tab never rebuilds its stack.
                    NavigationSuiteItem(
                        selected = isSelected,
                        onClick = {
                            if (!isSelected) {
                                // The when is exhaustive over the four destinations, so a new
                                // AppDestinations entry will not compile until it gets a route
                                // here.
                                val route: BaseRoute = when (destination) {
                                    AppDestinations.HOME -> HomeRoute()
                                    AppDestinations.EXPLORE -> ExploreRoute()
                                    AppDestinations.SERVERS -> ServersRoute()
                                    AppDestinations.NEWS -> NewsRoute()
                                }
                                // Unlike navigateToTopLevel, this pops the start destination as
                                // well and does not ask to save the popped state. The tab is then
                                // launched single-top with restoreState set.
                                navController.navigate(route) {
                                    popUpTo(navController.graph.startDestinationId) { inclusive = true }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                                Log.i("Starlight", "Navigated to ${destination.name}")
                            }
                        },
                        icon = { Icon(destination.icon, contentDescription = stringResource(destination.label)) },
                        label = {
                            Text(
                                stringResource(destination.label),
                                style = currentLabelTextStyle,
                                textAlign = TextAlign.Center,
                                onTextLayout = {
                                    if (it.lineCount > 1) {
                                        // The state is never set back to the larger style. Once a
                                        // label has wrapped, that item keeps the small style while
                                        // this composition lives.
                                        currentLabelTextStyle = labelTextStyle
                                    }
                                }
                            )
                        },
                        badge = badge,
                    )
                }
            }
        ) {
            // On Home the floating actions sit at the start edge, so the download list and launch
            // button line up on the left. On every other route they sit at the end.
            Scaffold(
                topBar = {
                    TopBar(
                        currentEntry = currentEntry,
                        homeViewModel = homeViewModel,
                        modProfileViewModel = modProfileViewModel,
                        exploreViewModel = exploreViewModel,
                        serverViewModel = serverViewModel,
                        newsViewModel = newsViewModel,
                        logViewModel = logViewModel,
                        navigate = onNavigate,
                        navigateBack = onDone,
                    )
                },
                floatingActionButtonPosition = if (currentEntry?.destination?.hasRoute(HomeRoute::class) == true) { FabPosition.Start } else { FabPosition.End },
                containerColor = MaterialTheme.colorScheme.secondaryContainer,
                floatingActionButton = {
                    HomeFloatingActions(
                        currentEntry = currentEntry,
                        homeViewModel = homeViewModel,
                        accountViewModel = accountViewModel,
                        modProfileViewModel = modProfileViewModel,
                        logViewModel = logViewModel,
                        exploreViewModel = exploreViewModel,
                        navigate = onNavigate,
                        downloads = currentDownloads,
                        packageInfo = packageInfo,
                    )
                },
            ) { innerPadding ->
                NavHost(
                    navController = navController,
                    startDestination = HomeRoute(),
                    modifier = Modifier.padding(innerPadding)
                ) {
                    // Registers every destination on the graph. The view models, callbacks and
                    // back-stack state are passed through so that each screen shares the same
                    // instances.
                    appNavigationLambda15_1_2_36_0(homeViewModel, accountViewModel, modProfileViewModel, onNavigate, serverViewModel, exploreViewModel, importViewModel, exportViewModel, newsViewModel, fileViewModel, onDone, modInfoViewModel, currentEntryState, context, packageInfoState, settingsViewModel, logViewModel, this@StarlightActivity)
                }
            }
        }

        // The launch dialogs are drawn after the scaffold, outside it, so they sit above the
        // navigation UI. They use onNavigate to send the user to account or linking screens.
        LaunchDialogs(homeViewModel, onNavigate)
        // Asks the server once per composition of AppNavigation whether a newer build exists.
        UpdateCheckDialog()
        // Must be given the same navController as the NavHost so that the news item it opens lands
        // on that graph.
        NewsNotificationEffect(navController)
    }

    /**
     * The app's content: the shared view models, obtained once at the activity so every screen
     * gets the same instances, the navigation, then [content] (the activity-wide dialogs).
     */
    @Composable
    fun StarlightApp(content: @Composable () -> Unit) {
        // Calling hiltViewModel here, outside any NavHost entry, uses the activity as the owner.
        // Each view model therefore outlives individual destinations and is shared by all of them.
        AppNavigation(
            context = this,
            newsViewModel = hiltViewModel(),
            homeViewModel = lifecycleHomeViewModel,
            accountViewModel = hiltViewModel(),
            exploreViewModel = hiltViewModel(),
            importViewModel = hiltViewModel(),
            serverViewModel = hiltViewModel(),
            exportViewModel = hiltViewModel(),
            modProfileViewModel = hiltViewModel(),
            fileViewModel = hiltViewModel(),
            modInfoViewModel = hiltViewModel(),
            settingsViewModel = hiltViewModel(),
            logViewModel = hiltViewModel(),
        )
        // Composed after the navigation, so its dialog can cover the whole UI when the game
        // package is absent.
        GameMissingDialog()
        // The activity passes the permission rationale and error dialogs through this slot.
        content()
    }

    /** The top bar of the current route; routes without one get none. */
    @Composable
    private fun TopBar(
        currentEntry: NavBackStackEntry?,
        homeViewModel: HomeViewModel,
        modProfileViewModel: ModProfileViewModel,
        exploreViewModel: ExploreViewModel,
        serverViewModel: ServerViewModel,
        newsViewModel: NewsViewModel,
        logViewModel: LogViewModel,
        navigate: (Any) -> Unit,
        navigateBack: () -> Unit,
    ) {
        // Before the NavHost has pushed its first entry there is no destination, and nothing is
        // drawn.
        val destination = currentEntry?.destination ?: return
        // The first matching branch wins. A route with no branch here, such as LinkAccountsRoute,
        // gets no top bar.
        when {
            destination.hasRoute(HomeRoute::class) -> HomeTopBar(
                homeViewModel,
                modProfileViewModel,
                { navigate(DownloadManagerRoute()) },
                { navigate(SettingsRoute()) },
                { navigate(ImportProfilesRoute()) },
            )
            // The explore bar's search action turns search on in the shared explore model before
            // it opens the full mod list.
            destination.hasRoute(ExploreRoute::class) -> ExploreTopBar {
                exploreViewModel.setSearchActive(true)
                navigate(AllModsRoute())
            }
            destination.hasRoute(ServersRoute::class) -> ServersTopBar(serverViewModel)
            destination.hasRoute(SettingsRoute::class) -> SettingsTopBar(navigateBack)
            destination.hasRoute(ImportProfilesRoute::class) -> ImportProfilesTopBar(navigateBack)
            destination.hasRoute(DownloadManagerRoute::class) -> DownloadManagerTopBar(navigateBack)
            // The mark-all-read action is passed as enabled only while at least one item is
            // unread.
            destination.hasRoute(NewsRoute::class) -> {
                val unreadNewsCount by newsViewModel.unreadNewsCount.collectAsStateWithLifecycle()
                NewsTopBar({ newsViewModel.markAllRead() }, unreadNewsCount > 0)
            }
            destination.hasRoute(ConfigEditorRoute::class) -> {
                // The route's typed arguments are decoded from this back-stack entry, so the
                // profile and file match the editor on screen.
                val route = currentEntry.toRoute<ConfigEditorRoute>()
                ConfigTopBar(modProfileViewModel, route.profileId, route.fileName, navigateBack)
            }
            destination.hasRoute(NewsItemRoute::class) -> NewsInfoTopBar(navigateBack)
            destination.hasRoute(ViewLogRoute::class) -> ViewLogsTopBar(logViewModel, navigateBack)
            destination.hasRoute(LogsRoute::class) -> LogsTopBar(logViewModel, navigateBack)
            destination.hasRoute(BrowseServersRoute::class) -> BrowseServersTopBar(serverViewModel, navigateBack)
            destination.hasRoute(AllModsRoute::class) -> AllModsTopBar(exploreViewModel, navigateBack)
            destination.hasRoute(TrendingModsRoute::class) -> TrendingTopBar(navigateBack)
            destination.hasRoute(ModInfoRoute::class) -> ModInfoTopBar(navigateBack)
            destination.hasRoute(EditProfileRoute::class) ->
                EditProfileTopBar(modProfileViewModel, currentEntry.toRoute<EditProfileRoute>().profileId, navigateBack)
            destination.hasRoute(StarlightSettingsRoute::class) -> StarlightSettingsTopBar(navigateBack)
            destination.hasRoute(DeveloperRoute::class) -> DeveloperPageTopBar(navigateBack)
            destination.hasRoute(PrivacyRoute::class) -> PrivacyTopBar(navigateBack)
            destination.hasRoute(AboutRoute::class) -> AboutTopBar(navigateBack)
            destination.hasRoute(AccountSettingsRoute::class) -> AccountTopBar(navigateBack)
        }
    }

    /**
     * The floating buttons of the current route. On Home, while a launch waits for the profile's
     * downloads, their list (with retry for a failed one) stands above the launch button.
     */
    @Composable
    private fun HomeFloatingActions(
        currentEntry: NavBackStackEntry?,
        homeViewModel: HomeViewModel,
        accountViewModel: AccountViewModel,
        modProfileViewModel: ModProfileViewModel,
        logViewModel: LogViewModel,
        exploreViewModel: ExploreViewModel,
        navigate: (Any) -> Unit,
        downloads: State<Map<String, DownloadRepository.DownloadSnapshot>>,
        packageInfo: PackageInfo?,
    ) {
        // No floating action shows until the NavHost has a current entry.
        val destination = currentEntry?.destination ?: return
        when {
            // On Home, a Column stacks the download list, when present, above the launch button.
            destination.hasRoute(HomeRoute::class) -> Column(horizontalAlignment = Alignment.Start) {
                val launching by homeViewModel.launching.collectAsStateWithLifecycle()
                // The list shows only while a launch is in progress and at least one download is
                // tracked. Either condition alone shows nothing.
                if (launching && downloads.value.isNotEmpty()) {
                    appNavigationLambda15_1_2_35(downloads, exploreViewModel)
                }
                HomeFab(homeViewModel, accountViewModel, modProfileViewModel, packageInfo)
            }
            destination.hasRoute(EditProfileRoute::class) -> {
                val profileId = currentEntry.toRoute<EditProfileRoute>().profileId
                // Opens the full mod list scoped to the profile being edited.
                EditProfileFab(modProfileViewModel, profileId) { navigate(AllModsRoute(profileId, 3)) }
            }
            // Routes other than Home, edit profile and view log get no floating action.
            destination.hasRoute(ViewLogRoute::class) -> ViewLogsFab(logViewModel)
        }
    }

    /** The launch-warning dialogs and the ad choice that [HomeViewModel] raises on a launch. */
    @Composable
    private fun LaunchDialogs(homeViewModel: HomeViewModel, navigate: (Any) -> Unit) {
        // The context is read here so the ad choice callbacks and the launch-anyway buttons can
        // pass it to the home model.
        val context = LocalContext.current
        val showAdChoiceDialog by homeViewModel.showAdChoiceDialog.collectAsStateWithLifecycle()
        // The interstitial choice passes false to handleAdChoice and the rewarded choice passes
        // true. Dismissing calls dismissAdChoice instead.
        AdChoiceDialog(
            show = showAdChoiceDialog,
            onChooseInterstitial = { declineAdChoice(homeViewModel, context) },
            onChooseRewarded = { acceptAdChoice(homeViewModel, context) },
            onDismiss = { dismissAdChoiceAction(homeViewModel) },
        )

        // Holds the fixed title, text and button content of these dialogs. Only the dialog that
        // lists updates builds its text here.
        val singletons = ComposableSingletonsStarlightActivity
        // At most one warning dialog shows at a time, chosen by the current value of
        // launchWarning. A null value shows none.
        when (val warning = homeViewModel.launchWarning.collectAsStateWithLifecycle().value) {
            // The confirm button closes the warning and opens the game's store page. Its dismiss
            // button, labelled launch anyway, launches through launchAnywayFromWarning.
            HomeViewModel.LaunchWarning.OutdatedAmongUs -> AlertDialog(
                onDismissRequest = { dismissWarning16(homeViewModel) },
                title = singletons.outdatedGameTitle,
                text = singletons.outdatedGameText,
                confirmButton = {
                    Button(onClick = { openSpaceMafiaStore(homeViewModel, this) }, content = singletons.updateOutdatedGameButton)
                },
                dismissButton = { warningButton25(homeViewModel, context) },
            )
            // Shown when this app's own build is outdated. The confirm button opens the app's
            // store page and the dismiss button only closes the warning.
            HomeViewModel.LaunchWarning.OutdatedStarlight -> AlertDialog(
                onDismissRequest = { dismissWarning18(homeViewModel) },
                title = singletons.outdatedStarlightTitle,
                text = singletons.outdatedStarlightText,
                confirmButton = { warningButton14(homeViewModel, this) },
                dismissButton = { warningButton17(homeViewModel) },
            )
            // The roles of the buttons are the reverse of the outdated-game dialog: confirm only
            // closes, and the dismiss button launches anyway.
            HomeViewModel.LaunchWarning.IncompatibleAmongUs -> AlertDialog(
                onDismissRequest = { dismissWarning24(homeViewModel) },
                title = singletons.incompatibleGameTitle,
                text = singletons.incompatibleGameText,
                confirmButton = { warningButton15(homeViewModel) },
                dismissButton = { warningButton19(homeViewModel, context) },
            )
            // Confirming closes the warning and pushes the account settings screen so the user can
            // sign in.
            HomeViewModel.LaunchWarning.NotLoggedIn -> AlertDialog(
                onDismissRequest = { dismissWarning21(homeViewModel) },
                title = singletons.launchWarningTitle,
                text = singletons.notLoggedInText,
                confirmButton = { warningButton20(homeViewModel, navigate) },
                dismissButton = { warningButton23(homeViewModel) },
            )
            // Confirming opens the accounts web page in a tab so the user can refresh the login
            // there.
            HomeViewModel.LaunchWarning.GooglePlayLoginExpired -> AlertDialog(
                onDismissRequest = { dismissWarning13(homeViewModel) },
                title = singletons.googlePlayLoginExpiredTitle,
                text = singletons.googlePlayLoginExpiredText,
                confirmButton = { warningButton22(homeViewModel, context) },
                dismissButton = { warningButton12(homeViewModel) },
            )
            // This warning has only a confirm button, which closes it.
            HomeViewModel.LaunchWarning.NoProfile -> AlertDialog(
                onDismissRequest = { dismissWarning27(homeViewModel) },
                title = singletons.noProfileSelectedTitle,
                text = singletons.noProfileWarningText,
                confirmButton = { warningButton26(homeViewModel) },
            )
            // Confirming pushes the link-accounts screen. Unlike the others, this onDismissRequest
            // calls the model directly.
            HomeViewModel.LaunchWarning.NotLinkedAccount -> AlertDialog(
                onDismissRequest = { homeViewModel.dismissLaunchWarning() },
                title = singletons.linkAccountsTitle,
                text = singletons.notLinkedAccountText,
                confirmButton = { warningButton28(homeViewModel, navigate) },
                dismissButton = { warningButton29(homeViewModel) },
            )
            is HomeViewModel.LaunchWarning.UpdatesAvailable -> AlertDialog(
                onDismissRequest = { dismissWarning30(homeViewModel) },
                title = { Text(stringResource(R.string.updates_available_title)) },
                text = { Text("\n- " + warning.mods.values.joinToString("\n- ")) },
                confirmButton = { warningButton32(homeViewModel, context) },
                dismissButton = { warningButton31(homeViewModel, context) },
            )
            // No warning is pending, so no dialog is composed.
            null -> {}
        }
    }

    /** Offers the app's store page when `api/v3/version` names a newer build than this one. */
    @Composable
    private fun UpdateCheckDialog() {
        // Held with plain remember, so the flag lives only as long as this composition.
        var dismissed by remember { mutableStateOf(false) }
        // The request runs once when the dialog first composes, and a failure leaves the value
        // null. For example, with VERSION_CODE 100, "120" shows the dialog, while "100" and "abc"
        // give null.
        val latestVersion by produceState<String?>(initialValue = null) {
            value = try {
                // A non-numeric answer is not newer, so no dialog shows for it.
                apiService.getLatestVersion().takeIf { (it.toIntOrNull() ?: 0) > BuildConfig.VERSION_CODE }
            } catch (e: Exception) {
                Log.e("Starlight", "Failed to check for updates: ${e.message}")
                null
            }
        }
        // Copied into a local value so that the null check smart-casts for the text lambda.
        val version = latestVersion
        if (version != null && !dismissed) {
            // The dismiss request is a no-op, so tapping outside or pressing back leaves the
            // dialog open. Only the take-me-back button hides it. The store button opens the page
            // without setting dismissed.
            AlertDialog(
                onDismissRequest = { appNavigationLambda15_1_2_34_0() },
                title = ComposableSingletonsStarlightActivity.newVersionAvailableTitle,
                text = { appNavigationLambda15_1_2_33(version) },
                confirmButton = { playStoreButton3(this) },
                dismissButton = {
                    TextButton(onClick = { dismissed = true }, content = ComposableSingletonsStarlightActivity.takeMeBackNewVersionButton)
                },
            )
        }
    }

    /** Without the game installed there is nothing to launch: offer its store page or close. */
    @Composable
    private fun GameMissingDialog() {
        // Starts as false, so the dialog does not flash while the lookup runs. It becomes true
        // only when the package manager reports the game package missing.
        val gameMissing by produceState(initialValue = false) {
            value = try {
                packageManager.getPackageInfo(UnityPlayerActivity.GAME_PACKAGE, 0)
                false
            } catch (e: PackageManager.NameNotFoundException) {
                true
            }
        }
        if (gameMissing) {
            // An empty dismiss request means back and outside taps do nothing. The user has to
            // open the store page or close the activity.
            AlertDialog(
                onDismissRequest = {},
                title = ComposableSingletonsStarlightActivity.gameNotFoundTitle,
                text = ComposableSingletonsStarlightActivity.installGameFromPlayStoreText,
                confirmButton = { storeLinkButton() },
                dismissButton = { finishButton() },
            )
        }
    }

    /** A news notification starts the activity with the post to open in `navigateToNews`. */
    @Composable
    private fun NewsNotificationEffect(navController: NavHostController) {
        // Keyed on the latest delivered intent. When onNewIntent stores a new intent, the effect
        // restarts and reads it through intent, which onNewIntent has already replaced with
        // setIntent.
        LaunchedEffect(newIntent ?: intent) {
            // -1 marks the absence of the extra, so any other value is taken as a news id.
            val navigateToNews = intent.getIntExtra("navigateToNews", -1)
            if (navigateToNews != -1) {
                // The NavHost sets the graph when first laid out, after this effect has started.
                navController.currentBackStackEntryFlow.first()
                // Pushed as a normal destination above the current stack, so back returns to
                // whatever was showing before.
                navController.navigate(NewsItemRoute(navigateToNews))
                // Removing the extra keeps a recreated activity from pushing the item again.
                intent.removeExtra("navigateToNews")
            }
        }
    }

    /**
     * Holds the button and dismiss helpers of the launch warning and update dialogs. Each helper
     * takes the home model, and where needed the activity, context or navigate callback, as
     * parameters.
     */
    companion object {
        /**
         * The warning is cleared before the store page opens, so the dialog is closed when the
         * user returns.
         */
        private fun openSpaceMafiaStore(model: HomeViewModel, activity: StarlightActivity) {
            model.dismissLaunchWarning()
            activity.openUrlInTab(
                "https://play.google.com/store/apps/details?id=com.innersloth.spacemafia",
            )
        }

        /**
         * Only closes the expired-login warning.
         */
        @Composable
        private fun warningButton12(model: HomeViewModel) = TextButton(
            onClick = {model.dismissLaunchWarning()},
            content = ComposableSingletonsStarlightActivity.cancelGooglePlayLoginExpiredButton,
        )

        private fun dismissWarning13(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        /**
         * Closes the warning first, then opens this app's store page in a tab.
         */
        @Composable
        private fun warningButton14(model: HomeViewModel, activity: StarlightActivity) = TextButton(
            onClick = {
                model.dismissLaunchWarning()
                activity.openUrlInTab(
                    "https://play.google.com/store/apps/details?id=dev.privinia.starlight",
                )
            },
            content = ComposableSingletonsStarlightActivity.updateOutdatedStarlightButton,
        )

        @Composable
        private fun warningButton15(model: HomeViewModel) = TextButton(
            onClick = {model.dismissLaunchWarning()},
            content = ComposableSingletonsStarlightActivity.takeMeBackIncompatibleGameButton,
        )

        private fun dismissWarning16(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        @Composable
        private fun warningButton17(model: HomeViewModel) = TextButton(
            onClick = {model.dismissLaunchWarning()},
            content = ComposableSingletonsStarlightActivity.takeMeBackOutdatedStarlightButton,
        )

        private fun dismissWarning18(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        /**
         * Launches anyway through the model. It does not call dismissLaunchWarning itself, unlike
         * the take-me-back buttons.
         */
        @Composable
        private fun warningButton19(model: HomeViewModel, context: Context) = TextButton(
            onClick = {model.launchAnywayFromWarning(context)},
            content = ComposableSingletonsStarlightActivity.launchAnywayIncompatibleGameButton,
        )

        private fun emptyAction2_2() = Unit

        /**
         * Closes the warning before navigating, so the dialog is not left over the account
         * settings screen.
         */
        @Composable
        private fun warningButton20(model: HomeViewModel, onNavigate: (Any) -> Unit) = TextButton(
            onClick = {
                model.dismissLaunchWarning()
                onNavigate(AccountSettingsRoute())
            },
            content = ComposableSingletonsStarlightActivity.loginButton,
        )

        private fun dismissWarning21(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        /**
         * Closes the warning and opens the accounts web page, where the expired login can be
         * renewed.
         */
        @Composable
        private fun warningButton22(model: HomeViewModel, context: Context) = TextButton(
            onClick = {
                model.dismissLaunchWarning()
                context.openUrlInTab("https://accounts.innersloth.com")
            },
            content = ComposableSingletonsStarlightActivity.refreshGooglePlayLoginButton,
        )

        @Composable
        private fun warningButton23(model: HomeViewModel) = TextButton(
            onClick = {model.dismissLaunchWarning()},
            content = ComposableSingletonsStarlightActivity.takeMeBackNotLoggedInButton,
        )

        private fun dismissWarning24(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        /**
         * Launch anyway for the outdated-game warning, using the same model call as the
         * incompatible-game one.
         */
        @Composable
        private fun warningButton25(model: HomeViewModel, context: Context) = TextButton(
            onClick = {model.launchAnywayFromWarning(context)},
            content = ComposableSingletonsStarlightActivity.launchAnywayOutdatedGameButton,
        )

        @Composable
        private fun warningButton26(model: HomeViewModel) = TextButton(
            onClick = {model.dismissLaunchWarning()},
            content = ComposableSingletonsStarlightActivity.takeMeBackNoProfileButton,
        )

        private fun dismissWarning27(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        /**
         * Closes the warning, then pushes the link-accounts screen through the shared navigate
         * callback.
         */
        @Composable
        private fun warningButton28(model: HomeViewModel, onNavigate: (Any) -> Unit) = TextButton(
            onClick = {
                model.dismissLaunchWarning()
                onNavigate(LinkAccountsRoute())
            },
            content = ComposableSingletonsStarlightActivity.linkAccountsButton,
        )

        @Composable
        private fun warningButton29(model: HomeViewModel) = TextButton(
            onClick = {model.dismissLaunchWarning()},
            content = ComposableSingletonsStarlightActivity.takeMeBackNotLinkedAccountButton,
        )

        /**
         * Opens the store page without touching the dialog's dismissed flag, so the update dialog
         * is still there when the user comes back.
         */
        @Composable
        private fun playStoreButton3(activity: StarlightActivity) = Button(
            onClick = {
                activity.openUrlInTab(
                    "https://play.google.com/store/apps/details?id=dev.privinia.starlight",
                )
            },
            content = ComposableSingletonsStarlightActivity.updateNewVersionButton,
        )

        private fun dismissWarning30(model: HomeViewModel) {
            model.dismissLaunchWarning()
        }

        /**
         * Launches with the installed mods as they are and skips the listed updates.
         */
        @Composable
        private fun warningButton31(model: HomeViewModel, context: Context) = TextButton(
            onClick = {model.launchWithoutUpdates(context)},
            content = ComposableSingletonsStarlightActivity.launchAnywayModUpdatesButton,
        )

        /**
         * Hands the context to the model, which updates the listed mods and then launches.
         */
        @Composable
        private fun warningButton32(model: HomeViewModel, context: Context) = TextButton(
            onClick = {model.updateModsAndLaunch(context)},
            content = ComposableSingletonsStarlightActivity.updateModsButton,
        )

    }

    /**
     * Formats the update message with the version string the server returned.
     */
    @Composable
    private fun appNavigationLambda15_1_2_33(versionName: String) {
        Text(stringResource(R.string.update_available_message, versionName))
    }

    // No-op callback.
    private fun appNavigationLambda15_1_2_34_0() {
    }

    /**
     * Wraps the download list in a padded elevated card so it stands apart above the launch
     * button.
     */
    @Composable
    private fun appNavigationLambda15_1_2_35(downloadSlugsState: State<Map<String, DownloadRepository.DownloadSnapshot>>, exploreViewModel: ExploreViewModel) {
        ElevatedCard(modifier = Modifier.padding(16.dp)) {
            appNavigationLambda15_1_2_35_0(downloadSlugsState, exploreViewModel, this)
        }
    }

    @Composable
    private fun appNavigationLambda15_1_2_35_0(downloadSlugsState: State<Map<String, DownloadRepository.DownloadSnapshot>>, exploreViewModel: ExploreViewModel, columnScope: ColumnScope) {
        // The list's content lambda is remembered per state object and view model, so
        // recompositions reuse the same lambda.
        val content = remember(downloadSlugsState, exploreViewModel) {
            val content = { lazyColumn: LazyListScope ->
                appNavigationLambda15_1_2_35_0_0_0(downloadSlugsState, exploreViewModel, lazyColumn)
                Unit
            }
            content
        }
        LazyColumn(content = content)
    }

    /**
     * The map is read when the lazy content runs, so the list follows the download repository's
     * current values. The map's order decides the row order.
     */
    private fun appNavigationLambda15_1_2_35_0_0_0(downloadSlugsState: State<Map<String, DownloadRepository.DownloadSnapshot>>, exploreViewModel: ExploreViewModel, lazyListScope: LazyListScope) {
        val snapshots = downloadSlugsState.value.values.toList()
        // Items are keyed by their slug.
        lazyListScope.items(snapshots, key = { snapshot -> appNavigationLambda15_1_2_35_0_0_0_0(snapshot) }) { snapshot ->
            val slug = snapshot.slug
            Column {
                Text(slug)
                Text("Status: ${snapshot.status}")
                // The error text and the retry button appear only for a snapshot that carries an
                // error message. Retry passes that snapshot's slug to the explore model.
                snapshot.errorMessage?.let { errorMessage ->
                    Text(errorMessage)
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
     * Returns the slug, which becomes the lazy list key of each row.
     */
    private fun appNavigationLambda15_1_2_35_0_0_0_0(it: DownloadRepository.DownloadSnapshot): Any {
        return it.slug
    }

    /**
     * Registers one destination per route type through animatedComposable. Routes with typed
     * arguments hand their back-stack entry to a helper that decodes the route.
     */
    private fun NavGraphBuilder.appNavigationLambda15_1_2_36_0(homeViewModel: HomeViewModel, accountViewModel: AccountViewModel, modProfileViewModel: ModProfileViewModel, onNavigate: Function1<Any, Unit>, serverViewModel: ServerViewModel, exploreViewModel: ExploreViewModel, importViewModel: ImportViewModel, exportViewModel: ExportViewModel, newsViewModel: NewsViewModel, fileViewModel: FileViewModel, onDone: () -> Unit, modInfoViewModel: ModInfoViewModel, currentEntryState: State<NavBackStackEntry?>, context: Context, packageInfoState: State<PackageInfo?>, settingsViewModel: SettingsViewModel, logViewModel: LogViewModel, activity: StarlightActivity) {
        animatedComposable<HomeRoute> { backStackEntry ->
            HomeDestination(homeViewModel, accountViewModel, modProfileViewModel, onNavigate)
        }
        animatedComposable<ServersRoute> { backStackEntry ->
            ServersDestination(serverViewModel, exploreViewModel, homeViewModel, importViewModel, exportViewModel, onNavigate)
        }
        animatedComposable<ExploreRoute> { backStackEntry ->
            ExploreDestination(exploreViewModel, onNavigate)
        }
        animatedComposable<NewsRoute> { backStackEntry ->
            NewsDestination(newsViewModel, onNavigate)
        }
        // The news item helper reads the newsId from this entry's route.
        animatedComposable<NewsItemRoute> { backStackEntry ->
            newsInfoRoute(newsViewModel, backStackEntry)
        }
        // The download manager combines the explore model with the file model.
        animatedComposable<DownloadManagerRoute> { backStackEntry ->
            downloadManagerRoute(exploreViewModel, fileViewModel, backStackEntry)
        }
        // Each settings entry pushes its own sub-route through onNavigate.
        animatedComposable<SettingsRoute> { backStackEntry ->
            settingsRoute(onNavigate, backStackEntry)
        }
        // Import finishes through onDone, which pops back to the screen that opened it.
        animatedComposable<ImportProfilesRoute> { backStackEntry ->
            importProfilesRoute(onDone, backStackEntry)
        }
        animatedComposable<ModInfoRoute> { backStackEntry ->
            modInfoRoute(modInfoViewModel, modProfileViewModel, onNavigate, backStackEntry)
        }
        animatedComposable<AllModsRoute> { backStackEntry ->
            allModsRoute(exploreViewModel, onNavigate, currentEntryState, backStackEntry)
        }
        animatedComposable<TrendingModsRoute> { backStackEntry ->
            TrendingDestination(exploreViewModel, onNavigate)
        }
        // The edit screen gets packageInfoState itself rather than its value, so it can read the
        // game package lookup once that finishes.
        animatedComposable<EditProfileRoute> { backStackEntry ->
            EditProfileDestination(modProfileViewModel, accountViewModel, homeViewModel, context, packageInfoState, exploreViewModel, onNavigate, onDone, backStackEntry)
        }
        animatedComposable<ConfigEditorRoute> { backStackEntry ->
            ConfigEditorDestination(modProfileViewModel, backStackEntry)
        }
        animatedComposable<BrowseServersRoute> { backStackEntry ->
            BrowseServersDestination(serverViewModel)
        }
        animatedComposable<StarlightSettingsRoute> { backStackEntry ->
            StarlightSettingsDestination(settingsViewModel)
        }
        animatedComposable<LogsRoute> { backStackEntry ->
            LogsDestination(logViewModel, onNavigate)
        }
        animatedComposable<ViewLogRoute> { backStackEntry ->
            ViewLogsDestination(logViewModel)
        }
        // The developer page gets the news notification repository straight from the activity's
        // injected field.
        animatedComposable<DeveloperRoute> { backStackEntry ->
            DeveloperDestination(settingsViewModel, activity.newsNotificationRepository)
        }
        // The privacy page gets the injected consent manager.
        animatedComposable<PrivacyRoute> { backStackEntry ->
            PrivacyDestination(settingsViewModel, activity.consentManager)
        }
        // The about and link-accounts destinations draw fixed content and read no route arguments.
        animatedComposable<AboutRoute>(ComposableSingletonsStarlightActivity.aboutDestination)
        animatedComposable<AccountSettingsRoute> { backStackEntry ->
            AccountDestination(accountViewModel)
        }
        animatedComposable<LinkAccountsRoute>(ComposableSingletonsStarlightActivity.linkAccountsDestination)
    }

    /**
     * Decodes NewsItemRoute from the back-stack entry and opens the page for its newsId.
     */
    @Composable
    private fun newsInfoRoute(
        model: NewsViewModel,
        it: NavBackStackEntry,
    ) {
        NewsInfoPage(
            model = model,
            newsId = it.toRoute<NewsItemRoute>().newsId,
        )
    }

    @Composable
    private fun downloadManagerRoute(
        model: ExploreViewModel,
        fileModel: FileViewModel,
        it: NavBackStackEntry,
    ) {
        DownloadManagerPage(
            model = model,
            fileModel = fileModel,
        )
    }

    /**
     * Every option goes through the shared navigate lambda, which decides whether a route is
     * pushed or handled as a tab.
     */
    @Composable
    private fun settingsRoute(lambda: (Any) -> Unit, it: NavBackStackEntry) {
        SettingsPage(
            openSettingsScreen = { lambda(StarlightSettingsRoute()) },
            openAccountScreen = { lambda(AccountSettingsRoute()) },
            openLogsScreen = { lambda(LogsRoute()) },
            openDeveloperScreen = { lambda(DeveloperRoute()) },
            openPrivacyPolicy = { lambda(PrivacyRoute()) },
            openAboutScreen = { lambda(AboutRoute()) },
        )
    }

    @Composable
    private fun importProfilesRoute(lambda: () -> Unit, it: NavBackStackEntry) {
        ImportProfilesPage(
            onDone = lambda,
        )
    }

    /**
     * Opens the mod for the route's modId and profileId. Edit Profile pushes that profile's edit
     * route.
     */
    @Composable
    private fun modInfoRoute(
        model: ModInfoViewModel,
        modProfileModel: ModProfileViewModel,
        lambda: (Any) -> Unit,
        it: NavBackStackEntry,
    ) {
        val route = it.toRoute<ModInfoRoute>()
        ModInfoPage(
            modId = route.modId,
            profileId = route.profileId,
            model = model,
            modProfileModel = modProfileModel,
            onEditProfile = { profileId ->
                lambda(EditProfileRoute(profileId = profileId))
            }
        )
    }

    @Composable
    private fun allModsRoute(
        model: ExploreViewModel,
        lambda: (Any) -> Unit,
        currentBackStackEntry: State<NavBackStackEntry?>,
        it: NavBackStackEntry,
    ) {
        // Depth and profile come from this entry's own route; without a depth the list starts at depth 1
        val currentRoute: AllModsRoute? = it.toRoute<AllModsRoute>()
        // For example, a route with no depth uses 1, so a tapped mod opens ModInfoRoute with depth
        // 2. A route with depth 3 opens it with depth 4.
        val depth = currentRoute?.depth ?: 1
        // A null profile id is passed through to the list page unchanged.
        val profileId = currentRoute?.profileId

        AllModsPage(
            model = model,
            profileId = profileId,
            onClickItem = { modId, resolvedProfileId ->
                lambda(ModInfoRoute(modId = modId, profileId = resolvedProfileId, depth = depth + 1))
            }
        )
    }

    // Intentionally does nothing
    private fun noOpAction() {
    }

    /**
     * The interstitial choice reaches the model as false.
     */
    private fun declineAdChoice(model: HomeViewModel, context: Context) {
        model.handleAdChoice(context, false)
    }

    /**
     * The rewarded choice reaches the model as true.
     */
    private fun acceptAdChoice(model: HomeViewModel, context: Context) {
        model.handleAdChoice(context, true)
    }

    /**
     * Closes the ad choice without picking either option.
     */
    private fun dismissAdChoiceAction(model: HomeViewModel) {
        model.dismissAdChoice()
    }

    // Navigates with saved/restored state unless the current destination already has the route's type
    private fun navigateToTopLevel(
        navController: NavHostController,
        currentBackStackEntry: State<NavBackStackEntry?>,
        route: Any,
    ) {
        // Reads the State at click time, so the check always sees the entry on screen now, not one
        // captured when the lambda was made.
        val destination = currentBackStackEntry.value?.destination
        // A tap on the tab already showing does nothing.
        if (destination == null || !destination.hasRoute(route::class)) {
            // Pops back to the start destination and saves the state of what it pops.
            // launchSingleTop prevents a duplicate copy, and restoreState brings back the tab's
            // earlier stack. So a tab left on a detail screen reopens there.
            navController.navigate(route) {
                popUpTo(navController.graph.startDestinationId) {
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
        }
    }

    // Routes of a top-level type go through the top-level navigation, all others are pushed normally
    private fun navigateToRoute(
        topLevelRoutes: List<KClass<*>>,
        navigateTopLevel: (Any) -> Unit,
        navController: NavHostController,
        route: Any,
    ) {
        // The match is by class, so HomeRoute() with any arguments counts as a tab, while a
        // ModInfoRoute is always pushed on top of the current stack.
        if (topLevelRoutes.contains(route::class)) {
            navigateTopLevel(route)
        } else {
            navController.navigate(route)
        }
    }

    /**
     * The Boolean popBackStack returns is not used here. With nothing left to pop, the call has no
     * effect on the stack.
     */
    private fun navigateBack(navController: NavHostController) {
        navController.popBackStack()
    }

    private fun clearErrorAction() {
        ErrorSingleton.clearError()
    }

    @Composable
    private fun errorAlertText(errorState: State<Throwable?>) {
        Text(text = errorState.value?.message ?: stringResource(R.string.unknown_error))
    }

    private fun onPermissionRationaleDismissRequest() {
        dismissRationaleDialog()
        permissionCallback?.invoke(false)
        permissionCallback = null
    }

    @Composable
    private fun permissionRationaleGrantButton(missingPermissions: Array<String>) {
        Button(
            onClick = {
                dismissRationaleDialog()
                permissionLauncher.launch(missingPermissions)
            },
        ) {
            Text(text = stringResource(R.string.field_rationale_grant))
        }
    }

    @Composable
    private fun permissionRationaleDismissButton() {
        TextButton(
            onClick = {
                dismissRationaleDialog()
                permissionCallback?.invoke(false)
                permissionCallback = null
            },
        ) {
            Text(text = stringResource(R.string.field_rationale_dismiss))
        }
    }

    private fun dismissRationaleDialog() {
        rationaleDialogTitle = null
        rationaleDialogMessage = null
        rationaleDialogPermissions = null
    }

    // Called when starlight is opened via an android intent (currently implicit deep links only)
    private fun handleDeeplink(intent: Intent) {
        // Only ACTION_VIEW intents that carry a data URI are handled. Any other action falls
        // through without effect.
        val action: String? = intent.action
        val data: Uri? = intent.data
        if (Intent.ACTION_VIEW == action && data != null) {
            // Are we itch.io or google?
            when (data.host) {
                "itchio" -> {
                    // The itchio callback carries its values in the fragment. Without a fragment
                    // there is nothing to parse.
                    if (data.fragment == null)
                        return

                    // The fragment is split on & and then on =. For example,
                    // "access_token=abc&state=xyz" becomes a map with access_token to abc and
                    // state to xyz.
                    val fragments = data.fragment!!.split("&").map { it.split("=")[0] to it.split("=")[1] }.toMap()

                    // Without an access_token entry in the map, nothing happens.
                    fragments["access_token"]?.let {
                        lifecycleScope.launch {
                            // Only the callback of the login this app opened, with its state, logs in.
                            if (!AuthStore.takeLoginState(applicationContext, fragments["state"])) return@launch
                            // The login runs only after the state check passes. Its Result carries
                            // either the user or the error.
                            val loginResult = innerInteropService.login(applicationContext, it)
                            loginResult.onSuccess { user ->
                                Toast.makeText(
                                    this@StarlightActivity,
                                    getString(R.string.logged_in_as, user.username),
                                    Toast.LENGTH_LONG
                                ).show()

                                // The player name is derived from the username. Characters other
                                // than letters, digits and spaces are removed, then the result is
                                // trimmed and cut to 10 characters. For example, "Ann-Marie
                                // Smith!" becomes "AnnMarie S".
                                var usernamepatch = user.username
                                // remove bad characters
                                usernamepatch = usernamepatch.replace("[^A-Za-z0-9 ]".toRegex(), "")
                                // truncate name
                                usernamepatch = usernamepatch.trim().take(10)

                                settingsRepository.set(AppPreference.PlayerName, usernamepatch)
                            }.onFailure { error ->
                                Toast.makeText(
                                    this@StarlightActivity,
                                    getString(R.string.status_error, error.message ?: "Unknown error"),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                "google" -> {
                    // The google host passes the whole URI string to the login and does not parse
                    // it here.
                    lifecycleScope.launch {
                        val loginResult = innerInteropService.loginWithGooglePlay(
                            applicationContext,
                            data.toString()
                        )
                        loginResult.onSuccess {
                            Toast.makeText(
                                this@StarlightActivity,
                                getString(R.string.temporary_google_play_login_saved),
                                Toast.LENGTH_LONG
                            ).show()
                        }.onFailure { error ->
                            Toast.makeText(
                                this@StarlightActivity,
                                getString(R.string.status_error, error.message ?: getString(R.string.unknown_error)),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                else -> { Log.i("Starlight", "Unknown host: ${data.host}") }
            }
        }
    }

    /**
     * Short-circuits in order. A merge handled by Unity ends here, and so does a shared login
     * code. Only an intent neither one takes reaches the deep link handler.
     */
    private fun handleIncomingIntent(intent: Intent) {
        if (forwardAccountMergeToUnity(intent) || handleSharedAccount(intent)) return
        handleDeeplink(intent)
    }

    /**
     * Only applies while a Unity activity is running. When it takes the intent, any shared text is
     * cleared and this activity finishes, so the game stays in front.
     */
    private fun forwardAccountMergeToUnity(intent: Intent): Boolean {
        if (!ActivityBridge.hasActiveUnityActivity()) return false

        val handledByUnity = ActivityBridge.handleGooglePlayMergeIntent(intent)

        if (!handledByUnity) return false
        if (intent.action == Intent.ACTION_SEND) clearShareIntent(intent)
        finish()
        return true
    }

    /**
     * Tries EXTRA_TEXT first, then EXTRA_HTML_TEXT. After that it takes the first clip item whose
     * text is not blank. With no extras and no clip data it returns null.
     */
    private fun extractSharedText(intent: Intent): String? {
        intent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.let { return it.toString() }
        intent.getStringExtra(Intent.EXTRA_HTML_TEXT)?.let { return it }

        val clipData = intent.clipData ?: return null
        return (0 until clipData.itemCount)
            .asSequence()
            .map { index -> clipData.getItemAt(index).coerceToText(this)?.toString() }
            .firstOrNull { !it.isNullOrBlank() }
    }

    /**
     * A send intent whose text is empty or only whitespace returns false, so it falls through to
     * the deep link handler, which ignores it because it is not ACTION_VIEW.
     */
    private fun handleSharedAccount(intent: Intent): Boolean {
        if (intent.action != Intent.ACTION_SEND) return false

        val code = extractSharedText(intent)?.trim().orEmpty()
        if (code.isBlank()) return false

        // The share is cleared before the login starts, so later reads of the activity's intent no
        // longer see the code.
        clearShareIntent(intent)

        lifecycleScope.launch {
            innerInteropService.loginWithGooglePlay(
                applicationContext,
                code
            ).onSuccess {
                Toast.makeText(
                    this@StarlightActivity,
                    getString(R.string.temporary_google_play_login_saved),
                    Toast.LENGTH_LONG
                ).show()
            }.onFailure { error ->
                Toast.makeText(
                    this@StarlightActivity,
                    getString(R.string.status_error, error.message ?: getString(R.string.unknown_error)),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // Returns true as soon as the login is launched, before its result is known. The toast
        // reports the outcome later.
        return true
    }

    /**
     * An empty argument list passes the loop and returns true, so ensurePermissions with no
     * permissions reports success at once.
     */
    private fun hasPermissions(vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Switching the action to ACTION_MAIN and removing the text and clip data means
     * handleSharedAccount rejects this intent. setIntent makes the activity's intent this cleaned
     * copy.
     */
    private fun clearShareIntent(intent: Intent) {
        intent.action = Intent.ACTION_MAIN
        intent.removeExtra(Intent.EXTRA_TEXT)
        intent.removeExtra(Intent.EXTRA_HTML_TEXT)
        intent.clipData = null
        setIntent(intent)
    }

    /**
     * Drawn only while all three rationale fields are set. Grant clears the fields but leaves
     * permissionCallback pending, so the launcher result resolves it. Cancel and dismiss resolve
     * it as false.
     */
    @Composable
    fun PermissionRationaleDialog() {
        val title = rationaleDialogTitle
        val message = rationaleDialogMessage
        val permissions = rationaleDialogPermissions

        if (title != null && message != null && permissions != null) {
            AlertDialog(
                onDismissRequest = {
                    rationaleDialogTitle = null
                    rationaleDialogMessage = null
                    rationaleDialogPermissions = null
                    permissionCallback?.invoke(false)
                    permissionCallback = null
                },
                confirmButton = {
                    TextButton(onClick = {
                        rationaleDialogTitle = null
                        rationaleDialogMessage = null
                        rationaleDialogPermissions = null
                        permissionLauncher.launch(permissions)
                    }) {
                        // The grant and cancel labels are fixed English strings, not resources.
                        Text("Grant permission")
                    }
                },
                dismissButton = {
                    TextButton(onClick = {
                        rationaleDialogTitle = null
                        rationaleDialogMessage = null
                        rationaleDialogPermissions = null
                        permissionCallback?.invoke(false)
                        permissionCallback = null
                    }) {
                        Text("Cancel")
                    }
                },
                title = { Text(title) },
                text = { Text(message) }
            )
        }
    }

    /**
     * Shows whatever ErrorSingleton currently holds, using its localized message or a fallback.
     */
    @Composable
    fun ErrorAlert() {
        val errorFlow = ErrorSingleton.errorFlow.collectAsStateWithLifecycle()
        // Dismissing and the OK button both clear the error, which closes the alert.
        if (errorFlow.value != null) {
            AlertDialog(
                onDismissRequest = {
                    ErrorSingleton.clearError()
                },
                confirmButton = ComposableSingletonsStarlightActivity.errorDialogConfirmButton,
                title = { Text("Error") },
                text = {
                    Text(
                        text = errorFlow.value?.localizedMessage ?: "Unknown error",
                        color = MaterialTheme.colorScheme.error
                    )
                }
            )
        }
    }

    /**
     * Resolves onResult exactly once per request. It is called at once if every permission is
     * held, otherwise from the permission launcher or the rationale dialog. Calling it again
     * before the first request ends replaces the stored callback.
     */
    fun ensurePermissions(
        permissions: Array<String>,
        title: String? = null,
        message: String? = null,
        onResult: (Boolean) -> Unit
    ) {
        // The already-granted path calls onResult directly and never touches permissionCallback.
        if (hasPermissions(*permissions)) {
            onResult(true)
            return
        }

        // Stored before any UI opens, so the dialog buttons and the launcher result can both reach
        // it.
        permissionCallback = onResult

        // Check if we should show rationale for any of the permissions
        val shouldShowRationale = permissions.any { permission ->
            ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
        }

        // The rationale dialog opens when the system says a rationale should be shown for any of
        // the permissions. Otherwise the system request starts at once.
        if (shouldShowRationale) {
            // Show our custom rationale dialog
            rationaleDialogTitle = title ?: "Permission required"
            rationaleDialogMessage = message
                ?: "This app needs the requested permission to function properly."
            rationaleDialogPermissions = permissions
        } else {
            // Directly request the system popup
            permissionLauncher.launch(permissions)
        }
    }

    /**
     * Does its setup in a fixed order, and the result launcher is registered first. The collectors
     * and login tasks run in lifecycleScope, and the incoming intent is handled only after
     * setContent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate because launchers have to be registered before the activity is
        // started. ensurePermissions below already depends on it.
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
                val allGranted = result.all { it.value }
                permissionCallback?.invoke(allGranted)
                permissionCallback = null
            }

        // The notification permission exists only from API 33. The callback ignores the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ensurePermissions(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                title = "Notifications permission",
                message = "Starlight needs notification permission to inform you about download completions and other important updates."
            ) { granted ->

            }
        }

        // Runs only if the application returns a crash manager. A null result skips the call.
        StarlightApplication.getCrashManager()?.recheckExitReasons()

        // Clear BepInEx and .NET when the stored app version differs
        lifecycleScope.launch {
            // A read that differs from the constant below, including the first run, triggers the
            // cleanup.
            val savedVersion = settingsRepository.get(AppPreference.LastVersion)
            // Compared against the stored value each start. If it differs, the stored value is
            // replaced and both folders are removed.
            val currentVersion = 1540

            if (savedVersion == currentVersion) {
                return@launch
            }

            // The new value is saved before the folders are deleted. A failed delete is logged and
            // reported, and is not tried again on the next start.
            settingsRepository.set(AppPreference.LastVersion, currentVersion)
            try {
                bepinexFolder.deleteRecursively()
                dotnetFolder.deleteRecursively()
            } catch (e: Exception) {
                Log.e("Starlight", "Failed to clear BepInEx and .NET: ${e.message}")
                FirebaseCrashlytics.getInstance().log("Failed to clear BepInEx and .NET")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        // These collectors run for the life of the activity's lifecycleScope and pass every change
        // of the flag to their collector objects.
        lifecycleScope.launch {
            settingsRepository.getFlow(AppPreference.UseDynamicColor).collect(DynamicStateCollector)
        }

        lifecycleScope.launch {
            settingsRepository.getFlow(AppPreference.EnableAnimations).collect(EnableAnimationsStateCollector)
        }

        // Called before handleIncomingIntent, whose itchio branch checks the login state through
        // AuthStore.
        AuthStore.init(applicationContext)

        // The stored user is restored first. The player name is then set from the username only
        // while it still equals the preference's default, so a name the user chose is never
        // overwritten.
        lifecycleScope.launch {
            innerInteropService.restoreUser(applicationContext)
            val currentUser = innerInteropService.currentUser.value
            val currentPlayerName = settingsRepository.get(AppPreference.PlayerName)

            // Set player name if currently default
            if (currentUser != null && currentPlayerName == AppPreference.PlayerName.default) {
                settingsRepository.set(
                    AppPreference.PlayerName,
                    currentUser.username.replace("[^A-Za-z0-9 ]".toRegex(), "").trim().take(10)
                )
            }
        }

        lifecycleScope.launch {
            // An empty id is replaced by a new one (TrackingIdCollector), which comes back here.
            val trackingIdCollector = TrackingIdCollector(this@StarlightActivity)
            // Each tracking id goes to the consent manager first, and only then to the collector.
            settingsRepository.getFlow(AppPreference.StarlightTrackingID).collect { trackingId ->
                consentManager.setTrackingId(trackingId)
                trackingIdCollector.emit(trackingId)
            }
        }

        // Uses the activity-scoped home model, which exists before the UI is composed.
        lifecycleHomeViewModel.cleanupTemporaryLobbyProfilesAsync()
        // Consent for mobile ads is requested with this activity as the host.
        requestMobileAdsConsent(this)

        // Called before setContent so that the first frame is already laid out edge to edge.
        enableEdgeToEdge()

        setContent {
            StarlightTheme {
                // The rationale and error dialogs go in StarlightApp's trailing slot, so they are
                // drawn after the navigation and the missing-game dialog.
                StarlightApp {
                    PermissionRationaleDialog()
                    ErrorAlert()
                }
            }
        }
        Log.i("Starlight", "Starlight Activity created with intent: $intent")

        // Runs after setContent, so a deep link's toasts and login work start with the UI already
        // in place.
        handleIncomingIntent(intent)
    }

    /**
     * setIntent makes later reads of intent return this one. Setting newIntent restarts the news
     * effect, and the intent then goes through the same routing as at creation.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        newIntent = intent
        handleIncomingIntent(intent)
    }

    /**
     * Only logs the destruction. The lifecycleScope jobs are cancelled together with the
     * lifecycle.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.i("Starlight", "Activity destroyed")
    }
}

/**
 * Opens the game's store page in a tab and leaves the missing-game dialog showing.
 */
@Composable
private fun StarlightActivity.storeLinkButton() {
    Button(
        onClick = {
            val storeLink = "https://play.google.com/store/apps/details?id=com.innersloth.spacemafia"
            openUrlInTab(
                url = storeLink,
            )
        }
    ) {
        Text("Download Game")
    }
}

/**
 * Closes the activity, which is the only other way out of the missing-game dialog.
 */
@Composable
private fun StarlightActivity.finishButton() {
    TextButton(
        onClick = {
            finish()
        }
    ) {
        Text("Close")
    }
}
