/*
 * Holds the outcome of a blocking request: a server or local error code, a message and the parsed
 * data; success means code 200.
 */
package com.weldeno.callback;

import org.apache.http.HttpStatus;

public class SyncResult<Result> {

    public int code;
    public String message;
    public Result data;

    public SyncResult() {
    }

    @Override
    public String toString() {
        return " RequestSyncResult: code_" + code + ", msg_" + message + ", obj_" + data;
    }

    public boolean isSuccess(){
        return code == HttpStatus.SC_OK;
    }
}
