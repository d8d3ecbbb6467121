package com.albevex.core.util;

import com.albevex.core.libs.telephony.TelephonyInfoCollector;
import com.albevex.libs.crypto.AesCipher;
import com.albevex.libs.crypto.Md5Hasher;

public final class ValidationStore {
	/**
	 * False when no device identifier is available. Otherwise compares the value stored under the
	 * derived key.
	 */
	public static boolean verify(String id) {
		String[] keyParts = deriveKeyParts(id);
		if (keyParts[0] == null) {
			return false;
		} else {
			String saved = AppSettings.getInstance().getStringOrDefault(keyParts[0], "");
			boolean result = saved != null && saved.equals(keyParts[1]);
			return result;
		}
	}

	public static void store(String id) {
		String[] keyParts = deriveKeyParts(id);
		// Does nothing when there is no device identifier.
		if (keyParts[0] != null)
			AppSettings.getInstance().save(keyParts[0], keyParts[1], 4);
	}

	public static String[] deriveKeyParts(String id) {
		String did = DebugLog.getDeviceIdentifier(TelephonyInfoCollector.context);
		String[] keyParts = buildKeyParts(id, did);
		return keyParts;
	}

	/**
	 * Both entries stay null if did is null or empty. The key comes from encrypting and MD5-hexing
	 * did (plus "_" and id), and the value is the same two steps applied to the key. If hashing
	 * throws, the encrypted text is kept.
	 */
	public static String[] buildKeyParts(String id, String did) {
		String[] keyParts = new String[2];
		if (did != null && !did.equals("")) {
			if (id != null) did += "_" + id;
			did = AesCipher.getInstance().encryptString(did);
			try {
				byte[] in = did.getBytes();
				byte[] out = Md5Hasher.md5Hex(in);
				did = new String(out);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			String val = AesCipher.getInstance().encryptString(did);
			try {
				byte[] in = val.getBytes();
				byte[] out = Md5Hasher.md5Hex(in);
				val = new String(out);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			keyParts[0] = did;
			keyParts[1] = val;
		}
		return keyParts;
	}
}
