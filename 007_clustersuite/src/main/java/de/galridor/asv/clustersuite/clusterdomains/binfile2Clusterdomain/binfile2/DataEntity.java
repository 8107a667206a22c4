package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

/**
 * This class represents a Data Entry. The size of the keys can be changed between 1 and 2.<br>
 * In the case of 1 Key a DataEntity can be stored in a BinFile_PK1, in the case of 2 only in a BinFile_PK2.
 *
 */
public class DataEntity implements Cloneable, Comparable<DataEntity> {
	
	private int numberOfKeys;
	/**
	 * Returns the number of keys that a DataEntity uses. For the actual version 1 or 2 keys are allowed.
	 * 
	 * @return Number of used keys
	 */
	public int getNumberOfKeys() {
		return numberOfKeys;
	}
	/**
	 * Sets the number of keys that a DataEntity uses. For the actual version, 1 or 2 keys are allowed.
	 * 
	 * @param number Number of used keys; actually >=1 and <=2
	 */
	public void setNumberOfKeys(int number) {
		// The range 1..2 is checked before the assignment, so an invalid value keeps the previous
		// count. Going from 2 keys to 1 keeps the stored ID2Key but makes getID2Key throw.
		if (number >2) throw new IllegalArgumentException("Actually only 2 Keys implemented");
		if (number <1) throw new IllegalArgumentException("the number of keys must be at least 1");
		numberOfKeys = number;
	}
	/**
	 * Creates a new DataEntity that holds a number of keys. For the actual version 1 or 2 keys are allowed.
	 * @param numOfKeys
	 */
	public DataEntity(int numOfKeys) {
		this.setNumberOfKeys(numOfKeys);
	}
	/**
	 * Creates a deep clone of a DataEntity (deep clone in means of associated data).
	 * 
	 * @see Cloneable
	 */
	protected Object clone() {
		DataEntity result = null;
		try {
			result = (DataEntity)super.clone();		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		result.setID1Key(getID1Key());
		if (getNumberOfKeys()>1) result.setID2Key(getID2Key());
		// The clone always gets its own data array. When the array is longer than the used length,
		// only the used bytes are copied. For example, a 100-byte array with 40 bytes used becomes
		// a 40-byte copy.
		if (getPlainData()!=null) {
			if (getPlainData().length==getPlainData_usedLength()) {
				result.setPlainData((byte[])this.getPlainData().clone(),getPlainData_usedLength());
			} else {
				int length = getPlainData_usedLength();
				byte[] ar = new byte[length];
				System.arraycopy(getPlainData(),0,ar,0,length);
				result.setPlainData(ar,length); 
			}
		}			
		return result;
	}
	
	private byte[] plainData;
	private int plainData_length;

	/**
	 * Returns the plain data field of a DataEntity.<br>
	 * The plain data stream got no length field.<br>
	 * In fact, be carefoully, the field may longer than the real data so use the getPlainData_usedLengt()
	 * function to know, where the real data field ends.
	 * @see #getPlainData_usedLength()
	 * 
	 * @return Returns the plain data in this filedentry.
	 */
	public byte[] getPlainData() {
		return plainData;
	}
	
	public int getPlainData_usedLength() {
		return plainData_length;
	}
	/**
	 * Sets the plain data field of a DataEntity.<br>
	 * The plain data stream got no length field.<br>
	 * In fact, be carefoully, the field may longer than the real data so use the length parameter to define the real data size.<br>
	 * Note: The plaindata field is directly used. (no copy, deep clone)
	 * 
	 * @param plainData the plain data in this filedentry.
	 * @param usedLength the length of the plain data in this filedentry.
	 */
	public void setPlainData(byte[] plainData, int usedLength) {
		// The check runs before the assignment, so a call that throws keeps the previous
		// array and length.
		if (usedLength>plainData.length || usedLength < 0)
			throw new java.lang.IllegalArgumentException("usedLength is longer than given ArrayLength or plainData is null");
		this.plainData = plainData;
		this.plainData_length = usedLength;
	}

	private int ID1Key;
	/**
	 * Returns the primary key.
	 * This key can be also used when you don't use 2 keys.
	 * @return first Key
	 */
	public int getID1Key() {
		return ID1Key;
	}
	/**
	 * Sets the frist, primary unique key.
	 * This key can be also used when you don't use 2 keys.
	 * @param ID1Key new key for this FD
	 */
	public void setID1Key(int ID1Key) {
		this.ID1Key = ID1Key;
	}

	private int ID2Key;

	/**
	 * Returns the second key. Only available when this DataEntity uses 2 keys.
	 * @return second key
	 */
	public int getID2Key() {
		// An entity with a single key rejects both reading and writing of the second key.
		if (getNumberOfKeys()<2) {
			throw new IllegalArgumentException("This DataEntity has no second Key");
		}
		return ID2Key;
	}
	/**
	 * Sets the second key. Only available when this DataEntity uses 2 keys.
	 * @param ID2Key second index dimension
	 */
	public void setID2Key(int ID2Key) {
		if (getNumberOfKeys()<2) {
			throw new IllegalArgumentException("This DataEntity has no second Key");
		}
		this.ID2Key = ID2Key;
	}
	
	/**
	 * Returns the approximate size of memory used in RAM
	 * @return useMemory in Bytes
	 */
	public int getUsedMemory() {		
		// Counts 16 bytes of overhead plus the full array length, not the used length. For
		// example, a 100-byte array with 40 bytes used counts as 116.
		if (this.getPlainData()!= null) return 16+this.getPlainData().length;
		else return 16;
	}

	/**
	 * Orders by the first key, then by the second key only when this entity has two keys and the
	 * first keys are equal. In that case o must also have two keys, because its getID2Key throws
	 * otherwise.
	 */
	public int compareTo(DataEntity o) {
		int result;
		result = Integer.compare(this.getID1Key(), o.getID1Key());
		if ((this.getNumberOfKeys()==2) && (result == 0)) {
				result = Integer.compare(this.getID2Key(), o.getID2Key());
		}
		return result;
	}	
}
