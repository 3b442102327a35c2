/*
 * Drives the three plugins through a stub messenger that records every call that a plugin sends to
 * Dart, with Robolectric supplying real activities and windows. It checks discovery reports and
 * scan flags, the forwarding of Cast messages, and the keep-screen-on flag across activity
 * changes. It also checks channel teardown on detach and content equality of the window and
 * message value types.
 */
package unnamed

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.cast.CastDevice
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

private const val DISCOVERY = "com.example.google_cast.discovery_manager"
private const val CAST = "com.google.android.gms.cast.CATEGORY_CAST_REMOTE_PLAYBACK"
/**
 * Prefix of the keep-screen-on channels; toggle and isEnabled are appended to it.
 */
private const val KEEP = ActivityAware.registrar

@RunWith(RobolectricTestRunner::class)
class PluginsTest {
    /**
     * calls is declared after this line, but the lambda only reads it when a call arrives, by
     * which time it is initialized.
     */
    private val messenger = BinaryMessenger().apply { dart = { _, call -> calls += call } }
    private val calls = mutableListOf<MethodCall>()
    private val binding = FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger)

    /**
     * A null id leaves the extras empty, giving a route that carries no CastDevice.
     */
    private fun route(id: String?, name: String, model: String?) =
        RouteInfo(name, Bundle().apply { id?.let { CastDevice(it, name, model).putInBundle(this) } }, listOf(CAST))

    /**
     * Asserts that the last call to Dart was onDevicesChanged and reads each device's id from its
     * JSON array argument.
     */
    private fun reportedIds(): List<String> {
        assertEquals("onDevicesChanged", calls.last().method)
        val devices = JSONArray(calls.last().arguments as String)
        return List(devices.length()) { devices.getJSONObject(it).getString("id") }
    }

    /**
     * Reads the keep-screen-on bit straight from the window's layout flags.
     */
    private fun keptOn(activity: Activity) = activity.window.attributes.flags and FLAG_KEEP_SCREEN_ON != 0

    private fun newActivity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun discoveryReportsEachDeviceOnceUntilStopped() {
        val plugin = DiscoveryManagerPlugin().apply { onAttachedToEngine(binding) }
        val router = plugin.mediaRouter
        // At start only a and b are expected: the third route repeats id a, the fourth repeats the
        // name Kitchen, and the fifth carries no device.
        val routes = listOf(route("a", "Kitchen", "Hub"), route("b", "Hall", null), route("a", "Den", "TV"),
            route("c", "Kitchen", "Hub"), route(null, "Speaker", null))
        // Routes are added before discovery starts, so the first report must come from
        // startDiscovery itself.
        routes.forEach(router::addRoute)
        try {
            assertEquals(true, messenger.send(DISCOVERY, "startDiscovery", mapOf("activeScan" to true)))
            // 5 is expected when activeScan is true; the passive test expects 4.
            assertEquals(5, router.callbacks[plugin.callback]?.second)
            assertEquals(listOf("a", "b"), reportedIds())
            router.removeRoute(routes[0])
            // With the first route gone, id a of the Den route and the name Kitchen of route c are
            // free, so both now follow b.
            assertEquals(listOf("b", "a", "c"), reportedIds())
            messenger.send(DISCOVERY, "stopDiscovery")
            val sent = calls.size
            router.addRoute(routes[0])
            // After stopDiscovery, adding a route must send Dart nothing.
            assertEquals(sent, calls.size)
        } finally {
            // The router is one shared instance, so the routes are removed to keep them out of
            // later tests.
            routes.forEach(router::removeRoute)
        }
    }

    @Test
    fun discoveryScansPassivelyUnlessAskedAndRejectsOtherMethods() {
        val plugin = DiscoveryManagerPlugin().apply { onAttachedToEngine(binding) }
        // An activeScan that is not the Boolean true gives the passive flags 4.
        messenger.send(DISCOVERY, "startDiscovery", mapOf("activeScan" to "yes"))
        assertEquals(4, plugin.mediaRouter.callbacks[plugin.callback]?.second)
        // This test adds no routes, so the first report is empty.
        assertEquals(listOf<String>(), reportedIds())
        messenger.send(DISCOVERY, "stopDiscovery")
        // An unknown method gets the stub's notImplemented marker as its answer.
        assertEquals("notImplemented", messenger.send(DISCOVERY, "scan"))
        // Discovery is started again and left running, so detaching from the engine must itself
        // drop the callback.
        messenger.send(DISCOVERY, "startDiscovery")
        plugin.onDetachedFromEngine(binding)
        assertEquals(null, plugin.mediaRouter.callbacks[plugin.callback])
    }

    @Test
    fun castMessagesReachDartUntilDetached() {
        val plugin = CastChannelPlugin().apply { onAttachedToEngine(binding) }
        val device = CastDevice("a", "Kitchen", null)
        CastSession.receive(device, "urn:x-cast:one", "hi")
        CastSession.receive(device, "urn:x-cast:two", "{}")
        plugin.onDetachedFromEngine(binding)
        // Sent after detach, so it must not reach Dart.
        CastSession.receive(device, "urn:x-cast:one", "late")
        assertEquals(listOf("onMessageReceived", "onMessageReceived"), calls.map { it.method })
        // Only namespace and message are passed on; the device is not.
        assertEquals(listOf(mapOf("namespace" to "urn:x-cast:one", "message" to "hi"),
            mapOf("namespace" to "urn:x-cast:two", "message" to "{}")), calls.map { it.arguments })
    }

    @Test
    fun keepScreenOnFollowsDartAcrossActivities() {
        val plugin = KeepScreenOnPlugin().apply { onAttachedToEngine(binding) }
        // Toggled before any activity is attached, so the first activity must pick the flag up on
        // attach.
        messenger.send(KEEP + "toggle", "toggle", true)
        val first = newActivity()
        plugin.onAttachedToActivity(ActivityBindingImpl(first))
        assertTrue(keptOn(first))
        assertEquals(IsEnabledMessage(true), messenger.send(KEEP + "isEnabled", "isEnabled"))
        messenger.send(KEEP + "toggle", "toggle", false)
        assertFalse(keptOn(first))
        messenger.send(KEEP + "toggle", "toggle", true)
        // The flag is on again before the configuration change, so the reattached activity must be
        // kept on as well.
        plugin.onDetachedFromActivityForConfigChanges()
        val second = newActivity()
        plugin.onReattachedToActivityForConfigChanges(ActivityBindingImpl(second))
        assertTrue(keptOn(second))
        plugin.onDetachedFromEngine(binding)
        // Detaching from the engine must clear every channel handler on the messenger.
        assertEquals(mapOf<String, MethodCallHandler>(), messenger.handlers)
    }

    @Test
    fun valuesCompareHashAndPrintByContent() {
        // The Rect and WindowBounds constructors must give equal metrics for the same edges, while
        // a bottom one larger breaks equality.
        val metrics = WindowMetrics(Rect(0, 0, 100, 200), WindowInsetsCompat.CONSUMED)
        val same = WindowMetrics(WindowBounds(0, 0, 100, 200), WindowInsetsCompat.CONSUMED)
        assertEquals(metrics, same)
        assertEquals(metrics.hashCode(), same.hashCode())
        assertNotEquals(metrics, WindowMetrics(Rect(0, 0, 100, 201), WindowInsetsCompat.CONSUMED))
        assertTrue(metrics.toString().startsWith("WindowMetrics( bounds=WindowBounds(left=0, top=0, right=100, bottom=200)"))
        assertEquals(WindowLayoutInfo(listOf("fold")), WindowLayoutInfo(listOf("fold")))
        assertNotEquals(WindowLayoutInfo(listOf("fold")), WindowLayoutInfo(listOf("hinge")))
        assertEquals("WindowLayoutInfo{ DisplayFeatures[fold] }", WindowLayoutInfo(listOf("fold")).toString())
        assertEquals(IsEnabledMessage(true).hashCode(), IsEnabledMessage(true).hashCode())
        assertNotEquals(IsEnabledMessage(true), IsEnabledMessage(false))
    }
}
