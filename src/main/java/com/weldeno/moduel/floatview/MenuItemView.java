/*
 * A 50 by 50 dp cell for a list-style menu. It inflates its own layout and shows a bound MenuItem
 * with the icon from a MenuItemInfo. A click passes the bound item to a MenuActionListener.
 * applyState switches between a highlighted look (the info colour on the strip and label, plus the
 * item background) and a normal look (a white strip, the default text colour and the switch
 * background). bind must be called with non-null info before applyState, which reads
 * itemInfo.colorHex; applyStateByType also needs a bound item.
 */
package com.weldeno.moduel.floatview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.util.ViewUtils;

public class MenuItemView extends RelativeLayout {

    MenuActionListener openUrlAction;
    MenuItem item;

    private TextView labelView;
    private ImageView iconView;
    private View colorView;
    private MenuItemInfo itemInfo;

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Children of an AbsListView need AbsListView.LayoutParams, which is why this type is used
        // rather than the RelativeLayout one.
        setLayoutParams(new AbsListView.LayoutParams(ViewUtils.dpToPx(getContext(), 50), ViewUtils.dpToPx(getContext(), 50)));
        setClickable(true);

        int resId = ViewUtils.getLayoutId(getContext(), "ch_layout_float_menu_item");
        // attachToRoot true puts the inflated children directly under this RelativeLayout, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(resId, this, true);

        labelView = (TextView) findViewById(
                ViewUtils.getIdResId(getContext(), "ch_layout_float_menu_item_tv"));
        iconView = (ImageView) findViewById(
                ViewUtils.getIdResId(getContext(), "ch_layout_float_menu_item_img"));
        colorView = findViewById(
                ViewUtils.getIdResId(getContext(), "ch_layout_float_menu_item_color_view"));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is set; before bind, the item passed is null.
                if (openUrlAction != null) {
                    openUrlAction.onAction(item);
                }
            }
        });
    }

    public void bind(MenuItem item, MenuItemInfo itemInfo) {
        this.item = item; this.itemInfo = itemInfo;
        // With null info the item is still stored, but the label and icon stay unchanged.
        if (itemInfo != null) {
            labelView.setText(item.title);
            int drawableIdentifier = ViewUtils.getDrawableId(
                    getContext(), itemInfo.iconName);
            iconView.setBackgroundResource(drawableIdentifier);
        }
    }

    public void applyState(boolean selected) {
        if (selected) {
            // Color.parseColor throws on a malformed string; every MenuConfig entry uses the
            // "#rrggbb" form.
            colorView.setBackgroundColor(Color.parseColor(itemInfo.colorHex));
            labelView.setTextColor(Color.parseColor(itemInfo.colorHex));
            setBackgroundResource(ViewUtils.getDrawableId(getContext(), "ch_shape_float_menu_item_bg"));
        } else {
            int textColor = MenuConfig.getTextColor(getContext());
            colorView.setBackgroundColor(Color.WHITE);
            labelView.setTextColor(textColor);
            setBackgroundResource(ViewUtils.getDrawableId(getContext(), "ch_sel_float_menu_switch_bg"));
        }
    }

    public void applyStateByType(int type) {
        // Example: when the bound item has type 2, applyStateByType(2) highlights the cell and any
        // other value shows it as normal.
        applyState(type == item.type);
    }

    public void setOpenUrlAction(MenuActionListener action) {
        this.openUrlAction = action;
    }
}
