/*
 * Hosts the app's whole Compose UI. A splash shows until the startup view model reports ready,
 * then a crossfade switches to a scaffold whose top bar and floating button follow the current
 * navigation destination. Incoming intents take two paths. A send stores a file Uri in a Compose
 * state, which AppNavigation copies into the cache and hands to the profile preview. A view stores
 * a link in a StateFlow, which becomes either an in-app mod page or an outside browser launch.
 * handleIntent runs before setContent and again in onNewIntent, so the first composition and later
 * intents both see the pending value.
 */
package dev.privinia.starlight

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import dagger.hilt.android.AndroidEntryPoint
import dev.privinia.starlight.ui.DownloadManagerTopBar
import dev.privinia.starlight.ui.HomeTopBar
import dev.privinia.starlight.ui.ImportProfilesTopBar
import dev.privinia.starlight.ui.NewsInfoTopBar
import dev.privinia.starlight.ui.NewsTopBar
import dev.privinia.starlight.ui.explore.AllModsTopBar
import dev.privinia.starlight.ui.explore.ExploreTopBar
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
import dev.privinia.starlight.ui.settings.SettingsTopBar
import dev.privinia.starlight.ui.settings.StarlightSettingsTopBar
import dev.privinia.starlight.ui.HomeFab
import dev.privinia.starlight.viewmodels.AccountViewModel
import dev.privinia.starlight.viewmodels.ExploreViewModel
import dev.privinia.starlight.viewmodels.HomeViewModel
import dev.privinia.starlight.viewmodels.LogViewModel
import dev.privinia.starlight.viewmodels.ModProfileViewModel
import dev.privinia.starlight.viewmodels.NewsViewModel
import dev.privinia.starlight.viewmodels.ServerViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Hilt entry point, which lets the activity take field injection and gives hiltViewModel an
 * activity-level owner to scope view models to.
 */
@AndroidEntryPoint
class StarlightActivity : ComponentActivity() {

    /**
     * Injected by Hilt during super.onCreate; as a lateinit it throws if read before that call.
     */
    @Inject lateinit var settingsDataStore: SettingsDataStore

    /**
     * A Compose state rather than a plain field, so a write from handleIntent recomposes the
     * content that reads it; null means no shared file is waiting.
     */
    private val _sharedUri = mutableStateOf<Uri?>(null)
    /**
     * Read-only view of _sharedUri; only the activity writes the backing state, through
     * handleIntent and the onSharedHandled callback.
     */
    private val sharedUri: State<Uri?> get() = _sharedUri

    /**
     * Holds the pending link, with null meaning none. Each consumer resets it to null once
     * handled, so that an identical link sent later is a new value; a StateFlow emits nothing when
     * set to a value equal to its current one.
     */
    private val _requestedDeepLink = MutableStateFlow<String?>(null)
    /**
     * Public read-only flow of the pending link, collected as state inside AppNavigation.
     */
    val requestedDeepLink = _requestedDeepLink.asStateFlow()

