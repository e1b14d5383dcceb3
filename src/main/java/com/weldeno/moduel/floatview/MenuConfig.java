/*
 * Static table that maps a menu type to an icon drawable name and an accent colour, stored under
 * keys 0 to 5. getItem folds every type above 4 into key 5, and getTextColor resolves the normal
 * text colour by resource name.
 */
package com.weldeno.moduel.floatview;

import android.content.Context;
import android.util.SparseArray;

import com.weldeno.util.ViewUtils;

public class MenuConfig {
    private static SparseArray<MenuItemInfo> items = new SparseArray<MenuItemInfo>();

    static {
        MenuItemInfo mine = new MenuItemInfo();
        mine.iconName = "ch_float_icon_mine"; mine.colorHex = "#2ae388";
        items.put(0, mine);

        MenuItemInfo act = new MenuItemInfo();
        act.iconName = "ch_float_icon_act"; act.colorHex = "#35aefc";
        items.put(1, act);

        MenuItemInfo gift = new MenuItemInfo();
        gift.iconName = "ch_float_icon_gift"; gift.colorHex = "#2ae388";
        items.put(2, gift);

        MenuItemInfo strategy = new MenuItemInfo();
        strategy.iconName = "ch_float_icon_strategy"; strategy.colorHex = "#36acfd";
        items.put(3, strategy);

        MenuItemInfo forum = new MenuItemInfo();
        forum.iconName = "ch_float_icon_forum"; forum.colorHex = "#ff8500";
        items.put(4, forum);

        MenuItemInfo other = new MenuItemInfo();
        other.iconName = "ch_float_icon_else"; other.colorHex = "#2EE6CE";
        items.put(5, other);
    }

    public static MenuItemInfo getItem(int type) {
        // Example: type 7 maps to key 5, the "ch_float_icon_else" entry. Negative types pass
        // through unchanged, and SparseArray.get returns null for any missing key.
        int key = type > 4 ? 5 : type;
        return items.get(key);
    }

    public static int getTextColor(Context context) {
        return context.getResources().getColor(ViewUtils.getColorId(context, "ch_dialog_text_normal"));
    }
}
