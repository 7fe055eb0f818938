/*
 * Turns a Serializable subclass instance into a Base64 string, using Java serialization and then
 * AES in CBC mode, and turns such a string back into an object. save and load must get the same
 * password string, because its bytes are used directly as the key, and both always use the same
 * IV.
 */
package com.galsatro.callrecorder.database;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureSerializable {
	static final String kAlgo = "AES";
	static final String kAlgoPadding = "AES/CBC/ISO10126Padding";

	private final static byte[] kIV = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10};
	private final static IvParameterSpec kIVSpec = new IvParameterSpec(kIV);

	/**
	 * Returns null for empty input. If decryption fails, decrypted stays null, the second step
	 * then throws, the exception is caught, and null is returned too.
	 */
	protected static SecureSerializable load(String base64, String p) {
		if (base64.isEmpty()) {
			return null;
		}

		byte[] encoded = Base64.decode(base64, Base64.DEFAULT);
		byte[] decrypted = null;

		try {
			Cipher c = Cipher.getInstance(kAlgoPadding);
			c.init(Cipher.DECRYPT_MODE, key(p), kIVSpec);
			decrypted = c.doFinal(encoded);
		} catch (Exception e) {
			e.printStackTrace();
		}


		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(decrypted);
			ObjectInputStream ois = new ObjectInputStream(bais);
			SecureSerializable prefObj = (SecureSerializable) ois.readObject();

			ois.close();
			bais.close();

			return prefObj;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Serializes the whole object, including subclass fields, so subclasses must implement
	 * Serializable.
	 */
	public String save(String p) {
		byte[] serialized = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(this);

			oos.close();
			baos.close();

			serialized = baos.toByteArray();
		} catch (Exception ignored) {

		}


		byte[] encrypted = null;
		try {
			Cipher c = Cipher.getInstance(kAlgoPadding);
			c.init(Cipher.ENCRYPT_MODE, key(p), kIVSpec);
			encrypted = c.doFinal(serialized);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Base64.encodeToString(encrypted, Base64.DEFAULT);
	}

	private static Key key(String s) {
		// The password's bytes in the platform default charset become the raw key. AES accepts
		// only 16, 24 or 32 bytes, so any other length fails in Cipher.init.
		return new SecretKeySpec(s.getBytes(),kAlgo);
	}
}
