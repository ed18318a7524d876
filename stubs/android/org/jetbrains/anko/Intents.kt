// Stand-in for Anko commons' Intents helpers (not served here): only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

/** Opens activity [T]; each pair becomes an Intent extra (String, Int, Boolean, Long, Serializable...). */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
