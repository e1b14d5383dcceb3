/*
 * Receives the item of a menu row whose action was taken.
 */
package com.weldeno.moduel.floatview;

interface MenuActionListener {
	void onAction(MenuItem item);
}
