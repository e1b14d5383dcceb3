/*
 * Plain holder for one menu entry; MenuItemView compares its type with the selected type.
 */
package com.weldeno.moduel.floatview;

/**
 * 悬浮窗菜单数据模型
 */
public class MenuItem {
    public String title;
    public int type;
    public String method;
    public String url;
}
