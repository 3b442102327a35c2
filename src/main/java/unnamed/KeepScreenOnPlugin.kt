/*
 * Keeps the screen on for the current activity while its handler is enabled. Engine attachment
 * registers this plugin through ChannelRegistrar and creates the handler. Activity attachment, and
 * reattachment after configuration changes, hands the activity to the handler and sets the window
 * flag. Activity detachment clears the activity, and engine detachment unregisters the plugin and
 * drops the handler.
 */
package unnamed

import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON

/** KeepScreenOnPlugin */
class KeepScreenOnPlugin : FlutterPlugin, ActivityAware, ConfigChangeAware {

    /**
     * Null before engine attachment and after detachment, so activity callbacks then do nothing.
     */
    var keepScreenHandler: KeepScreenOnHandler? = null

    override fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding) {
        keepScreenHandler?.apply {
            activity = activityPluginBinding.activity
            if (enabled) activity?.window?.let { w ->
                if (enabled) w.addFlags(FLAG_KEEP_SCREEN_ON) else w.clearFlags(FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        ChannelRegistrar.setUp(ActivityAware.registrar, flutterPluginBinding.binaryMessenger, this)
        keepScreenHandler = KeepScreenOnHandler()
    }

    override fun onDetachedFromActivity() {
        keepScreenHandler?.activity = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        ChannelRegistrar.setUp(ActivityAware.registrar, binding.binaryMessenger, null)
        keepScreenHandler = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }
}
