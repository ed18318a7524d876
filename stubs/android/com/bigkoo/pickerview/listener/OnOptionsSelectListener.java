// Stand-in for Android-PickerView OnOptionsSelectListener (not served here): only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The chosen positions of the three option levels (only the first level is used here) and the chosen row. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
