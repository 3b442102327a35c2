package unnamed

import com.google.android.gms.cast.CastDevice

/** The device as the map that Dart reads. */
fun CastDevice.toMap(): Map<String, Any?> = mapOf("id" to deviceId, "name" to friendlyName, "model_name" to modelName)
