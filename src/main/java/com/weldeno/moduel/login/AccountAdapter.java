/*
 * Adapter for the drop-down of saved accounts. getView builds each row, marks the row whose
 * username equals selectedAccount and wires its delete button. removeAccount deletes the account
 * from UserDao, removes it from the list the adapter shares with its creator, refreshes the rows
 * and then tells the AccountRemovedListener.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserDao;
import com.weldeno.util.ViewUtils;

import java.util.List;

/**
 * 已保存账号的下拉列表
 */
public class AccountAdapter extends BaseAdapter {
    private Activity activity;
    private List<AccountInfo> accounts;
    private AccountRemovedListener listener;
    /**
     * Compared with each row's username; null or an unmatched value marks no row.
     */
    private String selectedAccount;

    public AccountAdapter(Activity activity, List<AccountInfo> accounts, AccountRemovedListener listener) {
        this.activity = activity;
        this.accounts = accounts;
        this.listener = listener;
    }

    /**
     * 当前输入框中的账号，列表中标出
     */
    public void setSelectedAccount(String account) {
        selectedAccount = account;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The orientation is read only when a new row is inflated; recycled rows keep the
            // layout they were made with.
            String layout = SdkSession.getInstance().isLandscape() ? "ch_dialog_login_pop_item_land" : "ch_dialog_login_pop_item";
            convertView = LayoutInflater.from(activity).inflate(ViewUtils.getLayoutId(activity, layout), parent, false);
            holder = new ViewHolder(this);
            holder.checkIcon = ViewUtils.findView(convertView, ViewUtils.getIdResId(activity, "ch_list_dot"));
            holder.nameText = ViewUtils.findView(convertView, ViewUtils.getIdResId(activity, "ch_list_username"));
            holder.deleteView = ViewUtils.findView(convertView, ViewUtils.getIdResId(activity, "ch_list_delete"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AccountInfo info = accounts.get(position);
        holder.nameText.setText(info.username);
        // The dot is set INVISIBLE rather than GONE, so rows keep the same alignment whether or
        // not they are marked.
        holder.checkIcon.setVisibility(info.username.equals(selectedAccount) ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on every bind because rows are recycled, so the click always
        // removes the account the row shows now.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAccount(info);
            }
        });
        return convertView;
    }

    /**
     * 删除本地保存的账号，列表与登录框共用同一个账号列表
     */
    final void removeAccount(AccountInfo info) {
        // Storage is cleared first, then the shared list, so the list and UserDao match before the
        // adapter redraws.
        UserDao.removeUserByName(activity, info.username);
        accounts.remove(info);
        notifyDataSetChanged();
        // The second argument tells the listener whether the last saved account has just been
        // removed.
        listener.onAccountRemoved(info.username, accounts.isEmpty());
    }
}
