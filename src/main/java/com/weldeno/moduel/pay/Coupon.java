/*
 * Holds one coupon and judges it against a payment channel. supportsChannel checks the channel id
 * list, isAvailableFor adds the active flag, and copyForChannel makes a per-channel copy with
 * channelMismatch set. CouponPanel sorts such copies with compareTo, which puts usable ones first.
 */
package com.weldeno.moduel.pay;

import java.util.List;

// 优惠券（代金券）信息
public class Coupon implements Comparable {
    String couponId;
    String name;
    String useCondition;
    int amount;
    String valueType;
    String expireTime;
    String description;
    String batchCode;
    boolean active;
    int channel;
    // true 表示当前渠道不可用（排序时置底）
    boolean channelMismatch;
    /**
     * Channel ids stored as decimal strings. Null or empty means every channel is supported;
     * otherwise channel 2, for example, matches the entry "2".
     */
    List<String> channelIds;

    @Override
    // 同 couponId 返回 0；否则按 active / channelMismatch 排序
    public int compareTo(Object another) {
        return compareByState((Coupon) another);
    }

    // 仅在 active 时才检查渠道是否支持
    public boolean isAvailableFor(int targetChannel) {
        if (!active) return false;
        return supportsChannel(targetChannel);
    }

    public boolean supportsChannel(int targetChannel) {
        if (channelIds == null || channelIds.size() == 0) {
            return true;
        }
        return channelIds.contains(String.valueOf(targetChannel));
    }

    @Override
    public String toString() {
        return "name:" + name + ", active:" + active + ", payType:" + !channelMismatch;
    }

    // 可用优先（active && !channelMismatch）
    public int compareByState(Coupon another) {
        // Example: an active, matching coupon compared with an active but mismatched one skips the
        // first branch and returns -1, so it sorts first. An inactive coupon compared with an
        // active mismatched one reaches the last branch and also returns -1.
        int result = 0;
        if (!couponId.equals(another.couponId)) {
            if (another.active && !another.channelMismatch) {
                result = 1;
            } else if (active && !channelMismatch) {
                result = -1;
            } else if (active && channelMismatch) {
                result = 1;
            } else if (another.active && another.channelMismatch) {
                result = -1;
            }
        }
        return result;
    }

    // 为支付渠道创建优惠券副本
    public static Coupon copyForChannel(Coupon source, int channel) {
        Coupon copy = new Coupon();
        copy.couponId = source.couponId;
        copy.channel = channel;
        copy.useCondition = source.useCondition;
        copy.valueType = source.valueType;
        copy.expireTime = source.expireTime;
        copy.description = source.description;
        copy.batchCode = source.batchCode;
        // compareByState reads this flag, so it is fixed here, before any sort runs.
        copy.channelMismatch = !source.supportsChannel(channel);
        copy.active = source.active;
        String channelName = PayChannelNames.getChannelName(channel);
        String name = channelName + "支付不可用";
        // Only an active coupon that the channel does not support gets the channel name plus the
        // unavailable suffix.
        copy.name = (copy.active && copy.channelMismatch) ? name : source.name;
        copy.amount = source.amount;
        // The list is shared with the source, not copied.
        copy.channelIds = source.channelIds;
        return copy;
    }
}
