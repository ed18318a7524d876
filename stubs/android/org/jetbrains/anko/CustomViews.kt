// Stand-in for Anko commons' view properties (not served here): only the members this app calls.
package org.jetbrains.anko

import android.widget.TextView

/** The text colour as an ARGB int: setting calls setTextColor, reading gives the current colour. */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)
