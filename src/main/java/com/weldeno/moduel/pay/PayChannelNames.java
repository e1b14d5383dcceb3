/*
 * Static lookup from channel number to display name, used by Coupon.copyForChannel. The keys are
 * the modes that PayHandlerFactory handles.
 */
package com.weldeno.moduel.pay;

import android.util.SparseArray;

// 支付渠道名称映射
public class PayChannelNames {
    private static SparseArray<String> channelNames = new SparseArray();

    static {
        channelNames.put(20, "平台币");
        channelNames.put(24, "绑银");
        channelNames.put(2, "支付宝");
        channelNames.put(23, "微信");
        channelNames.put(22, "银联");
        channelNames.put(25, "微信");
    }

    /**
     * An unknown channel returns null, as SparseArray.get does for a missing key.
     */
    public static String getChannelName(int channel) {
        return channelNames.get(channel);
    }
}
