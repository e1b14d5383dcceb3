/*
 * Stand-in for lidroid xUtils 2.x ResponseInfo: the result handed to a RequestCallBack.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;
}
