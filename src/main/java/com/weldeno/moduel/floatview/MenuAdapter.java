/*
 * List adapter over FloatMenuController's static items. Each row is a MenuItemView styled by
 * MenuConfig for its type and highlighted by comparison with selectedType. Rows redraw only when
 * notifyDataSetChanged is called, as selectItem does.
 */
package com.weldeno.moduel.floatview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class MenuAdapter extends BaseAdapter {
    final FloatMenuController controller;
    /**
     * Set directly by AdapterActionListener or through setSelectedType.
     */
    int selectedType;

    MenuAdapter(FloatMenuController controller) {
        this.controller = controller;
    }

    @Override
    public Object getItem(int position) {
        return getMenuItem(position);
    }

    public void setSelectedType(int type) {
        this.selectedType = type;
    }

    @Override
    public int getCount() {
        return FloatMenuController.menuItems == null ? 0 : FloatMenuController.menuItems.size();
    }

    public MenuItem getMenuItem(int position) {
        return FloatMenuController.menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemView menuView;
        // The tap listener is attached only when a row is created; recycled rows keep theirs and
        // are rebound below.
        if (convertView == null) {
            menuView = new MenuItemView(controller.host.getContext());
            menuView.setOpenUrlAction(new AdapterActionListener(this));
            convertView = menuView;
        } else {
            menuView = (MenuItemView) convertView;
        }
        MenuItem item = getMenuItem(position);
        menuView.bind(item, MenuConfig.getItem(item.type));
        menuView.applyStateByType(selectedType);
        return convertView;
    }
}
