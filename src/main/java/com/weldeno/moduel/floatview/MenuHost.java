/*
 * Lets the menu controller reach its list, context and item-selection handler.
 */
package com.weldeno.moduel.floatview;

import android.content.Context;
import android.widget.ListView;

public interface MenuHost {
    void onItemSelected(MenuItem item);

    ListView getListView();

    Context getContext();
}
