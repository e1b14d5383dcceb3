/*
 * Receives the result of a password dialog: the entered digits or a cancel.
 */
package com.weldeno.moduel.pay;

public interface PasswordCallback {

    void onPasswordEntered(String password);

    void onCancel();
}
