/*
 * Receives the pay-type code of the row the user tapped.
 */
package com.weldeno.moduel.pay;

public interface PayTypeListener {
    void onTypeSelected(int type);
}
