/*
 * Holds one server message; MsgFetchListener always sets httpMethod to get.
 */
package com.weldeno.moduel.floatview;

class FloatMsg {
    public String desc;
    public int type;
    public int msgId;
    public String method;
    public String httpMethod;
}
