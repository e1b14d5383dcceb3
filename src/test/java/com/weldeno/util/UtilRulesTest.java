/*
 * Pins the contracts of the util helpers: CryptoUtils hashing, RSA signing and Base64 edge cases,
 * ResponseJson field access, and where ApkUtils finds the SourceInfo version. It also covers
 * InputValidator's length and prefix limits, and ViewUtils.debounceClick's blocking window, which
 * is driven by the main looper's clock.
 */
package com.weldeno.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void md5IsUpperCaseHex() {
		// Expects 32 uppercase hex digits, and for null an empty string rather than an exception.
		assertEquals("E10ADC3949BA59ABBE56E057F20F883E", CryptoUtils.md5("123456"));
		assertEquals("", CryptoUtils.md5(null));
	}

	@Test
	public void signRsaVerifiesWithThePublicKey() throws Exception {
		// Generates a fresh 1024-bit pair; the private key's encoded form is PKCS#8, and it is
		// passed as Base64 text, the form signRsa takes.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String key = CryptoUtils.base64EncodeBytes(pair.getPrivate().getEncoded());

		String signed = CryptoUtils.signRsa("partner=\"2088\"&total_fee=\"1.00\"", key);

		// Verifying with SHA1withRSA and the public key shows that signRsa signs the UTF-8 bytes
		// with that algorithm and Base64-encodes the result.
		Signature verifier = Signature.getInstance("SHA1WithRSA");
		verifier.initVerify(pair.getPublic());
		verifier.update("partner=\"2088\"&total_fee=\"1.00\"".getBytes("UTF-8"));
		assertTrue(verifier.verify(CryptoUtils.base64Decode(signed)));
		// A Base64 value that is not a valid private key yields null instead of an exception.
		assertNull(CryptoUtils.signRsa("data", "bm90IGEga2V5"));
	}

	@Test
	public void base64OfEmptyInputIsNull() {
		// Empty input gives null in both directions, while a non-empty string survives a round
		// trip of encode then decode.
		assertNull(CryptoUtils.base64EncodeString(""));
		assertNull(CryptoUtils.base64EncodeBytes(new byte[0]));
		assertNull(CryptoUtils.base64Decode(""));
		assertEquals("abc", CryptoUtils.base64DecodeString(CryptoUtils.base64EncodeString("abc")));
	}

	@Test
	public void responseJsonReadsCodeAndData() throws Exception {
		// A missing code reads as 0, and getDataObject returns null unless data is a JSON object:
		// an array, an array of objects and a string all give null.
		assertEquals(0, ResponseJson.getCode(new JSONObject("{\"msg\":\"x\"}")));
		assertEquals(206, ResponseJson.getCode(new JSONObject("{\"code\":206}")));
		assertNull(ResponseJson.getDataObject(new JSONObject("{\"code\":200,\"data\":[]}")));
		assertNull(ResponseJson.getDataObject(new JSONObject("{\"code\":200,\"data\":[{\"userid\":\"7\"}]}")));
		assertNull(ResponseJson.getDataObject(new JSONObject("{\"code\":200,\"data\":\"ok\"}")));
		assertEquals("7", ResponseJson.getUserId(ResponseJson.getDataObject(
				new JSONObject("{\"code\":200,\"data\":{\"userid\":\"7\"}}"))));
		// getDataArray works the other way round, giving null for an object and the array itself
		// otherwise, here of length 2.
		assertNull(ResponseJson.getDataArray(new JSONObject("{\"data\":{}}")));
		assertEquals(2, ResponseJson.getDataArray(new JSONObject("{\"data\":[1,2]}")).length());
	}

	@Test
	public void sourceVersionComesOnlyFromTheSdksConfigEntry() throws Exception {
		File apk = File.createTempFile("game", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		// The entry sits under assets/other rather than the SDK's assets folder, so
		// getSourceVersion ignores it and reports 0.
		zip.putNextEntry(new ZipEntry("assets/other/SourceInfo.xml"));
		zip.write("<SourceInfo><UserID>1</UserID><SourceID>1</SourceID><Version>2.1</Version></SourceInfo>".getBytes("UTF-8"));
		zip.close();

		assertEquals(0f, ApkUtils.getSourceVersion(RuntimeEnvironment.getApplication(), apk.getPath()), 0);
		apk.delete();
	}

	@Test
	public void inputValidatorChecksPhoneNameAndPassword() {
		// Phone numbers need 11 digits and an accepted prefix, so a number starting 12 fails, as
		// does one of 10 digits. Usernames allow 5 characters but not 4 or 13, and passwords allow
		// 6 but not 5 or 17.
		assertTrue(InputValidator.isPhoneNumber("13812345678"));
		assertFalse(InputValidator.isPhoneNumber("12812345678"));
		assertFalse(InputValidator.isPhoneNumber("1381234567"));
		assertTrue(InputValidator.isValidUsername("abcde"));
		assertFalse(InputValidator.isValidUsername("abcd"));
		assertFalse(InputValidator.isValidUsername("abcdefghijklm"));
		assertTrue(InputValidator.isValidPassword("123456"));
		assertFalse(InputValidator.isValidPassword("12345"));
		assertFalse(InputValidator.isValidPassword("12345678901234567"));
	}

	@Test
	public void debounceClickBlocksUntilTheDelayPasses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = new View(activity);
		view.setId(0x7f0a0001);
		activity.setContentView(view);

		// The first call returns false, meaning the click goes through, and disables the view; a
		// repeat within 500 ms returns true, meaning it is blocked.
		assertFalse(ViewUtils.debounceClick(view, 500, "k"));
		assertFalse(view.isEnabled());
		assertTrue(ViewUtils.debounceClick(view, 500, "k"));

		// Advancing the main looper by 500 ms runs the re-enable, after which a click passes
		// again; a null view is reported as blocked.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(view.isEnabled());
		assertFalse(ViewUtils.debounceClick(view, 500, "k"));
		assertTrue(ViewUtils.debounceClick(null, 500, "k"));
	}
}
