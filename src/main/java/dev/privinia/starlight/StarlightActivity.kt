package dev.privinia.starlight

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.FabPosition
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteItem
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffold
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffoldDefaults
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteType
import androidx.compose.material3.adaptive.navigationsuite.rememberNavigationSuiteScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import dagger.hilt.android.AndroidEntryPoint

import dev.privinia.starlight.api.ApiService
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.api.inner.InnerInteropService
import dev.privinia.starlight.api.news.NewsNotificationRepository
import dev.privinia.starlight.data.settings.SettingsRepository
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

import kotlinx.coroutines.launch

@AndroidEntryPoint
class StarlightActivity : Hilt_StarlightActivity() {
    @Inject lateinit var settingsRepository: SettingsRepository

    @Inject lateinit var downloadRepository: DownloadRepository

    @Inject lateinit var apiService: ApiService

    @Inject lateinit var innerInteropService: InnerInteropService

    @Inject lateinit var consentManager: ConsentManager

    @Inject @BepInExDirectory lateinit var bepinexFolder: File

    @Inject @DotnetRuntimeDirectory lateinit var dotnetFolder: File

    @Inject lateinit var newsNotificationRepository: NewsNotificationRepository

    private val lifecycleHomeViewModel: HomeViewModel by viewModels()

    /** Permission launcher for filesystem/network runtime permissions at startup. */
    private lateinit var permissionLauncher:
        ActivityResultLauncher<Array<String>>

    /** Single shared filesystem permission flow for launcher and buttons. */
    private var permissionCallback: ((Boolean) -> Unit)? = null

