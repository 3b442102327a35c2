// Stand-in for the Flutter engine's Android embedding (not served): plugins, their bindings,
// the messenger and method channels. Calls pass both ways as plain objects, with no codec.
package unnamed

import android.app.Activity
import android.content.Context

/** A plugin that the engine attaches and detaches. */
interface FlutterPlugin {
    fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding)
    fun onDetachedFromEngine(binding: FlutterPluginBinding)
}

/** What the engine hands a plugin on attach. */
class FlutterPluginBinding(val applicationContext: Context, val binaryMessenger: BinaryMessenger)

/** Carries calls between Dart and the plugins' channels. */
class BinaryMessenger {
    /**
     * Flutter's BinaryMessenger is an interface that sends encoded byte buffers; this stub keeps
     * handlers by channel name and passes calls as objects.
     */
    val handlers = mutableMapOf<String, MethodCallHandler>()

    /** The Dart side: gets each call that a plugin invokes, with its channel's name. */
    var dart: (String, MethodCall) -> Unit = { _, _ -> }

    /** Dart calls [method] on [channel]; answers what the handler answered, or null without one. */
    fun send(channel: String, method: String, arguments: Any? = null): Any? =
        MethodChannelResult().also { handlers[channel]?.onMethodCall(MethodCall(method, arguments), it) }.answer
}

class MethodCall(val method: String, val arguments: Any?)

fun interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: MethodChannelResult)
}

/** The answer that a handler gives to Dart. */
class MethodChannelResult {
    var answer: Any? = null

    fun success(result: Any?) {
        answer = result
    }

    fun notImplemented() {
        // In Flutter this makes the Dart caller throw MissingPluginException; here it only stores
        // the string notImplemented.
        answer = "notImplemented"
    }
}

class MethodChannel(val messenger: BinaryMessenger, val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
    }

    /** Dart gives no answer here, so [result] is never called. */
    fun invokeMethod(method: String, arguments: Any?, result: MethodChannelResult?) =
        messenger.dart(name, MethodCall(method, arguments))
}

/** A plugin that is told when an activity attaches and detaches. */
interface ActivityAware {
    fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding)
    fun onDetachedFromActivity()

    companion object {
        /** The prefix of the names of KeepScreenOnPlugin's channels. */
        const val registrar = "com.example.keep_screen_on."
    }
}

/** A plugin that is told when its activity is recreated for a configuration change. */
interface ConfigChangeAware {
    fun onDetachedFromActivityForConfigChanges()
    fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding)
}

interface ActivityPluginBinding {
    val activity: Activity
}

class ActivityBindingImpl(override val activity: Activity) : ActivityPluginBinding
