/*
 * Renders the selector's pay-type codes as list rows, reading balance, bonus, selection and
 * listener straight from the PayTypeSelector it was given, at each bind. Each row shows the
 * channel name, a remaining count for codes 24 and 20, and, for the selected code, a highlighted
 * name with a visible check image. Tapping a row passes its code to the selector's listener.
 */
package com.weldeno.moduel.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.util.ViewUtils;

class PayTypeAdapter extends BaseAdapter {
    final PayTypeSelector selector;

    PayTypeAdapter(PayTypeSelector payTypeSelector) {
        selector = payTypeSelector;
    }

    @Override
    public Object getItem(int position) {
        return getTypeAt(position);
    }

    @Override
    public int getCount() {
        // A null array gives an empty list.
        return selector.payTypes == null ? 0 : selector.payTypes.size();
    }

    /**
     * SparseIntArray.get looks up by key, not by index, so rows assume keys 0 to size-1; a missing
     * key reads as 0.
     */
    public Integer getTypeAt(int position) {
        return selector.payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their earlier state, so every view below is set on each bind,
        // including both visibility branches.
        int layoutId = ViewUtils.getLayoutId(selector.context, "ch_layout_new_pay_select_type_item");
        if (convertView == null) {
            convertView = View.inflate(selector.context, layoutId, null);
        }
        TextView descText = (TextView) convertView.findViewById(ViewUtils.getIdResId(selector.context, "ch_dialog_pay_select_type_des"));
        TextView nameText = (TextView) convertView.findViewById(ViewUtils.getIdResId(selector.context, "ch_dialog_pay_select_type_name"));
        ImageView checkBox = (ImageView) convertView.findViewById(ViewUtils.getIdResId(selector.context, "ch_dialog_pay_select_type_img"));

        final int type = getTypeAt(position);
        nameText.setText(PayChannelNames.getChannelName(type));
        // 24 shows bonus and 20 shows balance, e.g. bonus 3 reads "剩余:3个". Other codes hide the
        // line entirely.
        if (type == 24) {
            descText.setVisibility(View.VISIBLE);
            descText.setText("剩余:" + selector.bonus + "个");
        } else if (type == 20) {
            descText.setVisibility(View.VISIBLE);
            descText.setText("剩余:" + selector.balance + "个");
        } else {
            descText.setVisibility(View.GONE);
        }
        if(type == selector.selectedType){
            nameText.setTextColor(selector.context.getResources().getColor(ViewUtils.getColorId(selector.context, "ch_green")));
            checkBox.setVisibility(View.VISIBLE);
        }else{
            nameText.setTextColor(selector.context.getResources().getColor(ViewUtils.getColorId(selector.context, "ch_dialog_text_normal")));
            checkBox.setVisibility(View.INVISIBLE);
        }

        // Rebound on each bind so a recycled row reports its current code; the adapter never
        // changes selectedType itself.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selector.listener != null) {
                    selector.listener.onTypeSelected(type);
                }
            }
        });
        return convertView;
    }
}
