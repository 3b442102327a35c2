// Stand-in for the Cast SDK's CastDevice (play-services-cast is not served): a device that a
// route carries in its extras.
package com.google.android.gms.cast

import android.os.Bundle

class CastDevice(val deviceId: String?, val friendlyName: String?, val modelName: String?) : java.io.Serializable {
    fun putInBundle(bundle: Bundle) = bundle.putSerializable(KEY, this)

    companion object {
        private const val KEY = "CastDevice"

        fun getFromBundle(bundle: Bundle?) = bundle?.getSerializable(KEY) as? CastDevice
    }
}
