/*
 * Shows a six-digit keypad dialog with three modes: 0 collects a new password, 1 asks for it again
 * and saves it to the server, and 2 collects the password for a payment. Digits live in a
 * SparseIntArray keyed by position 0 to 5 beside matching dot images, and the sixth digit triggers
 * onDigitsComplete. createDialog chains the flow: a mode 0 result opens a mode 1 dialog seeded
 * with the first entry, so only mode 1 and 2 results reach the caller. The close button reports a
 * cancel from any mode.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import com.weldeno.account.SdkSession;
import com.weldeno.base.ThemedDialog;
import com.weldeno.callback.ResultListener;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtil;

public class SecurityPasswordDialog extends ThemedDialog {

    private TextView submitButton;
    private SparseArray<ImageView> dotViews;
    private SparseIntArray digits;
    private int dotDrawableId;
    private TextView titleView;
    private SparseArray<View> numberViews;
    private int mode; //0 设置支付密码 1 二次确认支付密码 2输入支付密码
    private String firstPassword; //用于二次确认
    PasswordCallback callback;

    /**
     * Landscape sessions get a width of 480. The collections are sized for six dots, six digits
     * and ten keys, and are filled once the views are bound.
     */
    public SecurityPasswordDialog(Activity activity, int mode) {
        super(activity);
        if (SdkSession.getInstance().isLandscape()) {
            setWidth(480);
        }
        this.mode = mode;
        dotViews = new SparseArray<ImageView>(6);
        digits = new SparseIntArray(6);
        numberViews = new SparseArray<View>(10);
        dotDrawableId = getResourceId("drawable", "ch_shape_pay_security_black_dot");
    }

    public void setFirstPassword(String pwd){
        this.firstPassword = pwd;
    }

    /**
     * titleView is assigned in initViews, so createDialog calls this only after show().
     */
    public void setTitleText(String text){
        titleView.setText(text);
    }

    @Override
    public String getLayoutName() {
        return "ch_dialog_pay_security_set";
    }

    @Override
    public void initViews() {
        submitButton = findView("ch_dialoog_pay_security_set_retry");
        titleView = findView("ch_dialoog_pay_security_set_title");

        //密码框
        for (int i = 0; i < 6; i++) {
            ImageView dot = findView("ch_dialoog_pay_security_set_dot_" + i);
            dotViews.put(i, dot);
        }

        //设置键盘
        for (int i = 0; i < 10; i++) {
            // Copied into a final local so each key's listener captures its own digit.
            final int digit = i;
            View numberView = findView("ch_dialoog_pay_security_set_num_" + i);
            numberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   addDigit(digit);
                }
            });
            numberViews.put(i, numberView);
        }
        findView("ch_dialoog_pay_security_set_num_del").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDigit();
            }
        });

        //设置关闭按钮
        findView("ch_dialoog_pay_security_set_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(callback != null){
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Removes the last digit and blanks its dot; with nothing entered it only disables submit.
     * Digits are stored at keys 0 upward with no gaps, so size() minus one is the last key.
     */
    final void deleteDigit(){
        disableSubmit();
        int deleteIndex = digits.size();
        if (deleteIndex > 0) {
            digits.delete(deleteIndex - 1);
            dotViews.get(deleteIndex -1).setImageResource(0);
        }
    }

    private void addDigit(int digit) {
        int nextIndex = digits.size();
        if (nextIndex < 6) {
            digits.put(nextIndex, digit);
            dotViews.get(nextIndex).setImageResource(dotDrawableId);
        }
        // nextIndex 5 means the sixth digit was just stored. Once six are held, further digit
        // presses change nothing, e.g. after a failed save only delete or the submit button act on
        // them.
        if (nextIndex == 5){
            onDigitsComplete();
        }
    }

    /**
     * Joins keys 0 to 5, e.g. presses 1,2,3,4,5,6 give "123456", then acts by mode: 0 closes and
     * reports, 1 checks against the first entry before saving, and 2 closes and reports.
     */
    final void onDigitsComplete(){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(digits.get(i));
        }
        String pwd = sb.toString();
        if(mode == 0){
            dismiss();
            if(callback != null) {
                callback.onPasswordEntered(pwd);
            }
        }else if(mode == 1){
            // A mismatch clears all six digits and keeps the dialog open for another try. A
            // firstPassword that was never set is null and never matches.
            if(!pwd.equals(firstPassword)){
                ToastUtil.showToast(activity,"请输入相同的支付密码");
                clearDots();
            }else {
                setPayPassword(pwd);
            }
        }else{
            //输入支付密码模式
            returnResult(pwd);
        }
    }

    private void clearDots(){
        digits.clear();
        for (int i = 0; i < 6; i++) {
            dotViews.get(i).setImageResource(0);
        }
    }

    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    private void returnResult(String pwd) {
        dismiss();
        if(callback != null) {
            callback.onPasswordEntered(pwd);
        }
    }

    /**
     * Success closes the dialog and reports the password. Failure shows the server message and
     * keeps the digits, arming submit so they can be resent without retyping.
     */
    private void setPayPassword(final String pwd) {
        LoadingDialog.showLoading(activity);
        PayApi.setPayPassword(getContext(), pwd, new ResultListener<JSONObject>() {

            @Override
            public void onResult(JSONObject result) {
                LoadingDialog.hideLoading();
                dismiss();
                ToastUtil.showToast(getContext(), "支付密码设置成功");
                if(callback != null) {
                    callback.onPasswordEntered(pwd);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LoadingDialog.hideLoading();
                ToastUtil.showToast(getContext(), errorMsg);
                enableSubmit();
            }
        });
    }

    /**
     * Shows the button text and re-runs completion with the stored digits. The listener disarms
     * itself first, so a second tap does nothing until the next failure arms it again.
     */
    final void enableSubmit() {
        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableSubmit();
                onDigitsComplete();
            }
        });
    }

    final void disableSubmit() {
        submitButton.setText("");
        submitButton.setOnClickListener(null);
    }

    /**
     * 设置支付密码弹框
     */
    public static void showSetPassword(Activity activity,PasswordCallback callback){
        // Starts the set-then-confirm chain; the caller hears back only after the confirmed
        // password is saved, or on a cancel.
        createDialog(activity, callback, 0);
    }

    /**
     * 安全确认弹框
     */
    public static void showSecurityConfirm(Activity activity,PasswordCallback callback){
        // A single entry whose password goes straight to the callback without a server call.
        createDialog(activity, callback, 2);
    }

    /**
     * Each wrapper captures its own mode, and the caller's callback is passed down unchanged to
     * the confirm dialog, whose wrapper forwards the saved password.
     */
    static SecurityPasswordDialog createDialog(final Activity activity, final PasswordCallback callback, final int mode) {
        SecurityPasswordDialog dialog = new SecurityPasswordDialog(activity,mode);
        dialog.setCallback(new PasswordCallback() {
            @Override
            public void onPasswordEntered(String password) {
                if(mode == 0) {
                    SecurityPasswordDialog dialog = createDialog(activity, callback,1);
                    dialog.setFirstPassword(password);
                }
                else {
                    if(callback != null){
                        callback.onPasswordEntered(password);
                    }
                }
            }

            @Override
            public void onCancel() {
                if(callback != null){
                    callback.onCancel();
                }
            }
        });
        dialog.show();
        dialog.setTitleText(mode == 0 ? "设置支付密码" : (mode == 1 ? "确认支付密码" : "支付安全确认"));
        return dialog;
    }
}
