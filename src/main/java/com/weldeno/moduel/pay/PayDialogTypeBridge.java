/*
 * Forwards a pay type chosen through PayTypeListener to the pay dialog held by the given pager
 * adapter, by calling selectChannel with the new type.
 */
package com.weldeno.moduel.pay;

// 选择支付渠道后回调到支付弹窗
class PayDialogTypeBridge implements PayTypeListener {
    final PayDialogPagerAdapter adapter;

    PayDialogTypeBridge(PayDialogPagerAdapter payDialogPagerAdapter) {
        this.adapter = payDialogPagerAdapter;
    }

    @Override
    public void onTypeSelected(int newPayType) {
        adapter.dialog.selectChannel(newPayType);
    }
}
