package com.cyverel.baselibrary.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.nio.charset.Charset
import java.util.UUID

/**
 * A stable id for this installation: derived from ANDROID_ID when it is usable, otherwise random;
 * either way stored in preferences and reused afterwards.
 */
class DeviceUuidFactory private constructor(context: Context) {
    val deviceUuid: UUID

    init {
        val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        val stored = prefs.getString(PREFS_DEVICE_ID, null)
        deviceUuid = if (stored != null) {
            UUID.fromString(stored)
        } else {
            @SuppressLint("HardwareIds")
            val androidId: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val uuid = if (!androidId.isNullOrEmpty() && androidId != BROKEN_ANDROID_ID) {
                UUID.nameUUIDFromBytes(androidId.toByteArray(Charset.forName("UTF-8")))
            } else {
                UUID.randomUUID()
            }
            prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply()
            uuid
        }
    }

    companion object {
        private const val PREFS_FILE = "device_id.xml"
        private const val PREFS_DEVICE_ID = "device_id"
        /** The ANDROID_ID many devices of one old Android release share. */
        private const val BROKEN_ANDROID_ID = "9774d56d682e549c"

        @Volatile
        private var instance: DeviceUuidFactory? = null

        fun getInstance(context: Context): DeviceUuidFactory {
            return instance ?: synchronized(DeviceUuidFactory::class.java) {
                instance ?: DeviceUuidFactory(context).also { instance = it }
            }
        }
    }
}
