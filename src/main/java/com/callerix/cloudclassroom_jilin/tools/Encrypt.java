/*
 * Encrypts the info string with DES in ECB mode with PKCS5 padding, stores it as Base64 without
 * line breaks, and hands it back still encrypted; readers must give decrypt the same key and the
 * same Base64 flags.
 */
package com.callerix.cloudclassroom_jilin.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The logged-in user's info (system_uuid:user_id:uuid:status:realname:avatar:is_class_teacher:clientid),
 * kept DES-encrypted (Base64) in the "config" preferences. It is saved under the key the fragments
 * decrypt it with.
 */
public class Encrypt {
	private static final String KEY = "CloudStudy";
	private static final String PREF = "user_info";

	/**
	 * commit writes synchronously, so the info is in place when this returns.
	 */
	public static void saveUserInfo(Context ctx, String info) throws Exception {
		prefs(ctx).edit().putString(PREF, Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, KEY).doFinal(info.getBytes("UTF-8")), Base64.NO_WRAP)).commit();
	}

	/**
	 * The stored (still encrypted) info, or null.
	 */
	public static String getUserInfo(Context ctx) {
		return prefs(ctx).getString(PREF, null);
	}

	public static void deleteUserInfo(Context ctx) {
		prefs(ctx).edit().remove(PREF).commit();
	}

	public static String decrypt(String key, String data) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec takes only the first eight bytes of the key, so keys that differ only after
		// those bytes decrypt alike.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
	}
}
