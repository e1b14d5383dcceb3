/*
 * Drives a pay dialog by building the ordered pay channels, loading the wallet balance and coupon
 * list from PayApi, and turning the chosen channel and coupon into the labels PayDialog shows.
 * Dialog actions update the shared fields payType, coupons, selectedCoupon, balance and the error
 * flags, which refreshPriceView(), getMaxCoin() and calcDiscount() read. confirmPay() starts
 * payment: an optional identity check, then doPay(), which builds a BasePay handler for payType
 * and routes its outcome to result dispatch or to password dialogs.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserPrefs;
import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.auth.AuthGate;
import com.weldeno.moduel.auth.IdentityInfoFetcher;
import com.weldeno.moduel.floatview.WebFloatDialog;
import com.weldeno.moduel.game.EnterGameInfo;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.SmallTipDialog;
import com.weldeno.ui.widget.ToastUtil;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pay dialog presenter — handles data loading and pay flow.
 */
public class PaymentPresenter {

    PayDialog view;
    Activity activity;
    private int payType;
    private PayInfo listener;
    int balance;
    int bonus;
    /**
     * 标记是否获取字段失败,供点击的操作判断原因,以进行重新加载
     */
    boolean balanceError;
    /**
     * Set by a failed loadCoupons() and cleared by a successful one; retryCoupons() reads it to
     * decide whether to reload before showing coupons.
     */
    boolean couponError;
    /**
     * Stays null until a coupon load returns a non-empty list; an empty or failed load keeps the
     * previous list.
     */
    List<Coupon> coupons;
    Coupon selectedCoupon;
    /**
     * Maps display position (0, 1, 2...) to a channel id; position 0 is the fallback when no
     * preferred pay type is stored.
     */
    private SparseIntArray payChannels;

    public PaymentPresenter(PayDialog view, PayInfo listener) {
        this.view = view;
        activity = view.getActivity();
        this.listener = listener;
        initPayChannels();
    }

