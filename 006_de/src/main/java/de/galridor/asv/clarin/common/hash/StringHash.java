package de.galridor.asv.clarin.common.hash;

public class StringHash {
	
	/**
	 * Delegates to String.hashCode, which unlike getHash can return negative values.
	 */
	public int getHashNew(String _str) {
		int hash = _str.hashCode();  
		return hash;
	}

	public int getHash(String str) {
		int h = 0;
		int off = 0;
		char val[] = str.toCharArray();
		int wholeLen = val.length;

		// strings shorter than 16 chars are hashed over all of their chars,
		// longer ones only over their first 15 chars in this step
		int tmpLen = wholeLen < 16 ? wholeLen : 15;

		// hash over the leading chars
		for (int i = tmpLen; i > 0; i--)
			h = (h * 37) + val[off++];

		// This is going to take effect in the case off the string length is 16
		// or greater,
		// Instead of taking every char into account to create a hash the
		// complexity of the method will be reduced by skipping chars,
		// in relation of the length of the string
		if (wholeLen >= 16) {
			// For example, a 32-char string gives skip 2. After the first 15 chars the loop reads
			// chars 15, 17, ..., 31, which is nine chars.
			int skip = wholeLen / 16;

			for (int i = wholeLen; i > 15; i -= skip) {
				h = (h * 39) + val[off];
				off += skip;
			}
		}

		return (h < 0) ? -h : h;
	}
}
