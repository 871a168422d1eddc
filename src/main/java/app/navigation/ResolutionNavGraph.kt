/*
 * A NavGraph that, for deep links carrying resolution=<number>, picks among matching destinations
 * by how close their route entry's resolutions are to that number. Links without the parameter are
 * matched as a plain NavGraph would. The graph's own best match and the best match from its direct
 * children are compared with ResolutionMatchComparator, which ranks by resolution score first and
 * falls back on the library's own match order.
 */
package app.navigation

import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import app.model3.RouteTable
import app.playback3.ResolutionUtils
import java.util.regex.Pattern

class ResolutionNavGraph(navGraphNavigator: Navigator<out NavGraph>) :
    NavGraph(navGraphNavigator) {
    /**
     * Finds the first "resolution=" digits anywhere in the link, e.g. "page?resolution=720&x=1"
     * gives 720.
     */
    private val pattern = Pattern.compile("resolution=(\\d+)&?")

    override fun matchDeepLink(navDeepLinkRequest: NavDeepLinkRequest): NavDestination.DeepLinkMatch? {
        val resolution = pattern.matcher(navDeepLinkRequest.uri.toString()).let {
            // Digits too long for an Int give null, so the link is matched without resolution
            // ranking.
            if (it.find()) it.group(1)?.toIntOrNull() else null
        }
        if (resolution == null) {
            return super.matchDeepLink(navDeepLinkRequest)
        }

        val comparator = ResolutionMatchComparator(resolution)
        val bestMatch = super.matchDeepLink(navDeepLinkRequest)
        // iterator() yields only direct children; destinations inside nested graphs are reached
        // through those graphs' own matchDeepLink.
        val matches = iterator().asSequence()
            .mapNotNull { it.matchDeepLink(navDeepLinkRequest) }
            .toMutableList().maxWithOrNull(comparator)

        return listOf(bestMatch, matches).maxWithOrNull(comparator)
    }

    private class ResolutionMatchComparator(
        private val resolution: Int,
    ) : Comparator<NavDestination.DeepLinkMatch?> {
        /**
         * Ceiling for distances, so maxScore minus distance grows as a destination gets closer.
         */
        private val maxScore = ResolutionUtils.getResolutionTypes().sumOf { it * it }

        private fun getResolutionScore(destination: FragmentNavigator.Destination): Int? {
            return RouteTable.getRoutes()[destination.className]?.let {
                ResolutionUtils.sumSquaredDistance(resolution, it.ids)
            }
        }

        override fun compare(
            o1: NavDestination.DeepLinkMatch?,
            o2: NavDestination.DeepLinkMatch?
        ): Int {
            // A null match ranks below any real match.
            if (o1 == null) return -1
            if (o2 == null) return 1

            val destination1 = o1?.destination
            val destination2 = o2?.destination

            val score1 = if (destination1 is FragmentNavigator.Destination) {
                getResolutionScore(destination1)
            } else null
            val score2 = if (destination2 is FragmentNavigator.Destination) {
                getResolutionScore(destination2)
            } else null

            // Destinations that are not fragment destinations or lack a route entry score -1.
            // Example: maxScore 100, distances 10 and 40 give 90 − 60 = 30, favouring o1.
            val resolutionPriority = (score1?.let { maxScore - it } ?: -1) - (score2?.let { maxScore - it } ?: -1)

            // The library's match ordering is added, so it decides when both resolution scores are
            // equal.
            return resolutionPriority + (o1.compareTo(o2))
        }

    }
}
