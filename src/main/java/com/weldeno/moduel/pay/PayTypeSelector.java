/*
 * Builds a pay-type chooser whose list adapter reads this object's package-private fields
 * directly. The constructor inflates the layout, but nothing is listed until setup stores balance,
 * bonus and the selection and attaches a fresh adapter. A tap only notifies the listener, so
 * changing the selection means calling setup again.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

import com.weldeno.util.ViewUtils;

public class PayTypeSelector {

    Context context;
    int balance;
    int bonus;
    int selectedType;
    PayTypeListener listener;
    /**
     * Values are pay-type codes, keyed by row position.
     */
    SparseIntArray payTypes;
    private View rootView;
    private ListView listView;
    private PayTypeAdapter typeAdapter;

    public PayTypeSelector(Activity context, SparseIntArray payTypes) {
        this.context = context;
        this.payTypes = payTypes;
        rootView = View.inflate(context, ViewUtils.getLayoutId(context, "ch_layout_new_pay_select_type"), null);
        listView = (ListView) rootView.findViewById(ViewUtils.getIdResId(context, "ch_layout_new_pay_select_type_list"));
    }

    public View getRootView() {
        return rootView;
    }

    public void setup(int balance, int bonus, int selectedType) {
        this.balance = balance;
        this.bonus = bonus;
        this.selectedType = selectedType;
        typeAdapter = new PayTypeAdapter(this);
        listView.setAdapter(typeAdapter);
    }

    public void setTypeListener(PayTypeListener l) {
        listener = l;
    }
}
