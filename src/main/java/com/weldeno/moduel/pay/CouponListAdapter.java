/*
 * Binds a list of coupons to rows for one page of the coupon panel. Each row's look and tap
 * behaviour depend on whether the coupon is usable for panel.channel, and its check mark depends
 * on whether its couponId matches panel.selectedCoupon. Both values are read at bind time, so the
 * list must be rebound after the panel changes them.
 */
package com.weldeno.moduel.pay;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.util.ViewUtils;

import java.util.List;

class CouponListAdapter extends BaseAdapter {
    final CouponPanel panel;
    private LayoutInflater inflater;
    private List<Coupon> coupons;

    public Object getItem(int position) {
        return getCoupon(position);
    }

    public CouponListAdapter(CouponPanel couponPanel, List<Coupon> coupons,
            boolean param) {
        panel = couponPanel;
        inflater = LayoutInflater.from(couponPanel.activity);
        this.coupons = coupons;
    }

    public int getCount() {
        // A null list behaves as an empty one.
        return coupons == null ? 0 : coupons.size();
    }

    public Coupon getCoupon(int position) {
        return coupons.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        // Rows are inflated once and their views are cached in a CouponViewHolder on the tag.
        // Recycled rows reuse the holder, and every field below is rebound, so nothing from the
        // previous coupon stays on screen.
        if (convertView == null) {
            holder = new CouponViewHolder(this);
            int layoutId = ViewUtils.getLayoutId(panel.activity,
                    "ch_layout_new_pay_coupon_item");
            convertView = inflater.inflate(layoutId, null);

            holder.descLayout = convertView
                    .findViewById(getResourceId("ch_dialog_coupon_list_item_des_layout"));
            holder.descText = (TextView) convertView
                    .findViewById(getResourceId("ch_dialog_coupon_list_item_des"));
            holder.unitText = (TextView) convertView
                    .findViewById(getResourceId("ch_dialog_coupon_list_item_des2"));
            holder.conditionText = (TextView) convertView
                    .findViewById(getResourceId("ch_dialog_coupon_list_item_des3"));
            holder.nameText = (TextView) convertView
                    .findViewById(getResourceId("ch_dialog_coupon_list_item_name"));
            holder.timeText = (TextView) convertView
                    .findViewById(getResourceId("ch_dialog_coupon_list_item_time"));
            holder.checkBox = (ImageView) convertView
                    .findViewById(getResourceId("ch_dialog_coupon_list_item_cbox"));
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        Coupon coupon = coupons.get(position);
        // Usable means the coupon is active and supports the current channel; the same value is
        // handed to the click listener.
        boolean canUse = coupon.isAvailableFor(panel.channel);

        int bgRes;
        int textColor;
        // Usable rows get the green background with black name and time text; all other rows get
        // the gray background with lighter text.
        if (canUse) {
            Color.parseColor("#26bc5b");
            bgRes = ViewUtils.getDrawableId(panel.activity, "ch_shape_pay_coupon_green_bg");
            textColor = Color.parseColor("#000000");
        } else {
            Color.parseColor("#D5D5D5");
            bgRes = ViewUtils.getDrawableId(panel.activity, "ch_shape_pay_coupon_gray_bg");
            textColor = Color.parseColor("#999999");
        }

        // valueType "1" shows the currency sign as the unit; any other value, including null,
        // shows the discount unit.
        if ("1".equals(coupon.valueType)) {
            holder.unitText.setText("¥");
        } else {
            holder.unitText.setText("折");
        }

        // A null or empty condition hides the line instead of showing a blank one.
        if (TextUtils.isEmpty(coupon.useCondition)) {
            holder.conditionText.setVisibility(View.GONE);
        } else {
            holder.conditionText.setVisibility(View.VISIBLE);
            holder.conditionText.setText(coupon.useCondition);
        }

        holder.descLayout.setBackgroundResource(bgRes);
        holder.nameText.setTextColor(textColor);
        holder.timeText.setTextColor(textColor);

        // An unusable coupon never shows as checked, even when its id matches the selection.
        if (canUse && panel.selectedCoupon != null
                && coupon.couponId.equals(panel.selectedCoupon.couponId)) {
            holder.checkBox.setBackgroundResource(
                    ViewUtils.getDrawableId(panel.activity, "ch_dialog_coupon_select"));
        } else {
            holder.checkBox.setBackgroundResource(
                    ViewUtils.getDrawableId(panel.activity, "ch_dialog_coupon_unselect"));
        }

        holder.nameText.setText(coupon.name);
        if (!TextUtils.isEmpty(coupon.expireTime)) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(coupon.expireTime);
        } else {
            holder.timeText.setVisibility(View.GONE);
        }
        holder.descText.setText(coupon.description);

        // A new listener is set on every bind because a recycled row must report its current
        // coupon and usability.
        convertView.setOnClickListener(new CouponItemClickListener(this, canUse, coupon));
        return convertView;
    }

    /**
     * Resolves a view id from its resource name through ViewUtils, using the panel's activity.
     */
    private int getResourceId(String idName) {
        return ViewUtils.getIdResId(panel.activity, idName);
    }
}
