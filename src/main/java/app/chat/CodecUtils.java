package app.chat;

import android.util.Base64;

/** The Base64 text form of the protocol's binary fields (standard alphabet, padded, one line). */
public final class CodecUtils {
	private CodecUtils() {
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** Decodes the first length bytes of text. */
	public static byte[] decode(int length, byte[] text) {
		return Base64.decode(text, 0, length, Base64.DEFAULT);
	}

	public static byte[] decode(byte[] text) {
		return decode(text.length, text);
	}
}
