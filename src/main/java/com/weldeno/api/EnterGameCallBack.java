/*
 * Callback pair telling whether uploading role information succeeded or was rejected.
 */
package com.weldeno.api;

public interface EnterGameCallBack {

	/**
	 * 上传角色信息成功调用该方法.
	 */
	void success();

	/**
	 * 上传角色信息未通过时调用该方法.
	 * 
	 */
	void exit();
}
