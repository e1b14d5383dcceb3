/*
 * Caches the row views of one coupon item. CouponListAdapter fills these fields once per inflated
 * row and stores the holder in the row's tag for reuse.
 */
package com.weldeno.moduel.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CouponViewHolder {
    final CouponListAdapter adapter;

    View descLayout;
    TextView descText;
    // 面值单位（¥ / 折）
    TextView unitText;
    // 使用条件
    TextView conditionText;

    TextView nameText;

    TextView timeText;

    ImageView checkBox;

    CouponViewHolder(CouponListAdapter couponListAdapter) {
        adapter = couponListAdapter;
    }
}
