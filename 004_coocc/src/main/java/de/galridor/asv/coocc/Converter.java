package de.galridor.asv.coocc;

/**
 * Turns the 4-byte groups of the dump files back into ints. The preparers write every int
 * with the high byte first, as DataOutputStream.writeInt does.
 */
public class Converter {

	// static utility class, not meant to be instantiated
	protected Converter() {
	}

	// reads the int starting at b[offset]
	public static int bytesToInt(byte[] b, int offset) {
		return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16)
				| ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
	}

	public static int bytesToInt(byte[] b) {
		return bytesToInt(b, 0);
	}
}
