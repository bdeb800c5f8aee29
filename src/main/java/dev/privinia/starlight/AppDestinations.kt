package dev.privinia.starlight

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.ui.graphics.vector.ImageVector
import kotlin.reflect.KClass

/**
 * The top-level tabs of the navigation bar, in the order they show, each with the route type it
 * opens.
 */
enum class AppDestinations(val route: KClass<out BaseRoute>, val icon: ImageVector, @StringRes val label: Int) {
    HOME(HomeRoute::class, Icons.Filled.Home, R.string.home),
    EXPLORE(ExploreRoute::class, Icons.Filled.Explore, R.string.explore),
    SERVERS(ServersRoute::class, Icons.Filled.Dns, R.string.servers),
    NEWS(NewsRoute::class, Icons.Filled.Newspaper, R.string.news),
}
