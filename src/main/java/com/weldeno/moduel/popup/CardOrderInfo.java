/*
 * Holds the member, reward, pay type and yuan amount of one card order.
 */
package com.weldeno.moduel.popup;

/**
 * 当前操作的卡片订单信息
 */
public class CardOrderInfo {
    public String memberId;
    public String rewardId;
    public String extraData;
    public int payType;
    public float amount;
}
