// Stand-in for the Cast SDK's session and its message callback (play-services-cast is not
// served): the session hands each message it receives to its listeners.
package unnamed

import com.google.android.gms.cast.CastDevice

interface CastSessionListener {
    fun onMessageReceived(castDevice: CastDevice, namespace: String, message: String)
}

object CastSession {
    val listeners = mutableListOf<CastSessionListener>()

    fun receive(castDevice: CastDevice, namespace: String, message: String) =
        listeners.forEach { it.onMessageReceived(castDevice, namespace, message) }
}
