/*
 * Drives the float menu list. It owns the static item list shared with MenuAdapter and the
 * open-item runnables, binds the adapter to the host's ListView, and opens items by posting
 * runnables to that list. parseMenuJson must fill the items before rows can show; while the list
 * is null the adapter reports no rows. An item opens either by a row click or straight through the
 * host's onItemSelected, and selectItem redraws the list with the chosen type highlighted.
 */
package com.weldeno.moduel.floatview;

import android.text.TextUtils;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatMenuController {
    MenuHost host;
    private MenuAdapter adapter;
    /**
     * Shared by every controller instance; it is null until parseMenuJson runs and never empty
     * after it.
     */
    static List<MenuItem> menuItems;

    public FloatMenuController(MenuHost host) {
        this.host = host;
    }

    /**
     * Must be called before selectItem, which uses the adapter created here.
     */
    public void bindAdapter() {
        ListView lv = host.getListView();
        this.adapter = new MenuAdapter(this);
        lv.setAdapter(adapter);
    }

    final void selectItem(int type) {
        adapter.setSelectedType(type);
        adapter.notifyDataSetChanged();
    }

    public void clickFirst() {
        host.getListView().post(new ClickFirstRunnable(this));
    }

    /**
     * An empty method opens the item by a row click; otherwise OpenItemRunnable receives the type
     * and method and loads without clicking a row.
     */
    public void openItem(int type, String method) {
        if (TextUtils.isEmpty(method)) {
            openItemByType(type);
        } else {
            host.getListView().post(new OpenItemRunnable(this, type, method));
        }
    }

    public void openItemByType(int type) {
        host.getListView().post(new OpenItemByTypeRunnable(this, type));
    }

    /**
     * Returns false when the list is unset or empty; otherwise it scans for the first matching
     * type.
     */
    public static boolean hasMenuType(int type) {
        if (menuItems == null || menuItems.size() == 0) {
            return false;
        }
        for (MenuItem item : menuItems) {
            if (item.type == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty string, or JSON that yields no items, installs the default menu. A bad
     * element stops parsing but keeps the items read before it: for [{"type":2},5] the first item
     * is kept and the defaults are skipped.
     */
    public static void parseMenuJson(String jsonStr) {
        List<MenuItem> list = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            list = new ArrayList<>();
            try {
                JSONArray infoMenu = new JSONArray(jsonStr);
                for (int i = 0; i < infoMenu.length(); i++) {
                    // A non-object element throws a JSONException, handled as a parse error.
                    JSONObject item = infoMenu.getJSONObject(i);
                    // Missing fields read as empty strings and type 0.
                    MenuItem msg = new MenuItem();
                    msg.title = item.optString("name");
                    msg.url = item.optString("url");
                    msg.method = item.optString("method");
                    msg.type = item.optInt("type");

                    list.add(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setMenuItems(list);
    }

    /**
     * Installs five default items, types 0 to 4, when the list is null or empty; only type 4 uses
     * post.
     */
    private static void setMenuItems(List<MenuItem> list) {
        menuItems = list;
        if (menuItems == null || menuItems.isEmpty()) {
            menuItems = new ArrayList<>();
            MenuItem msg = new MenuItem();
            msg.title = "我的";
            msg.method = "get";
            msg.type = 0;
            msg.url = "https://passport-sdk.vendorsite.example/account/center";
            menuItems.add(msg);
            msg = new MenuItem();
            msg.title = "活动";
            msg.method = "get";
            msg.type = 1;
            msg.url = "https://passport-sdk.vendorsite.example/pop/wapMsg";
            menuItems.add(msg);
            msg = new MenuItem();
            msg.title = "礼包";
            msg.method = "get";
            msg.type = 2;
            msg.url = "https://passport-sdk.vendorsite.example/gift/giftList";
            menuItems.add(msg);
            msg = new MenuItem();
            msg.title = "攻略";
            msg.method = "get";
            msg.type = 3;
            msg.url = "https://passport-sdk.vendorsite.example/article/index";
            menuItems.add(msg);
            msg = new MenuItem();
            msg.title = "论坛";
            msg.method = "post";
            msg.type = 4;
            msg.url = "https://passport-sdk.vendorsite.example/wap/forum";
            menuItems.add(msg);
        }
    }
}