    /**
     * Order matters here: the splash is installed before super.onCreate, and the intent is read
     * before setContent so the first frame already sees any shared file or link.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash library expects this call before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Reads the launch intent into _sharedUri or _requestedDeepLink.
        handleIntent()
        setContent {
            // Created outside any NavHost, so its owner is the activity; the same instance also
            // supplies the theme, accent and app version.
            val splashViewModel: SplashViewModel = hiltViewModel()
            // Starts false and drives the crossfade below; while it stays false only the splash is
            // drawn.
            val startupReady  by splashViewModel.ready.collectAsState()
            // Delegating to the State makes this composition re-run whenever handleIntent or
            // onSharedHandled changes the value.
            val sharedUri     by sharedUri

            // Theme name and accent come from the splash view model, so the splash itself is
            // already drawn in the user's theme.
            StarlightTheme(
                themeName    = splashViewModel.themeName,
                customAccent = splashViewModel.customAccent,
            ) {
                // Keyed on the ready flag: false renders the splash and true renders navigation,
                // with a 600 ms fade between them.
                Crossfade(
                    targetState    = startupReady,
                    animationSpec  = tween(durationMillis = 600),
                    label          = "splash_to_app",
                    modifier       = Modifier.fillMaxSize(),
                ) { ready ->
                    if (!ready) {
                        // Shown until startup is ready; it has no input and no callbacks.
                        SplashScreen()
                    } else {
                        // Passes the pending Uri down along with a callback that clears it back to
                        // null.
                        AppNavigation(
                            appVersion     = splashViewModel.appVersion,
                            sharedUri      = sharedUri,
                            onSharedHandled = { _sharedUri.value = null },
                        )
                    }
                }
            }
        }
    }

    /**
     * Draws the startup screen as stacked layers, where each later child of the outer Box paints
     * over the earlier ones.
     */
    @Composable
    private fun SplashScreen() {
        Box(modifier = Modifier.fillMaxSize()) {
            // Base layer: a linear gradient running from background, through surfaceVariant at 22%
            // alpha, back to background.
            Box(
                modifier = Modifier.matchParentSize().background(
                    Brush.linearGradient(
                        colors = listOf(
                            MaterialTheme.colorScheme.background,
                            MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.22f),
                            MaterialTheme.colorScheme.background,
                        )
                    )
                )
            )
            // Second layer: a primary-tinted glow at 14% alpha that fades to a fully transparent
            // background color over a radius of 1100 px.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.radialGradient(
                            colors = listOf(
                                MaterialTheme.colorScheme.primary.copy(alpha = 0.14f),
                                MaterialTheme.colorScheme.background.copy(alpha = 0f),
                            ),
                            radius = 1100f,
                        )
                    )
            )
            // Centers the badge, title, progress bar and caption with an 18 dp gap between each.
            Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(18.dp),
            ) {
                // The 112 dp badge holds a circle with a rounded tile centered on top of it.
                Box(
                    modifier = Modifier.size(112.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Faint primary circle at 16% alpha; it fills the whole badge.
                    Box(
                        modifier = Modifier
                            .size(112.dp)
                            .background(
                                MaterialTheme.colorScheme.primary.copy(alpha = 0.16f),
                                CircleShape,
                            ),
                    )
                    // An 84 dp tile inside the 112 dp circle leaves (112 − 84) / 2 = 14 dp of the
                    // circle showing on each side.
                    Box(
                        modifier = Modifier
                            .size(84.dp)
                            .background(
                                MaterialTheme.colorScheme.surface,
                                RoundedCornerShape(30.dp),
                            )
                            .shadow(20.dp, RoundedCornerShape(30.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The 64 dp launcher foreground leaves a 10 dp margin inside the 84 dp
                        // tile.
                        Image(
                            painter = painterResource(R.mipmap.ic_launcher_foreground),
                            contentDescription = "Starlight",
                            modifier = Modifier.size(64.dp),
                        )
                    }
                }
                // App title in extra-bold headline style.
                Text(
                    "Starlight",
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.headlineSmall,
                )
                // No progress value is passed, so the bar runs in its indeterminate, looping mode.
                LinearProgressIndicator(
                    modifier = Modifier.width(176.dp),
                    color = MaterialTheme.colorScheme.primary,
                )
                // Caption in the muted onSurfaceVariant color.
                Text(
                    "Preparing your profiles...",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }

    /**
     * Builds the main app shell. It obtains the shared view models, reacts to pending shares, deep
     * links and update checks, picks the top bar and floating button for the current route, and
     * shows the update sheet and deep-link dialog over the content.
     */
    @Composable
    private fun AppNavigation(
        appVersion: String,
        sharedUri: Uri?,
        onSharedHandled: () -> Unit,
    ) {
        // The controller is remembered across recompositions; its back stack entry decides which
        // bars are shown.
        val navController = rememberNavController()
        // These calls sit outside the NavHost, so each view model is scoped to the activity; the
        // same instances go to every bar and to SecondaryNavHost, and screens share their state.
        val homeViewModel: HomeViewModel = hiltViewModel()
        val modProfileViewModel: ModProfileViewModel = hiltViewModel()
        val accountViewModel: AccountViewModel = hiltViewModel()
        val exploreViewModel: ExploreViewModel = hiltViewModel()
        val serverViewModel: ServerViewModel = hiltViewModel()
        val newsViewModel: NewsViewModel = hiltViewModel()
        val logViewModel: LogViewModel = hiltViewModel()
        val globalBrowseDepsViewModel: GlobalBrowseDepsViewModel = hiltViewModel()

        // Null until the graph sets its first destination, and in that case every when branch
        // below falls through.
        val currentBackStackEntry by navController.currentBackStackEntryAsState()
        // Unread count, used only to enable the news mark-all action.
        val unreadNewsCount by newsViewModel.unreadCount.collectAsState()
        // Package info forwarded to the home floating button.
        val packageInfo by homeViewModel.packageInfo.collectAsState()

        // Re-runs whenever the pending Uri changes. It copies the shared file into the cache and
        // then opens the profile preview on it.
        LaunchedEffect(sharedUri) {
            // Returns immediately when nothing is pending, which also covers the value after it
            // has been cleared.
            val uri = sharedUri ?: return@LaunchedEffect
            // Clears the pending Uri before the copy starts.
            onSharedHandled()
            val _cp = modProfileViewModel.appContext.contentResolver
            // The cache file name carries the current time in milliseconds, so shares made in
            // different milliseconds do not overwrite each other.
            val _tmp = java.io.File(modProfileViewModel.appContext.cacheDir, "shared_${System.currentTimeMillis()}.mrpack")
            try {
                withContext(Dispatchers.IO) {
                    // The copy runs on the IO dispatcher so the stream read never blocks the main
                    // thread; if the resolver returns no stream, the copy is skipped without
                    // throwing.
                    _cp.openInputStream(uri)?.use { inp -> _tmp.outputStream().use { out -> inp.copyTo(out) } }
                }
            } catch (e: Exception) {
                // Any failure while opening or copying is logged, and the preview is not started.
                android.util.Log.e("Share", "Could not read shared file", e)
                return@LaunchedEffect
            }
            // Reached only after the copy block finished without an exception.
            modProfileViewModel.previewMrpack(_tmp)
        }

        // Update state drives the sheet shown near the end of this function.
        val updateViewModel: UpdateViewModel = hiltViewModel()
        val updateState by updateViewModel.state.collectAsState()
        // Keyed on the view model instance, so the check runs once per instance rather than on
        // every recomposition.
        LaunchedEffect(updateViewModel) {
            // Compares against the version name compiled into this build.
            updateViewModel.checkForUpdate(BuildConfig.VERSION_NAME)
        }

        // Remembered per controller so the lambda stays stable; launchSingleTop avoids pushing a
        // second copy when that route is already on top.
        val navigateTo: (Any) -> Unit = remember(navController) {
            { route -> navController.navigate(route) { launchSingleTop = true } }
        }
        // Pops one entry off the back stack; used as the back action in most top bars.
        val navigateBack: () -> Unit = remember(navController) {
            { navController.popBackStack() }
        }

        // Recomposes whenever handleIntent or a consumer below changes the pending link.
        val deepLinkUrl by requestedDeepLink.collectAsState()
        // Dialog texts are remembered so they survive recomposition; the name starts as the raw id
        // until the metadata lookup returns.
        var _deepLinkModName by remember { mutableStateOf("") }
        var _deepLinkMcVersion by remember { mutableStateOf<String?>(null) }
        var _deepLinkLoader by remember { mutableStateOf<String?>(null) }
        val deepLinkProfileId = deepLinkUrl?.takeIf { it.startsWith("modrinth://mod/") }?.substringAfter("modrinth://mod/")?.trim()?.removeSuffix("/")
        // Any link beginning with "http", which covers https too. A string cannot begin with both
        // this and the mod prefix, so at most one of these two values is non-null.
        val deepLinkExternalUrl = deepLinkUrl?.takeIf { it.startsWith("http") }

        // Keyed on the id, so it runs again on every new id and once more when the id returns to
        // null.
        LaunchedEffect(deepLinkProfileId) {
            if (!deepLinkProfileId.isNullOrBlank()) {
                // The id stands in as the title in case the lookup returns null.
                _deepLinkModName = deepLinkProfileId
                // When metadata comes back, it replaces the name and fills in the version and
                // loader.
                val meta = modProfileViewModel.lookupModMetadata(deepLinkProfileId)
                if (meta != null) {
                    _deepLinkModName = meta.title
                    _deepLinkMcVersion = meta.minecraftVersion
                    _deepLinkLoader = meta.loader
                }
                // Opens the mod's info page whether or not the lookup found metadata.
                navigateTo(ModInfoRoute(deepLinkProfileId))
                // Clearing the link sets the id back to null, which ends this effect's work and
                // hides the dialog below; the dialog is therefore visible only while this block is
                // still running.
                _requestedDeepLink.value = null
            }
        }
        // Hands http links to another app through an ACTION_VIEW intent.
        LaunchedEffect(deepLinkExternalUrl) {
            if (!deepLinkExternalUrl.isNullOrBlank()) {
                try {
                    val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(deepLinkExternalUrl))
                    // Failures here, such as no app to handle the link, are caught and logged
                    // instead of crashing.
                    startActivity(intent)
                } catch (e: Exception) { android.util.Log.e("Deep", "URL: ${deepLinkExternalUrl}", e) }
                // Cleared even after a failure, so the same link does not retry on recomposition.
                _requestedDeepLink.value = null
            }
        }
        // Top bar and FAB are chosen by the current destination
        Scaffold(
            topBar = {
                when {
                    // The first matching branch wins, and a destination that no branch names gets
                    // no top bar; the home bar's three callbacks open the download manager,
                    // settings and import screens.
                    currentBackStackEntry?.destination?.hasRoute(HomeRoute::class) == true -> HomeTopBar(
                        homeViewModel,
                        modProfileViewModel,
                        { navigateTo(DownloadManagerRoute()) },
                        { navigateTo(SettingsRoute()) },
                        { navigateTo(ImportProfilesRoute()) },
                    )
                    // Turns on search in the shared explore view model before navigating to the
                    // full mod list.
                    currentBackStackEntry?.destination?.hasRoute(ExploreRoute::class) == true -> ExploreTopBar {
                        exploreViewModel.setSearchActive(true)
                        navigateTo(AllModsRoute())
                    }
                    currentBackStackEntry?.destination?.hasRoute(ServersRoute::class) == true ->
                        ServersTopBar(serverViewModel)
                    currentBackStackEntry?.destination?.hasRoute(SettingsRoute::class) == true ->
                        SettingsTopBar(navigateBack)
                    currentBackStackEntry?.destination?.hasRoute(ImportProfilesRoute::class) == true ->
                        ImportProfilesTopBar(navigateBack)
                    currentBackStackEntry?.destination?.hasRoute(DownloadManagerRoute::class) == true ->
                        DownloadManagerTopBar(navigateBack)
                    // The mark-all action is enabled only while unreadNewsCount > 0.
                    currentBackStackEntry?.destination?.hasRoute(NewsRoute::class) == true ->
                        NewsTopBar({ newsViewModel.markAllRead() }, unreadNewsCount > 0)
                    currentBackStackEntry?.destination?.hasRoute(ConfigEditorRoute::class) == true -> {
                        // Decodes the route's arguments from the entry; if the entry is null,
                        // empty strings are passed instead.
                        val route = currentBackStackEntry?.toRoute<ConfigEditorRoute>()
                        ConfigTopBar(
                            modProfileViewModel,
                            route?.profileId ?: "",
                            route?.fileName ?: "",
                            navigateBack,
                        )
                    }
                    currentBackStackEntry?.destination?.hasRoute(NewsItemRoute::class) == true ->
                        NewsInfoTopBar(navigateBack)
                    currentBackStackEntry?.destination?.hasRoute(ViewLogRoute::class) == true ->
                        ViewLogsTopBar(logViewModel, navigateBack)
                    currentBackStackEntry?.destination?.hasRoute(LogsRoute::class) == true ->
                        LogsTopBar(logViewModel, navigateBack)
                    currentBackStackEntry?.destination?.hasRoute(BrowseServersRoute::class) == true ->
                        BrowseServersTopBar(serverViewModel, navigateBack)
                    currentBackStackEntry?.destination?.hasRoute(AllModsRoute::class) == true ->
                        AllModsTopBar(exploreViewModel, navigateBack)
                    currentBackStackEntry?.destination?.hasRoute(TrendingModsRoute::class) == true ->
                        TrendingTopBar(navigateBack)
                    currentBackStackEntry?.destination?.hasRoute(ModInfoRoute::class) == true ->
                        ModInfoTopBar(navigateBack)
                    // The == true test means this branch is reached only with a non-null entry.
                    currentBackStackEntry?.destination?.hasRoute(EditProfileRoute::class) == true ->
                        EditProfileTopBar(
                            modProfileViewModel,
                            currentBackStackEntry!!.toRoute<EditProfileRoute>().profileId,
                            navigateBack,
                        )
                    currentBackStackEntry?.destination?.hasRoute(StarlightSettingsRoute::class) == true ->
                        StarlightSettingsTopBar(navigateBack)
                    currentBackStackEntry?.destination?.hasRoute(DeveloperRoute::class) == true ->
                        DeveloperPageTopBar(navigateBack)
                    currentBackStackEntry?.destination?.hasRoute(PrivacyRoute::class) == true ->
                        PrivacyTopBar(navigateBack)
                    currentBackStackEntry?.destination?.hasRoute(AboutRoute::class) == true ->
                        AboutTopBar(navigateBack)
                    currentBackStackEntry?.destination?.hasRoute(AccountSettingsRoute::class) == true ->
                        AccountTopBar(navigateBack)
                }
            },
            floatingActionButton = {
                when {
                    // Only three destinations get a floating button; every other destination shows
                    // none.
                    currentBackStackEntry?.destination?.hasRoute(HomeRoute::class) == true ->
                        HomeFab(homeViewModel, accountViewModel, modProfileViewModel, packageInfo)
                    currentBackStackEntry?.destination?.hasRoute(EditProfileRoute::class) == true -> {
                        // Profile id from the route, or an empty string; the button's action opens
                        // the full mod list for that profile.
                        val route = currentBackStackEntry?.toRoute<EditProfileRoute>()
                        EditProfileFab(
                            modProfileViewModel,
                            route?.profileId ?: "",
                            { navigateTo(AllModsRoute(route?.profileId, 3)) },
                        )
                    }
                    // The log viewer's button shares the same log view model as its top bar.
                    currentBackStackEntry?.destination?.hasRoute(ViewLogRoute::class) == true ->
                        ViewLogsFab(logViewModel)
                }
            },
        ) { innerPadding ->
            SecondaryNavHost(
                navController        = navController,
                homeViewModel        = homeViewModel,
                modProfileViewModel  = modProfileViewModel,
                accountViewModel     = accountViewModel,
                exploreViewModel     = exploreViewModel,
                serverViewModel      = serverViewModel,
                newsViewModel        = newsViewModel,
                logViewModel         = logViewModel,
                globalBrowseDepsViewModel = globalBrowseDepsViewModel,
                updateViewModel      = updateViewModel,
                modifier             = Modifier.fillMaxSize().padding(innerPadding),
            )
        }

        // The sheet appears only in the Available state; dismissing it goes through the view
        // model, which is expected to move the state out of Available.
        if (updateState is UpdateState.Available) {
            UpdateSheet(state = updateState, viewModel = updateViewModel, onDismiss = { updateViewModel.dismiss() })
        }
        // Shown while a mod id from a deep link is set, using the name, version and loader filled
        // in by the effect above, with "unknown" for any that are missing.
        if (!deepLinkProfileId.isNullOrBlank()) {
            // Dismissing or pressing Cancel clears the link; Open navigates to the mod's info page
            // and then clears it.
            AlertDialog(
                onDismissRequest = { _requestedDeepLink.value = null },
                title = { Text(_deepLinkModName) },
                text = { androidx.compose.material3.Surface(modifier = Modifier.padding(vertical = 10.dp), shape = androidx.compose.foundation.shape.RoundedCornerShape(8.dp), color = androidx.compose.material3.MaterialTheme.colorScheme.surfaceContainerHigh) { Column(modifier = Modifier.padding(12.dp)) { Text("Minecraft " + (_deepLinkMcVersion ?: "unknown") + " | " + (_deepLinkLoader ?: "unknown"), style = androidx.compose.material3.MaterialTheme.typography.bodySmall) } } },
                confirmButton = { TextButton(onClick = { if (!deepLinkExternalUrl.isNullOrBlank()) { try { val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(deepLinkExternalUrl!!)); startActivity(intent) } catch (e: Exception) { android.util.Log.e("Deep", e.message.orEmpty()) }; navigateTo(ModInfoRoute(deepLinkProfileId!!)) } else { navigateTo(ModInfoRoute(deepLinkProfileId!!)) }; _requestedDeepLink.value = null }) { Text("Open") } },
                dismissButton = { TextButton(onClick = { _requestedDeepLink.value = null }) { Text("Cancel") } },
            )
        }
    }

    /**
     * Takes the current intent's shared file (a send's stream) into sharedUri, or its link (a view's
     * data) into requestedDeepLink.
     */
    private fun handleIntent() {
        when (intent?.action) {
            // A send keeps only its EXTRA_STREAM Uri; if the extra is absent the value becomes
            // null, and nothing is processed.
            Intent.ACTION_SEND -> _sharedUri.value = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            // A view keeps its data as a string; any other action leaves both fields unchanged.
            Intent.ACTION_VIEW -> _requestedDeepLink.value = intent.dataString
        }
    }

    /**
     * Runs when a new intent reaches this existing instance. setIntent comes first because
     * handleIntent reads the activity's current intent, not the parameter.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent()
    }

}