    /**
     * Fills payChannels from the session's payTypes JSON array, so "[24,2]" gives 0→24 and 1→2. A
     * malformed entry stops parsing but keeps the entries already put, so the defaults below apply
     * only when nothing was parsed at all.
     */
    private void initPayChannels() {
        payChannels = new SparseIntArray();
        EnterGameInfo enterGameInfo =  SdkSession.getInstance().getEnterGameInfo();
        if(enterGameInfo != null && !TextUtils.isEmpty(enterGameInfo.payTypes)){
            try {
                JSONArray array = new JSONArray(enterGameInfo.payTypes);
                for (int i = 0; i < array.length(); i++) {
                    int payId = array.getInt(i);
                    payChannels.put(i, payId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // default channel order when the server sends none
        if (payChannels.size() == 0) {
            payChannels.put(0, 20);
            payChannels.put(1, 24);
            payChannels.put(2, 2);
            payChannels.put(3, 25);
            payChannels.put(4, 22);
        }

        payType = UserPrefs.getPayType(view.getActivity(), payChannels.get(0));
    }

    public void refresh() {
        loadBalance(null);
        loadCoupons(null);
    }

    public PayInfo getListener() {
        return listener;
    }

    public int getBalance() {
        return balance;
    }

    public int getBonus() {
        return bonus;
    }

    public int getPayType() {
        return payType;
    }

    public SparseIntArray getPayChannels() {
        return payChannels;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public Coupon getSelectedCoupon() {
        return selectedCoupon;
    }

    /**
     * Reloads the wallet first only if the last load failed; the channel list then opens from the
     * success callback, so another failure leaves it closed.
     */
    public void openPayTypes() {
        if (balanceError){
            loadBalance(new Runnable() {
                @Override
                public void run() {
                    view.showPayTypes();
                }
            });
        }else{
            view.showPayTypes();
        }
    }

    /**
     * A non-null runnable marks a user-driven retry, so only then is the loading dialog shown. The
     * response must hold the balance at index 0 and the bonus at index 1, both parsed as integers.
     */
    private void loadBalance(final Runnable runnable) {
        if (runnable != null) {
            LoadingDialog.showLoading(activity);
        }

        PayApi.getWalletInfo(1, new ResultListener<List<String>>() {
            @Override
            public void onResult(List<String> list) {
                LoadingDialog.hideLoading();
                balanceError = false;
                balance = Integer.valueOf(list.get(0));
                bonus = Integer.valueOf(list.get(1));
                view.updateBalance(balance, bonus);
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onError(int i, String errorMessage) {
                LoadingDialog.hideLoading();
                balanceError = true;
                // The follow-up runnable is dropped on error, and balanceError makes the next
                // openPayTypes() retry the load.
                ToastUtil.showToast(activity, "获取余额失败:" + errorMessage);
            }
        });
    }

    public Activity getActivity() {
        return view.getActivity();
    }

    public void setPayType(int selectedKey) {
        payType = selectedKey;
    }

    /**
     * Mirrors openPayTypes(): the coupon list is reloaded only after a failed load, then the coupon view
     * opens.
     */
    public void retryCoupons() {
        if (couponError){
            loadCoupons(new Runnable() {
                @Override
                public void run() {
                    view.showCoupons();
                }
            });
        }else{
            view.showCoupons();
        }
    }

    /**
     * The flag passed on says whether any coupon fits the current payType, not the chosen one, so
     * passing null still shows "选择" when some coupon fits.
     */
    public void selectCoupon(Coupon coupon){
        selectedCoupon = coupon;
        refreshPriceView(findAvailableCoupon() != null);
    }

    public void autoSelectCoupon() {
        selectedCoupon = findAvailableCoupon();
        refreshPriceView(selectedCoupon !=null);
    }

    private Coupon findAvailableCoupon() {
        if (coupons != null && coupons.size() > 0) {
            for (Coupon selectedCoupon : coupons) {
                if (selectedCoupon.isAvailableFor(payType)){
                    return selectedCoupon;
                }
            }
        }
        return null;
    }

    /**
     * Builds the coupon name, the coupon line and the confirm text. A coupon of 150 shows "-1.5元"
     * (150 × 0.01). With no selection the line reads "选择" when some coupon fits, "暂无可用" when
     * coupons exist but none fits, and "无" when there are none.
     */
    private void refreshPriceView(boolean hasCoupon) {
        String couponName = null;
        String price = null;
        if (selectedCoupon != null) {
            couponName = selectedCoupon.name;
            BigDecimal bigCoupon = new BigDecimal(selectedCoupon.amount);
            BigDecimal bigBl = new BigDecimal(Double.toString(0.01));
            double couponPrice = bigCoupon.multiply(bigBl).doubleValue();
            price = "-" + couponPrice + "元";
        } else {
            couponName = "优惠劵";
            if (coupons != null && coupons.size() > 0 && hasCoupon) {
                price = "选择";
            }else if (coupons != null && coupons.size() != 0){
                price = "暂无可用";
            }else{
                price = "无";
            }
        }

        String priceStr = null;

        // For any payType not listed below, priceStr stays null and is passed to the view as null.
        switch (payType) {
            // channels paid in money
            case 2:
            case 22:
            case 23:
            case 25:
                if (selectedCoupon != null) {
                    double disCount = calcDiscount(this.selectedCoupon);
                    if (disCount < 0) {
                        disCount = 0;
                    }
                    priceStr = "确认支付" + disCount + "元";
                } else {
                    priceStr = "确认支付" + listener.amount + "元";
                }
                break;
            // channels paid in coins
            case 20:
            case 24:
                priceStr = "确认支付" + getMaxCoin() + "个";
                break;
        }

        view.updatePayInfo(couponName, price, priceStr);
    }

    /**
     * Converts the order amount to coins at ten per unit, truncating, then subtracts the coupon
     * amount divided by ten, floored. Example: amount 6.0 gives 60 coins, and a coupon of 150
     * gives 150 × 0.01 × 10 = 15, so the result is 45, never below zero.
     */
    public int getMaxCoin() {
        int amountCoin = (int) (listener.amount * 10);
        if (selectedCoupon != null) {
            int dis = 0;
            BigDecimal couponAmount = new BigDecimal(selectedCoupon.amount);
            couponAmount = couponAmount.multiply(new BigDecimal(Double.toString(0.01))).multiply(new BigDecimal(10));
            dis = (int) Math.floor(couponAmount.doubleValue());
            if (dis > 0) {
                amountCoin -= dis;
            }

            if (amountCoin < 0) {
                amountCoin = 0;
            }
        }
        return amountCoin;
    }

    /**
     * Works in hundredths. The amount goes through its string form, so 6.0 becomes exactly 600,
     * and the coupon amount is subtracted before scaling back. Example: 600 - 150 = 450, returned
     * as 4.5. The result can be negative, and the caller clamps it.
     */
    public double calcDiscount(Coupon coupon) {
        BigDecimal bigBase = new BigDecimal(String.valueOf(listener.amount)).multiply(new BigDecimal(100));
        int couponPrice = bigBase.intValue() - coupon.amount;
        BigDecimal bigCouponPrice = new BigDecimal(couponPrice);
        double end = bigCouponPrice.multiply(new BigDecimal(Double.toString(0.01))).doubleValue();
        return end;
    }

    /**
     * Always shows the loading dialog, unlike loadBalance(). Both outcomes call
     * autoSelectCoupon(), so the price labels are rebuilt either way, but the follow-up runnable
     * runs only on success.
     */
    private void loadCoupons(final Runnable runnable) {
        LoadingDialog.showLoading(activity);
        // The amount is sent in cents, rounded to the nearest cent.
        int amount = Math.round(listener.amount * 100);
        PayApi.getCouponList(amount, new ResultListener<List<Coupon>>() {
            @Override
            public void onResult(List<Coupon> list) {
                LoadingDialog.hideLoading();
                couponError = false;
                if (list != null && list.size() > 0) {
                    coupons = list;
                    selectedCoupon = coupons.get(0);
                }
                autoSelectCoupon();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onError(int i, String errorMessage) {
                LoadingDialog.hideLoading();
                couponError = true;
                ToastUtil.showToast(activity, "获取优惠券信息失败:" + errorMessage);
                autoSelectCoupon();
            }
        });
    }

    /**
     * When the auth gate applies, payment goes through checkPayPassword(); only the other branch
     * saves payType as the preferred channel before paying.
     */
    public void confirmPay() {
        if (AuthGate.isAuthRequired(activity)){
            checkPayPassword();
        }else{
            UserPrefs.setPayType(activity, payType);
            doPay(null);
        }
    }

    /**
     * If the session reports the identity verified after the fetch, payment starts at once;
     * otherwise AuthGate.checkAuthOnly runs and pays from its runnable. A fetch error only shows a
     * toast and starts no payment.
     */
    private void checkPayPassword() {
        LoadingDialog.showLoading(activity);
        IdentityInfoFetcher.fetchIdentityInfo(new ResultListener<String>() {
            @Override
            public void onResult(String response) {
                LoadingDialog.hideLoading();
                if (SdkSession.getInstance().isIdentityVerified()){
                    doPay(null);
                }else{
                    AuthGate.checkAuthOnly(activity, new Runnable() {
                        @Override
                        public void run() {
                            doPay(null);
                        }
                    });
                }
            }

            @Override
            public void onError(int i, String errorMessage) {
                LoadingDialog.hideLoading();
                ToastUtil.showToast(activity, errorMessage);
            }
        });
    }

    /**
     * Creates a new handler for the current payType on each call. couponPsw is null on the first
     * attempt and carries the password typed in the security dialog on a retry; an empty value is
     * not passed on.
     */
    private void doPay(String couponPsw) {
        PayHandlerFactory factory = new PayHandlerFactory(this);
        BasePay basePay = factory.createHandler(payType);
        basePay.setCallback(new PayCallback(){
            @Override
            public void showSuccess(String msg, String tips, boolean requireCoupon) {
                ToastUtil.showToast(getActivity(), tips);
                PayResultDispatcher.dispatchResult(msg,true );
                if (!requireCoupon && isCouponRequired()) {
                    showSetPasswordHint();
                }
            }

            @Override
            public void showError(int code, String tips, boolean payTypeError) {
                if (code == 413) {//密码错误
                    showPasswordError();
                }else{
                    ToastUtil.showToast(getActivity(), tips);

                    // A failure result is dispatched only when the handler flags payTypeError;
                    // other errors end with the toast.
                    if (payTypeError) {
                        PayResultDispatcher.dispatchResult(tips,false );
                    }
                    // After the toast, code 412 opens password entry, and a password entered there
                    // retries doPay() with it.
                    if (code == 412) {
                        openPasswordSetting();
                    }
                }
            }
        });

        if (!TextUtils.isEmpty(couponPsw)){
            basePay.setCouponCode(couponPsw);
        }

        basePay.startPay();
    }

    /**
     * The left button opens a customer page in a web dialog, keyed by the session app id; the
     * right button reopens password entry for another try.
     */
    final void showPasswordError() {
        final SmallTipDialog dialog = new SmallTipDialog(getActivity());
        dialog.show();
        dialog.setTipText("支付密码不正确");
        dialog.setLeftText("忘记密码");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                String url = "http://gm.sdkvendor.example/function/getCustomer.do?gameId=" + SdkSession.getInstance().getAppId() + "&os=Android";
                WebFloatDialog.showUrl(getActivity(), url);
            }
        });
        dialog.setRightText("重新输入");
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openPasswordSetting();
            }
        });
    }

    /**
     * Cancelling does nothing, so the payment ends there.
     */
    final void openPasswordSetting() {
        SecurityPasswordDialog.showSecurityConfirm(getActivity(), new PasswordCallback() {
            @Override
            public void onPasswordEntered(String password) {
                doPay(password);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The left button only dismisses; the right opens the set-password dialog with no callback
     * passed.
     */
    final void showSetPasswordHint() {
        final SmallTipDialog dialog = new SmallTipDialog(getActivity());
        dialog.show();
        dialog.setTipText("确保您的钱包安全,是否需要设置支付密码");
        dialog.setRightText("设置");
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openPasswordVerify();
            }
        });
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    final void openPasswordVerify() {
        SecurityPasswordDialog.showSetPassword(getActivity(), null);
    }

    /**
     * True for the two coin channels or whenever a coupon is selected; showSuccess() uses it, with
     * requireCoupon false, to show the set-password hint.
     */
    final boolean isCouponRequired() {
        return (payType == 20 || payType == 24 || getSelectedCoupon() != null);
    }

    public void dismissView() {
        view.dismiss();
    }
}
