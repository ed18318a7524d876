/*
 * One process-wide instance, built lazily, holds the newest location. showLocation first scans the
 * last known fix of every enabled provider and keeps the one with the latest time. On its first
 * successful call it also registers one listener, on the network or GPS provider, that overwrites
 * the stored location on each update. Updates arrive on the main looper.
 * removeLocationUpdatesListener unregisters it, so a later showLocation can register again.
 */
package com.cyverel.baselibrary.widgets

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * Last known location of the device, kept up to date by a location listener until
 * removeLocationUpdatesListener is called. Without a location permission it has no location.
 */
class LocationUtils private constructor(context: Context) {
    /**
     * Holds the application context so the singleton does not keep an activity alive; the given
     * context is used if it has none.
     */
    private val appContext: Context = context.applicationContext ?: context
    private val locationManager: LocationManager? =
        appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private var location: Location? = null
    private var listening = false

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(newLocation: Location) {
            location = newLocation
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    private fun hasPermission(): Boolean {
        // Either the fine or the coarse permission is enough.
        return ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The newest known location, or null. The first call also starts listening for updates.
     */
    @SuppressLint("MissingPermission")
    fun showLocation(): Location? {
        val manager = locationManager ?: return null
        if (!hasPermission()) {
            return null
        }
        for (provider in manager.getProviders(true)) {
            val last = manager.getLastKnownLocation(provider) ?: continue
            val current = location
            // Keeps the newest fix by timestamp; a location stored earlier by the listener also
            // competes, so an older cached fix never replaces it.
            if (current == null || last.time > current.time) {
                location = last
            }
        }
        if (!listening) {
            val provider = when {
                // Network is preferred over GPS; with neither enabled, no listener is registered
                // and a later call tries again.
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
                manager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
                else -> null
            }
            if (provider != null) {
                // Asks for updates at most every 2000 ms and only after a move of 10 m.
                manager.requestLocationUpdates(provider, 2000L, 10f, locationListener, Looper.getMainLooper())
                listening = true
            }
        }
        return location
    }

    /**
     * The first address line, or null when the address has none.
     */
    fun getAddressLine(address: Address): String? {
        // maxAddressLineIndex is -1 when the address has no lines.
        if (address.maxAddressLineIndex < 0) {
            return null
        }
        return address.getAddressLine(0)
    }

    fun removeLocationUpdatesListener() {
        if (listening) {
            locationManager?.removeUpdates(locationListener)
            listening = false
        }
    }

    companion object {
        @Volatile
        private var instance: LocationUtils? = null

        fun getInstance(context: Context): LocationUtils? {
            if (instance == null) {
                synchronized(LocationUtils::class.java) {
                    if (instance == null) {
                        instance = LocationUtils(context)
                    }
                }
            }
            return instance
        }
    }
}
