/*
 * Back, refresh and retry actions of a web page controller.
 */
package com.weldeno.moduel.floatview;

public interface WebPage {
    void goBack();

    void refresh();

    boolean retryLoad();
}
