/*
 * Icon drawable name and "#rrggbb" colour string for one menu type, filled by MenuConfig.
 */
package com.weldeno.moduel.floatview;

public class MenuItemInfo {
    public String iconName;
    public String colorHex;
}
