/*
 * Drives the heartbeat receiver directly with the "ch_game_heart" intent after placing the
 * session's start time at chosen ages, then reads the token and start time back. A logged-in
 * session is needed first so there is a token to compare, and the three cases run in order, each
 * starting from the token the previous one left.
 */
package com.weldeno.moduel.game;

import static com.weldeno.api.CoreTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.weldeno.account.SdkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The heartbeat refreshes the token once it is 29 minutes old, or when the clock went back. */
@RunWith(RobolectricTestRunner.class)
public class CoreHeartRulesTest {

	@After
	public void tearDown() {
		SdkSession.clear();
	}

	@Test
	public void heartbeatRefreshesOnlyAnAgedToken() {
		Activity activity = activity();
		SdkSession.initContext(activity);
		login();
		SdkSession session = SdkSession.getInstance();
		String token = session.getToken();
		HeartReceiver receiver = HeartReceiver.getInstance(true);

		// 1,700,000 ms is 28 min 20 s, just under the 29-minute (1,740,000 ms) limit, so neither
		// the token nor the start time may change.
		long fresh = System.currentTimeMillis() - 1700000L;
		session.setStartTime(fresh);
		receiver.onReceive(activity, new Intent("ch_game_heart"));
		// Gives any asynchronous refresh a second to land, so the unchanged token is a real result
		// and not just an early read.
		idleFor(1000);
		assertEquals(token, session.getToken());
		assertEquals(fresh, session.getStartTime());

		// 1,760,000 ms is 29 min 20 s, past the limit, so a new token must arrive.
		session.setStartTime(System.currentTimeMillis() - 1760000L);
		receiver.onReceive(activity, new Intent("ch_game_heart"));
		waitFor(() -> !token.equals(session.getToken()));
		final String refreshed = session.getToken();

		// A start time one minute in the future can only mean the clock went back, so this also
		// forces a refresh.
		session.setStartTime(System.currentTimeMillis() + 60000L);
		receiver.onReceive(activity, new Intent("ch_game_heart"));
		waitFor(() -> !refreshed.equals(session.getToken()));
		// The refresh must also pull the start time back to now or earlier.
		assertTrue(session.getStartTime() <= System.currentTimeMillis());
		HeartReceiver.clearInstance();
	}
}
