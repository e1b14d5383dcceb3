package com.weldeno.moduel.pay;

// 选择支付渠道后回调到支付弹窗
class PayDialogOrderBridge implements PayTypeListener {
    final PayDialogPagerAdapter dialog;

    PayDialogOrderBridge(PayDialogPagerAdapter payDialogPagerAdapter) {
        this.dialog = payDialogPagerAdapter;
    }

    @Override
    public void onTypeSelected(int newPayType) {
        dialog.dialog.selectChannel(newPayType);
    }
}
