/*
 * Gives the app a device id that survives reinstalls and cleared data. GetDeviceId first asks
 * GetId for a stored id. Only when none comes back does it derive one from the Android id, the
 * Wi-Fi MAC, the telephony device id or a random UUID, and then store it through SaveDeviceId.
 * Copies are kept in the "DeviceId" preferences and in a file on external storage, and GetId
 * copies whichever one it finds into the other store. Encryption and decryption share one key, IV
 * and cipher setup, so they must change together.
 */
package com.meltavel;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

// The device id is kept DES-encrypted and Base64-encoded in preferences and on the SD card.
public class DeviceIdHelper {
	/**
	 * File name joined to the external storage root that GetSDCard returns.
	 */
	private static final String sd_file = "/fishdevice.dat";
	/**
	 * A fixed IV shared by encrypt and decrypt; changing it or KEY makes already stored ids
	 * undecryptable, and GetId then returns null.
	 */
	private static final byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };
	private static final String KEY = "DEVICE_ID_KEY_PLACEHOLDER";

	/**
	 * When encryption or writing fails, the exception is printed and the id is not saved, while
	 * GetDeviceId still returns the plain id.
	 */
	private static void SaveDeviceId(String str) {
		try {
			// DESKeySpec uses only the first 8 bytes of the key bytes.
			SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes()));

			IvParameterSpec iv_spec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, iv_spec);
			byte[] byte_str = cipher.doFinal(str.getBytes());

			str = Base64.encodeToString(byte_str, Base64.DEFAULT);
			SaveLocal(str);
			SaveSDCard(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes only when the key is absent, so an existing stored id is never overwritten.
	 */
	private static void SaveLocal(String device_id) {
		SharedPreferences sp = NativeInterface.activity
				.getSharedPreferences("DeviceId", Context.MODE_PRIVATE);
		if (sp != null) {
			if (!sp.contains("STRING_KEY")) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("STRING_KEY", device_id);
				editor.commit();
			}
		}
	}

	/**
	 * Like SaveLocal, this never replaces an existing file; writeUTF stores a two-byte length
	 * followed by modified UTF-8, which readUTF in GetId expects.
	 */
	private static void SaveSDCard(String device_id) throws Exception {
		String sd_card_path = NativeInterface.GetSDCard();
		if (!sd_card_path.equals("no sd card")) {
			File file = new File(sd_card_path + sd_file);
			if (!file.exists()) {
				DataOutputStream os = new DataOutputStream(
						new FileOutputStream(file));
				try {
					os.writeUTF(device_id);
					os.flush();
				} finally {
					os.close();
				}
			}
		}
	}

	/**
	 * Returns the decrypted id, or null when neither store holds one or decoding or decryption
	 * throws.
	 */
	private static String GetId() {
		String device_str = null;
		try {
			SharedPreferences sp = NativeInterface.activity
					.getSharedPreferences("DeviceId", Context.MODE_PRIVATE);
			// Preferences take priority, and the file is read only when the preference key is
			// absent.
			if (sp != null && sp.contains("STRING_KEY")) {
				device_str = sp.getString("STRING_KEY", "");
			}
			if (device_str == null) {
				String sd_card_path = NativeInterface.GetSDCard();
				if (sd_card_path.equals("no sd card")) {
					device_str = null;
				} else {
					File file = new File(sd_card_path + sd_file);
					if (file.exists()) {
						DataInputStream is = new DataInputStream(
								new FileInputStream(file));
						try {
							device_str = is.readUTF();
						} finally {
							is.close();
						}
					}

				}
			}

			// Saving the still-encrypted text again restores whichever store was missing, and both
			// savers skip a store that already holds a value.
			if (device_str != null) {
				SaveLocal(device_str);
				SaveSDCard(device_str);
				byte[] data = Base64.decode(device_str, Base64.DEFAULT);
				SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes()));

				IvParameterSpec iv_spec = new IvParameterSpec(iv);
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, key,
						iv_spec);

				data = cipher.doFinal(data);
				// Uses the platform default charset, matching str.getBytes() in SaveDeviceId.
				device_str = new String(data);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// an id that could not be read or decrypted is no id
			device_str = null;
		}
		return device_str;
	}

	/**
	 * Fallback order: stored id, ANDROID_ID, Wi-Fi MAC, telephony device id, random UUID. The
	 * first non-empty source is saved so later calls find it through GetId.
	 */
	public static String GetDeviceId() {
		String device_id = GetId();
		if (device_id == null || device_id.equals("")) {
			device_id = Settings.Secure.getString(NativeInterface.activity
					.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (device_id == null || device_id.equals("")) {
				WifiManager wifi = (WifiManager) NativeInterface.activity
						.getSystemService(Context.WIFI_SERVICE);
				if (wifi != null && wifi.getConnectionInfo() != null) {
					WifiInfo info = wifi.getConnectionInfo();
					device_id = info.getMacAddress();
					if (device_id != null && !device_id.equals("")) {
						SaveDeviceId(device_id);
						return device_id;
					}
				}
				TelephonyManager tm = (TelephonyManager) NativeInterface.activity
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					device_id = tm.getDeviceId();
				}
				// A telephony id beginning with "what " is treated like an empty one and replaced
				// by a random UUID.
				if (device_id == null || device_id.equals("")
						|| device_id.startsWith("what ")) {
					device_id = UUID.randomUUID().toString();
					if (device_id != null && !device_id.equals("")) {
						SaveDeviceId(device_id);
					}
					else{
						device_id=null;
					}
				} else {
					SaveDeviceId(device_id);
				}
			} else {
				SaveDeviceId(device_id);
			}
		}
		return device_id;
	}

}
