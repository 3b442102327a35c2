/*
 * Reacts to MediaRouter events. Provider events and route volume changes are only logged, while
 * route added, removed, changed and presentation-changed events rebuild the device list. A rebuild
 * reads every route from the manager's router and maps routes that carry cast device data. It
 * drops duplicates and sends the result as JSON through the manager's channel as
 * "onDevicesChanged".
 */
package unnamed

import android.util.Log
import com.google.android.gms.cast.CastDevice

/**
  DiscoveryCallback
  */
class DiscoveryCallback(val manager: DiscoveryManagerPlugin) : DiscoveryCallbackBase() {
    override fun onProviderAdded(router: MediaRouter, provider: ProviderInfo) {
        Logger.log(tag = "DiscoveryManager", message = { "Provider added" }, level = Log.ERROR)
    }

    override fun onProviderRemoved(router: MediaRouter, provider: ProviderInfo) {
        Logger.log(tag = "DiscoveryManager", message = { "Provider removed" }, level = Log.ERROR)
    }

    override fun onProviderChanged(router: MediaRouter, provider: ProviderInfo) {
        Logger.log(tag = "DiscoveryManager", message = { "Provider changed" }, level = Log.ERROR)
    }

    override fun onRouteAdded(router: MediaRouter, route: RouteInfo) {
        updateDevices()
    }

    override fun onRouteRemoved(router: MediaRouter, route: RouteInfo) {
        updateDevices()
    }

    override fun onRouteChanged(router: MediaRouter, route: RouteInfo) {
        updateDevices()
    }

    override fun onRouteVolumeChanged(router: MediaRouter, route: RouteInfo, volume: Int) {
        Logger.log(tag = "DiscoveryManager", message = { "Route volume changed:${route.name}, volume: $volume" }, level = Log.ERROR)
    }

    override fun onRoutePresentationChanged(router: MediaRouter, route: RouteInfo) {
        updateDevices()
    }

    /**
     * In this method we will pass the found devices on a flutter MethodCall.
     */
    fun updateDevices() {
        val devices = mutableListOf<Map<String, Any?>>()
        val addedIds = mutableSetOf<String>()
        val addedModels = mutableSetOf<String>()
        for (routeInfo in manager.mediaRouter.routes) {
            // Routes without cast device data in their extras give null here and are skipped.
            val castDevice = CastDevice.getFromBundle(routeInfo.extras)
            val mapped = castDevice?.toMap()
            if (mapped != null) {
                val id = mapped["id"] as? String
                val name = mapped["name"] as? String
                val modelName = mapped["model_name"] as? String
                // Name and model form the identity, e.g. name "Kitchen" and model "M2" give
                // "Kitchen_M2", and a null part shows as "null".
                val identity = "${name}_$modelName"
                Logger.log(tag = "DiscoveryManager", message = { "Found device: id=$id, name=$name, model=$modelName" }, level = Log.ERROR)
                // A route is kept only if its id is present and new and its name and model pair is
                // new, so two routes for one device with different ids yield one entry; the first
                // in router order wins.
                if (id != null && id !in addedIds && identity !in addedModels) {
                    addedIds.add(id)
                    addedModels.add(identity)
                    devices.add(mapped)
                    Logger.log(tag = "DiscoveryManager", message = { "Device added: $id, $identity" }, level = Log.ERROR)
                } else {
                    Logger.logThrowable(tag = "DiscoveryManager", throwable = null, message = { "Device already added or missing id: id=$id, key=$identity" }, level = Log.ERROR)
                }
            }
        }
        val jsonDevices = JsonSerializer().toJson(devices)
        // The list is sent even when empty, so the Flutter side also learns when every device is
        // gone.
        manager.channel.invokeMethod("onDevicesChanged", jsonDevices, null)
        Logger.log(tag = "DiscoveryManager", message = { "Updated devices: $jsonDevices" }, level = Log.INFO)
    }
}
