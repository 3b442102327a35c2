/*
 * Exposes the start and stop of cast device discovery over a Flutter method channel. Attaching to
 * the engine sets the channel and the application context, and the router getter needs that
 * context, so method calls only work after attachment. Starting registers one shared callback on
 * the router for cast remote-playback routes and pushes the current devices at once. Stopping or
 * detaching unregisters that callback.
 */
package unnamed

import android.content.Context

/**
DiscoveryManagerPlugin
 */
class DiscoveryManagerPlugin : FlutterPlugin, MethodCallHandler {
    /** flutter MethodChannel */
    lateinit var channel: MethodChannel
    /** Context */
    lateinit var context: Context
    val callback: DiscoveryCallback = DiscoveryCallback(this)
    val mediaRouter: MediaRouter get() = MediaRouter.getInstance(context)

    /**
    Handles the startDiscovery and stopDiscovery calls.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannelResult) {
        when(call.method){
            "startDiscovery" -> {
                // activeScan is true only when the arguments are a map whose "activeScan" entry
                // equals true; missing arguments or any other value give false.
                val activeScan = (call.arguments as? Map<*, *>)?.let { it["activeScan"] == true } ?: false
                // Removing first means a repeated start replaces the earlier registration with the
                // new selector and flags.
                mediaRouter.removeCallback(callback)
                val selectorBuilder = MediaRouteSelectorBuilder()
                selectorBuilder.addControlCategories(
                    listOf(
                        ControlCategory.toCategory(
                            ControlCategory("com.google.android.gms.cast.CATEGORY_CAST_REMOTE_PLAYBACK", null, null)
                        )
                    )
                )
                val mediaRouteSelector = selectorBuilder.build()
                // Route callback flags, with the active-scan flag added when requested
                mediaRouter.addCallback(mediaRouteSelector, callback, if (activeScan) 5 else 4)
                callback.updateDevices()
                result.success(true)
            }
            "stopDiscovery" -> {
                mediaRouter.removeCallback(callback)
                result.success(true)
            }
            else ->{
                result.notImplemented()
            }
        }
    }


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.example.google_cast.discovery_manager")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        mediaRouter.removeCallback(callback)
    }
}
