/*
 * Ignores both outcomes of a request; used for the heartbeat, whose reply needs no handling.
 */
package com.weldeno.moduel.game;

import com.weldeno.callback.ResultListener;

import java.util.Map;

class NoOpListener implements ResultListener<Map<String, String>> {
    @Override
    public void onResult(Map<String, String> data) {
    }

    @Override
    public void onError(int resultCode, String data) {
    }
}
