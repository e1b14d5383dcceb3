/*
 * Connects the menu controller to the dialog: it looks up the menu ListView by resource name on
 * each call and loads a selected item into the dialog's web controller.
 */
package com.weldeno.moduel.floatview;

import android.content.Context;
import android.widget.ListView;

import com.weldeno.callback.AppRequestConfig;

class FloatMenuHost implements MenuHost {
    final FloatMenuDialog dialog;

    FloatMenuHost(FloatMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(MenuItem item) {
        // Type 1 passes false; every other type passes true.
        dialog.setTitleHeight(item.type != 1);
        dialog.webController.loadItem(item, new AppRequestConfig(item.url));
    }

    @Override
    public ListView getListView() {
        return (ListView) dialog.findViewByName("ch_float_menu_lv");
    }

    @Override
    public Context getContext() {
        return dialog.getContext();
    }
}
