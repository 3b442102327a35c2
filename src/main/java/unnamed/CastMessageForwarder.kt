/*
 * Relays each message received in a cast session to the Flutter side as an "onMessageReceived"
 * channel call carrying the namespace and the message.
 */
package unnamed

import com.google.android.gms.cast.CastDevice

/** CastMessageForwarder */
class CastMessageForwarder(val plugin: CastChannelPlugin) : CastSessionListener {
    override fun onMessageReceived(
        castDevice: CastDevice,
        namespace: String,
        message: String,
    ) {
        plugin.channel.invokeMethod(
            "onMessageReceived",
            mapOf("namespace" to namespace, "message" to message),
            null,
        )
    }
}
