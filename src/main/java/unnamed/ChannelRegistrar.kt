/*
 * Installs or clears the two KeepScreenOnPlugin method channels, named by appending toggle and
 * isEnabled to the given prefix.
 */
package unnamed

/** Sets up KeepScreenOnPlugin's toggle and isEnabled channels, or removes them when given no plugin. */
object ChannelRegistrar {
    /**
     * A null plugin passes null handlers, which removes both channels.
     */
    fun setUp(registrar: String, binaryMessenger: BinaryMessenger, plugin: KeepScreenOnPlugin?) {
        // The handler is looked up at each call, since the plugin creates it after this setup.
        MethodChannel(binaryMessenger, registrar + "toggle").setMethodCallHandler(plugin?.let {
            MethodCallHandler { call, result ->
                it.keepScreenHandler?.toggle(call.arguments as Boolean)
                result.success(null)
            }
        })
        MethodChannel(binaryMessenger, registrar + "isEnabled").setMethodCallHandler(plugin?.let {
            // While the plugin has no handler yet, Dart gets null here instead of a message.
            MethodCallHandler { _, result -> result.success(it.keepScreenHandler?.isEnabled()) }
        })
    }
}
