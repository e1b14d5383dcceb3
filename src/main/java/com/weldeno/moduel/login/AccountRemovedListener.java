package com.weldeno.moduel.login;

/**
 * Notified with the removed account and whether the saved account list is now empty.
 */
public interface AccountRemovedListener {
    /**
     * Called only after the account is gone from storage and from the list.
     */
    public void onAccountRemoved(String account, boolean noAccountsLeft);
}
