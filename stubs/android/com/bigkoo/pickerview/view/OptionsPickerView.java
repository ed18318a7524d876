// Stand-in for Android-PickerView OptionsPickerView (not served here): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the options (their toString()) as a list in a dialog; choosing one closes the dialog and
 * calls the listener with its position as options1 (options2 and options3 are 0).
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int contentTextSize;
    private final List<T> options = new ArrayList<>();
    private AlertDialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int contentTextSize) {
        this.context = context;
        this.listener = listener;
        this.contentTextSize = contentTextSize;
    }

    public void setPicker(List<? extends T> optionsItems) {
        options.clear();
        if (optionsItems != null) {
            options.addAll(optionsItems);
        }
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(context)
                .setAdapter(new OptionsAdapter(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        View row = null;
                        ListView list = dialog.getListView();
                        if (list != null) {
                            row = list.getChildAt(which - list.getFirstVisiblePosition());
                        }
                        if (listener != null) {
                            // Here v is the tapped list row and the call comes as soon as a row is
                            // tapped. Android-PickerView's OptionsPickerView instead passes the
                            // view given to show(View), or null after show(). It reports only when
                            // its confirm button is pressed.
                            listener.onOptionsSelect(which, 0, 0, row);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    private class OptionsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
            Object item = options.get(position);
            row.setText(item == null ? "" : item.toString());
            return row;
        }
    }
}
