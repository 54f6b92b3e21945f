/*
 * Byte-wise RC4 stream cipher that keeps its permutation and two indices between calls.
 */
package encode;

/*
 * RC4流加密
 */
public class RC4 {
	private byte[] state = new byte[256];
	private int x;
	private int y;

	/**
	 * 用密钥初始化状态（KSA）
	 */
	public void setKey(byte[] key) {
		for (int i = 0; i < 256; i++)
			state[i] = (byte) i;
		int j = 0;
		for (int i = 0; i < 256; i++) {
			// Key bytes are reused cyclically through i % key.length. setKey also restarts the
			// stream by zeroing x and y below.
			j = (j + (state[i] & 0xff) + (key[i % key.length] & 0xff)) & 0xff;
			byte t = state[i];
			state[i] = state[j];
			state[j] = t;
		}
		x = 0;
		y = 0;
	}

	/**
	 * 与密钥流异或；解密也用此方法
	 */
	public byte[] encrypt(byte[] data) {
		// State carries over between calls, so encrypting in two pieces equals encrypting at once.
		// Decrypting needs a fresh setKey with the same key and the bytes fed in the same order.
		byte[] out = new byte[data.length];
		for (int k = 0; k < data.length; k++) {
			x = (x + 1) & 0xff;
			y = (y + (state[x] & 0xff)) & 0xff;
			byte t = state[x];
			state[x] = state[y];
			state[y] = t;
			out[k] = (byte) (data[k] ^ state[((state[x] & 0xff) + (state[y] & 0xff)) & 0xff]);
		}
		return out;
	}
}
