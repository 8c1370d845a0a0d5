package app.chat;

/** The protocol's Base64 codec under the name RegisterRequest uses: the same as {@link CodecUtils}. */
public final class CodecHelper {
	private CodecHelper() {
	}

	public static String encode(byte[] data) {
		return CodecUtils.encode(data);
	}

	public static byte[] decode(byte[] text) {
		return CodecUtils.decode(text);
	}
}
