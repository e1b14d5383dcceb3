/*
 * Handles a tap on a menu row: it records the row's type, has the host load the item, then redraws
 * the list with that row selected.
 */
package com.weldeno.moduel.floatview;

class AdapterActionListener implements MenuActionListener {
    final MenuAdapter adapter;

    AdapterActionListener(MenuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAction(MenuItem item) {
        adapter.selectedType = item.type;
        adapter.controller.host.onItemSelected(item);
        adapter.controller.selectItem(item.type);
    }
}