    /** State for the non-intrusive "why we need storage access" rationale dialog. */
    private var rationaleDialogTitle by mutableStateOf<String?>(null)
    private var rationaleDialogMessage by mutableStateOf<String?>(null)
    private var rationaleDialogPermissions by mutableStateOf<Array<String>?>(null)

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
        launchServerInstall: () -> Unit,
        requestFilesystemPermissions: (callback: (Boolean) -> Unit) -> Unit,
        modProfileViewModel: ModProfileViewModel,
        fileViewModel: FileViewModel,
        modInfoViewModel: ModInfoViewModel,
        settingsViewModel: SettingsViewModel,
        logViewModel: LogViewModel,
    ) {
        val navController = rememberNavController()

        // Determine which screen is currently displayed (on the NavHost)
        val currentEntry by navController.currentBackStackEntryAsState()

        // Stays null until the lookup finishes, and stays null if the package cannot be found, so
        // TopBar must accept a missing PackageInfo.
        val packageInfo by produceState<PackageInfo?>(initialValue = null) {
            value = try {
                context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (error: PackageManager.NameNotFoundException) {
                // A failed lookup is only logged; the UI goes on with a null PackageInfo.
                Log.e("AppNavigation", "PackageManager.getPackageInfo", error)
                null
            }
        }
        // Starts as false, so the first frame always uses the adaptive layout. On a leanback (TV)
        // device it switches to the rail once the lookup completes.
        val useSideNav by produceState(initialValue = false) {
            value = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        }

        // Keep a reference to the menu layout type
        val currentMenuLayoutType = if (useSideNav) {
            // On leanback devices the rail is used whatever the window size, instead of the
            // adaptive result.
            NavigationSuiteType.NavigationRail
        } else {
            NavigationSuiteScaffoldDefaults.calculateFromAdaptiveInfo(currentWindowAdaptiveInfo())
        }
        // Maintain the navigation suite state to coordinate showing/hiding the menu
        val navigationDrawerState = rememberNavigationSuiteScaffoldState()
        // Store a reference to the navigation suite state coroutine scope to handle showing/hiding
        val navigationDrawerScope = rememberCoroutineScope()
        // Built once per composition, so the destination listener compares against the same list
        // every time.
        val topLevelRoutes = remember { AppDestinations.entries.map { it.route } }

        // Show the navigation menu on top-level screens only
        DisposableEffect(navController) {
            val destinationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
                navigationDrawerScope.launch {
                    // Only destinations that match a top-level route keep the menu visible, so
                    // nested screens get the full width. show() and hide() suspend, which is why
                    // they run in the remembered scope.
                    if (topLevelRoutes.any { destination.hasRoute(it) }) {
                        navigationDrawerState.show()
                    } else {
                        navigationDrawerState.hide()
                    }
                }
            }
            // The listener is keyed to this navController and removed on dispose, so a
            // recomposition with a new controller does not leave a stale listener driving the menu
            // state.
            navController.addOnDestinationChangedListener(destinationListener)
            onDispose {
                navController.removeOnDestinationChangedListener(destinationListener)
            }
        }

        // Unlike the unread count, this collection does not follow the lifecycle. The same list
        // goes to the floating actions and to the home graph.
        val currentDownloads by downloadRepository.downloads.collectAsState()

        NavigationSuiteScaffold(
            modifier = Modifier.fillMaxWidth(),
            navigationSuiteType = currentMenuLayoutType,
            state = navigationDrawerState,
            navigationItems = {
                AppDestinations.entries.forEach { destination ->
                    val isSelected = currentEntry?.destination?.hasRoute(destination.route) == true
                    // The medium style is the first choice for labels; the small style below is
                    // the fallback.
                    val labelTextStyleLarge = MaterialTheme.typography.labelMedium
                    val labelTextStyle = MaterialTheme.typography.labelSmall
                    // Labels start large and fall back to the smaller style once they wrap
                    var currentLabelTextStyle = remember { labelTextStyleLarge }

                    // Only the NEWS item can carry a badge; every other destination passes null.
                    val badge: (@Composable () -> Unit)? = if (destination == AppDestinations.NEWS) {
                        // Collection pauses while the lifecycle is below STARTED, so the unread
                        // count is not gathered in the background.
                        val unreadNewsCount by newsViewModel.unreadNewsCount.collectAsStateWithLifecycle()
                        // With zero unread items the badge is null, so no empty badge is drawn.
                        // Counts above 99 are capped in the text, so 150 unread shows "99+".
                        if (unreadNewsCount > 0) {
                            {
                                Badge {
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

                    NavigationSuiteItem(
                        selected = isSelected,
                        onClick = {
                            if (!isSelected) {
                                // This when is exhaustive over AppDestinations, so a new
                                // destination will not compile until it is mapped to a route here.
                                val route: BaseRoute = when (destination) {
                                    AppDestinations.HOME -> HomeRoute()
                                    AppDestinations.EXPLORE -> ExploreRoute()
                                    AppDestinations.SERVERS -> ServersRoute()
                                    AppDestinations.NEWS -> NewsRoute()
                                }
                                navController.navigate(route) {
                                    // Popping up to and including the start destination leaves the
                                    // chosen tab as the only entry on the back stack, so Back
                                    // leaves the app instead of stepping through earlier tabs.
                                    popUpTo(navController.graph.startDestinationId) { inclusive = true }
                                    // Stops a second copy of the same route from being pushed when
                                    // it is already on top.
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
            // The floating action button sits at the start on the home route and at the end on
            // every other screen.
            Scaffold(
                topBar = {
                    TopBar(
                        currentDestination = currentEntry?.destination,
                        homeViewModel = homeViewModel,
                        modProfileViewModel = modProfileViewModel,
                        exploreViewModel = exploreViewModel,
                        serverViewModel = serverViewModel,
                        newsViewModel = newsViewModel,
                        logViewModel = logViewModel,
                        requestFilesystemPermissions = requestFilesystemPermissions,
                        launchServerInstall = launchServerInstall,
                        packageInfo = packageInfo,
                    )
                },
                floatingActionButtonPosition = if (currentEntry?.destination?.hasRoute(HomeRoute::class) == true) { FabPosition.Start } else { FabPosition.End },
                containerColor = MaterialTheme.colorScheme.secondaryContainer,
                floatingActionButton = {
                    HomeFloatingActions(
                        currentDestination = currentEntry?.destination,
                        homeViewModel = homeViewModel,
                        accountViewModel = accountViewModel,
                        modProfileViewModel = modProfileViewModel,
                        logViewModel = logViewModel,
                        requestFilesystemPermissions = requestFilesystemPermissions,
                        downloads = currentDownloads,
                    )
                },
            ) { innerPadding ->
                NavHost(
                    navController = navController,
                    startDestination = HomeRoute(),
                    modifier = Modifier.padding(innerPadding)
                ) {
                    // The home graph gets useSideNav so its screens can lay out for the rail used
                    // on leanback devices.
                    homeGraph(
                        navController = navController,
                        homeViewModel = homeViewModel,
                        modProfileViewModel = modProfileViewModel,
                        importViewModel = importViewModel,
                        exportViewModel = exportViewModel,
                        fileViewModel = fileViewModel,
                        modInfoViewModel = modInfoViewModel,
                        settingsViewModel = settingsViewModel,
                        logViewModel = logViewModel,
                        requestFilesystemPermissions = requestFilesystemPermissions,
                        launchServerInstall = launchServerInstall,
                        downloads = currentDownloads,
                        useSideNav = useSideNav,
                    )
                    exploreGraph(
                        navController = navController,
                        exploreViewModel = exploreViewModel,
                    )
                    serversGraph(
                        navController = navController,
                        serverViewModel = serverViewModel,
                        launchServerInstall = launchServerInstall,
                    )
                    newsGraph(
                        navController = navController,
                        newsViewModel = newsViewModel,
                    )
                    // The auth dashboard is registered directly on the host rather than inside one
                    // of the tab graphs. It receives the injected BepInEx and .NET folders.
                    composable<AuthRoute> {
                        AuthDashboard(
                            navController = navController,
                            accountViewModel = accountViewModel,
                            bepinexFolder = bepinexFolder,
                            dotnetFolder = dotnetFolder,
                            launchServerInstall = launchServerInstall,
                            requestFilesystemPermissions = requestFilesystemPermissions,
                        )
                    }
                }
            }
        }
    }
}
