/*
 * Adds a forwarder to the shared CastSession listener list on attach and removes it on detach;
 * channel is lateinit and only assigned on attach, so reading it earlier throws.
 */
package unnamed

/** Hands the messages that the Cast session receives to Dart on [channel]. */
class CastChannelPlugin : FlutterPlugin {
    lateinit var channel: MethodChannel
    private val forwarder = CastMessageForwarder(this)

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.example.google_cast.cast_channel")
        CastSession.listeners.add(forwarder)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        CastSession.listeners.remove(forwarder)
    }
}
