// Stand-in for the media router (androidx.mediarouter is not served): routes, selectors and
// callbacks. The devices' side adds and removes routes; each registered callback whose
// selector shares a control category with a route is told of it.
package unnamed

import android.content.Context
import android.os.Bundle

class MediaRouter private constructor() {
    /** Each registered callback with its selector and flags. */
    val callbacks = mutableMapOf<DiscoveryCallbackBase, Pair<MediaRouteSelector, Int>>()
    private val routeList = mutableListOf<RouteInfo>()
    val routes get() = routeList.toList()

    fun addCallback(selector: MediaRouteSelector, callback: DiscoveryCallbackBase, flags: Int) {
        callbacks[callback] = selector to flags
    }

    fun removeCallback(callback: DiscoveryCallbackBase) {
        callbacks.remove(callback)
    }

    fun addRoute(route: RouteInfo) {
        routeList += route
        tell(route, DiscoveryCallbackBase::onRouteAdded)
    }

    fun removeRoute(route: RouteInfo) {
        routeList -= route
        tell(route, DiscoveryCallbackBase::onRouteRemoved)
    }

    private fun tell(route: RouteInfo, event: (DiscoveryCallbackBase, MediaRouter, RouteInfo) -> Unit) {
        for ((callback, registration) in callbacks.toList()) {
            if (registration.first.controlCategories.any { it in route.controlCategories }) event(callback, this, route)
        }
    }

    companion object {
        private val instance = MediaRouter()

        /**
         * The context is ignored and one router serves every caller; androidx's getInstance also
         * requires the main thread, which is not checked here.
         */
        fun getInstance(context: Context) = instance
    }
}

class RouteInfo(val name: String, val extras: Bundle?, val controlCategories: List<String>)

class MediaRouteSelector(val controlCategories: List<String>)

class MediaRouteSelectorBuilder {
    private val categories = mutableListOf<String>()

    fun addControlCategories(categories: Collection<String>) {
        this.categories += categories
    }

    fun build() = MediaRouteSelector(categories.toList())
}

/** A control category; the stand-in uses only its name. */
class ControlCategory(val name: String, type: String?, scheme: String?) {
    companion object {
        fun toCategory(category: ControlCategory) = category.name
    }
}

/** A route provider, named by the provider events. */
class ProviderInfo

/** The events that the router tells a registered callback. */
abstract class DiscoveryCallbackBase {
    /**
     * androidx MediaRouter.Callback gives these methods empty default bodies instead of making
     * them abstract.
     */
    abstract fun onProviderAdded(router: MediaRouter, provider: ProviderInfo)
    abstract fun onProviderRemoved(router: MediaRouter, provider: ProviderInfo)
    abstract fun onProviderChanged(router: MediaRouter, provider: ProviderInfo)
    abstract fun onRouteAdded(router: MediaRouter, route: RouteInfo)
    abstract fun onRouteRemoved(router: MediaRouter, route: RouteInfo)
    abstract fun onRouteChanged(router: MediaRouter, route: RouteInfo)
    abstract fun onRouteVolumeChanged(router: MediaRouter, route: RouteInfo, volume: Int)
    abstract fun onRoutePresentationChanged(router: MediaRouter, route: RouteInfo)
}
