/*
 * Single-method callback through which asynchronous cache reads deliver their string content.
 */
package com.weldeno.moduel.bury;

//结果回调接口，作为onResult的结果回调参数
public interface ResultCallback {
	void onResult(String result);
}
