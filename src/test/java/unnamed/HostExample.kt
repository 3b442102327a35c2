/*
 * Runs one end-to-end pass over the plugins under Robolectric. All three attach to a shared
 * messenger whose Dart side prints each call it gets. The pass feeds two Cast routes through the
 * discovery channel, toggles keep-screen-on and reads the window flag, pushes a Cast message, and
 * awaits a job that is completed on another thread. It asserts nothing; its output is the printed
 * answers.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import com.google.android.gms.cast.CastDevice
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: plays the Flutter engine's and Dart's part, with Robolectric as the Android host. */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        val messenger = BinaryMessenger().apply { dart = { channel, call -> println("to Dart on $channel: ${call.method} ${call.arguments}") } }
        val binding = FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger)
        val discovery = DiscoveryManagerPlugin()
        val keepScreenOn = KeepScreenOnPlugin()
        val plugins = listOf(discovery, CastChannelPlugin(), keepScreenOn)
        plugins.forEach { it.onAttachedToEngine(binding) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Only the keep-screen-on plugin is told of the activity, whose window the flag check
        // below reads.
        keepScreenOn.onAttachedToActivity(ActivityBindingImpl(activity))

        val channel = "com.example.google_cast.discovery_manager"
        val routes = listOf(CastDevice("a1", "Kitchen", "Hub"), CastDevice("b2", "Hall", "TV")).map {
            // Each route carries its CastDevice in the extras bundle and the Cast remote playback
            // category.
            RouteInfo(it.friendlyName!!, Bundle().apply(it::putInBundle), listOf("com.google.android.gms.cast.CATEGORY_CAST_REMOTE_PLAYBACK"))
        }
        routes.forEach(discovery.mediaRouter::addRoute)
        println("startDiscovery -> ${messenger.send(channel, "startDiscovery", mapOf("activeScan" to true))}")
        // Prints the flags that the discovery callback was registered with; PluginsTest expects 5
        // for an active scan.
        println("flags: ${discovery.mediaRouter.callbacks[discovery.callback]?.second}")
        // Removing a route while discovery runs is expected to send Dart a new device report.
        discovery.mediaRouter.removeRoute(routes[1])
        println("stopDiscovery -> ${messenger.send(channel, "stopDiscovery")}")

        println("toggle(true) -> ${messenger.send(ActivityAware.registrar + "toggle", "toggle", true)}")
        println("FLAG_KEEP_SCREEN_ON: ${activity.window.attributes.flags and FLAG_KEEP_SCREEN_ON != 0}")
        println("isEnabled -> ${messenger.send(ActivityAware.registrar + "isEnabled", "isEnabled")}")

        CastSession.receive(CastDevice("a1", "Kitchen", "Hub"), "urn:x-cast:com.example", "hello")

        val job = JobImpl(true)
        val awaited = CompletableFuture<Any?>()
        // The coroutine starts on this thread with no dispatcher and suspends on the incomplete
        // job.
        suspend { job.awaitCompletion() }.startCoroutine(Continuation(EmptyCoroutineContext) { awaited.complete(it.getOrThrow()) })
        thread { job.complete("done") }
        // get blocks until the other thread's complete resumes the coroutine with done.
        println("awaitCompletion -> ${awaited.get()}")
    }
}
