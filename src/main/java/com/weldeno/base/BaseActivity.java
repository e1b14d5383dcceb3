/*
 * Common Activity base class that adds nothing beyond the platform onCreate.
 */
package com.weldeno.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
