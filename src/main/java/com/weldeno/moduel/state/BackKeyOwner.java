package com.weldeno.moduel.state;

/**
 * Receives the back key released on a dialog that uses BackKeyListener.
 */
interface BackKeyOwner {
	/**
	 * Each implementation decides what closing by the back key means, up to exiting.
	 */
	void onBackKey();
}
