/*
 * Holds one account row's check icon, name and delete views, together with the AccountAdapter that
 * owns the row.
 */
package com.weldeno.moduel.login;

import android.widget.ImageView;
import android.widget.TextView;

 class ViewHolder {

     final AccountAdapter adapter;
     ImageView checkIcon;
    TextView nameText;
    ImageView deleteView;

    ViewHolder(AccountAdapter adapter)
    {
        this.adapter = adapter ;
    }
}
