/*
 * Converts an entity's attribute values between a map, a packed binary record in a DataEntity, and
 * columns of a text line. AttributeOrderInDataEntity fixes the field order of the record, and
 * AttributeOrderInTextLine fixes the column order. initEntityFileBasics must run before any
 * conversion, because it creates both lists and the encode buffer. Entities call
 * expandDataEntityAttributes when reading, and collapsDataEntitieAttributes to write the map back
 * into bytes, which drops the map until the next expand. The subclass supplies the entity type
 * through getEntityType.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile.BinFile;
import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile.DataEntity;
import de.galridor.asv.clustersuite.core.Attribute;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.text.NumberFormatter;

public abstract class BinFile_EntityFile {
	final static String textFileExtension = ".txt";


	/**
	 * Each construction sets the value class on the shared static formatters, so stringToValue
	 * returns Float or Double rather than a generic Number.
	 */
	public BinFile_EntityFile(){
		float_formatter.setValueClass(Float.class);
		double_formatter.setValueClass(Double.class);
		TextFileSeparator="\t";
	};

	/**
	 * The English number format groups by thousands and keeps at most three fraction digits, so
	 * 1234.5678 prints as "1,234.568".
	 */
	final static NumberFormatter float_formatter= new NumberFormatter(NumberFormat.getNumberInstance(Locale.ENGLISH));
	final static NumberFormatter double_formatter= new NumberFormatter(NumberFormat.getNumberInstance(Locale.ENGLISH));

	/**
	 * One reused encode buffer of 4*65536 = 262144 bytes, cleared on each collaps; a longer record
	 * makes put throw BufferOverflowException.
	 */
	ByteBuffer s_convertBuffer;

	ArrayList AttributeOrderInDataEntity;
	ArrayList AttributeOrderInTextLine;


	String TextFileSeparator;
	String TextFileSmallVectorSeparator;
	String TextFileSmallVectorLeadIn;
	String TextFileSmallVectorLeadOut;
	String BinFileBaseName;

	BinFile dataFile;

	String importTextFileBaseName;
	String importTextCharset;
	String importTextFileSettings;
	
	String exportTextFileBaseName;
	String exportTextCharset;
	String exportTextFileSettings;
	
	/**
	 * Null gives the platform default; an illegal or unsupported name also falls back to the
	 * default and prints a note to standard output.
	 */
	static Charset getCharset(String charset) {
		Charset chrset = null;
		try {
			if (charset != null) {
				chrset = Charset.forName(charset);
			} else {
				chrset = Charset.defaultCharset();
			}
		} catch (IllegalCharsetNameException illegalName) {
			chrset = Charset.defaultCharset();
			System.out.println("Charset \"" + charset + "\" illegal; using DefaultCharset(\"" + chrset.displayName() + "\")");
		} catch (UnsupportedCharsetException unsupported) {
			chrset = Charset.defaultCharset();
			System.out.println("Charset \"" + charset + "\" not supported; using DefaultCharset(\"" + chrset.displayName() + "\")");
		}
		return chrset;
	}
	
	/**
	 * Returns one string per text column, in AttributeOrderInTextLine order.
	 */
	String[] extractStringDataFromAttributes(BinFile_Entity entity){

		BinFile_EntityType et=(BinFile_EntityType) this.getEntityType();

		String[] result=new String[AttributeOrderInTextLine.size()];
		Map EntityAttributeValues=entity.getEntityAttributeValues();
		Object newAttributeValue;
		Attribute entityAttribute;
		for (int i=0; i<result.length;i++){
			entityAttribute=(Attribute)AttributeOrderInTextLine.get(i);
			newAttributeValue=entity.getAttributeValue(entityAttribute);
			// When both the value and the default are null, the slot stays null rather than "".
			if ((newAttributeValue!=null)||((newAttributeValue=entityAttribute.getDefaultValue())!=null)){
				try {
					Integer type= new Integer(entityAttribute.getType());
					switch (type) {
					case Attribute.s_AttributeType_Byte:
						result[i]=((Number)newAttributeValue).toString();
						break;
					case Attribute.s_AttributeType_Integer:
						result[i]=((Number)newAttributeValue).toString();
						break;
					case Attribute.s_AttributeType_Long:
						result[i]=((Number)newAttributeValue).toString();
						break;
					case Attribute.s_AttributeType_Float:
						// A ParseException from a formatter is only printed; the empty-string
						// fallback below then fills the slot.
						result[i]=float_formatter.valueToString(newAttributeValue);
						break;
					case Attribute.s_AttributeType_Double:
						result[i]=double_formatter.valueToString(newAttributeValue);
						break;
					case Attribute.s_AttributeType_String:
						result[i]=new String((String)newAttributeValue);
						break;
					case Attribute.s_AttributeType_Boolean:
						// Booleans are held as Boolean, as the binary record is read and written.
						if (((Boolean)newAttributeValue).booleanValue()) result[i]="true";
						else result[i]="false";
						break;
					default:
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// An unknown attribute type also ends up here as "".
				if (result[i]==null) result[i]="";
			}
		}
		return result;
	}
	abstract BinFile_EntityType getEntityType ();

	void initEntityFileBasics(BinFile_EntityType et){
		AttributeOrderInDataEntity= new ArrayList();
		AttributeOrderInTextLine= new ArrayList();

		dataFile=null;

		// Record bytes are big-endian, the ByteBuffer default, in both encode and decode.
		s_convertBuffer = ByteBuffer.allocate(4*65536);

		TextFileSeparator="\t";
		TextFileSmallVectorLeadIn="(";
		TextFileSmallVectorLeadOut=")";
		TextFileSmallVectorSeparator=",";
		BinFileBaseName="";
		exportTextFileBaseName="";
		importTextFileBaseName="";

		exportTextFileSettings="";
		importTextFileSettings="";
	}

	/**
	 * Parses one text field into the attribute's Java type; a null attribute gives null, and a
	 * parse failure or unknown type gives the attribute's default, e.g. "abc" for an Integer
	 * attribute.
	 */
	static Object getAttributeValueByString(String string, Attribute entityAttribute){
		Object newAttributeValue=null;

		if (entityAttribute == null) {
			return null;
		}
		try {
			Integer type= new Integer(entityAttribute.getType());
			switch (type) {
			case Attribute.s_AttributeType_Byte:
				newAttributeValue=new Byte(string);
				break;
			case Attribute.s_AttributeType_Integer:
				newAttributeValue=new Integer(string);
				break;
			case Attribute.s_AttributeType_Long:
				newAttributeValue=new Long(string);
				break;
			case Attribute.s_AttributeType_Float:
				newAttributeValue=float_formatter.stringToValue(string);
				break;
			case Attribute.s_AttributeType_Double:
				newAttributeValue=double_formatter.stringToValue(string);
				break;
			case Attribute.s_AttributeType_String:
				newAttributeValue=new String(string);
				break;
			case Attribute.s_AttributeType_Boolean:
				// Case-insensitive and trimmed: " TRUE " or "1" give true, and anything else gives false.
				string=string.toLowerCase().trim();
				newAttributeValue=Boolean.valueOf((string.equals("1"))||(string.equals("true")));
				break;
			default: break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (newAttributeValue==null) newAttributeValue=entityAttribute.getDefaultValue();
		return newAttributeValue;
	}
	
	/**
	 * Column attributeOffset maps to the first text attribute, and earlier columns are skipped.
	 */
	void setAttributeValuesFromTextColumns(String[] StringData,int attributeOffset, BinFile_Entity entity){
		BinFile_EntityType et=(BinFile_EntityType) this.getEntityType();

		Object newAttributeValue;
		Attribute entityAttribute;
		String string;

		// E.g. 5 columns, offset 1 and 3 text attributes give min(5, 4) = 4, so columns 1 to 3 are
		// read.
		int upperbound=Math.min(StringData.length, AttributeOrderInTextLine.size()+attributeOffset);
		for (int i=attributeOffset;i<upperbound;i++){
			string=StringData[i];
			entityAttribute=(Attribute)AttributeOrderInTextLine.get(i-attributeOffset);
			if (entityAttribute != null){
				// setAttributeValue expands first, so decoded record values are loaded before text
				// values replace them.
				newAttributeValue = getAttributeValueByString(string, entityAttribute);
                if (newAttributeValue != null)
                    entity.setAttributeValue(entityAttribute, newAttributeValue);
            }
		}
		// Marks the map as current so later reads do not decode the record over the text values.
		entity.setDataEntityExpanded(true);
	}


	void expandDataEntityAttributes(BinFile_Entity entity){
		DataEntity data=entity.getDataEntity();
		Map entityAttributeValues=entity.getEntityAttributeValues();
		// The map is created before the expanded check, so every later caller finds a non-null
		// map.
		if (entityAttributeValues==null){
			entityAttributeValues=new HashMap();
			entity.setEntityAttributeValues(entityAttributeValues);
		}

		if (entity.isDataEntityExpanded()) return;
		// With no record there is nothing to decode, and the map as it stands becomes current.
		if ((data==null)||(data.getPlainData()==null)) {
			entity.setDataEntityExpanded(true);
			return;
		}
		ByteBuffer bb= ByteBuffer.wrap(data.getPlainData());
		int i=0,BytesRemaining;
		Attribute entityAttribute;
		// Fields are read in AttributeOrderInDataEntity order: Byte and Boolean take 1 byte,
		// Integer and Float take 4, Long and Double take 8, and String takes 4 plus its length.
		for (i=0; i<AttributeOrderInDataEntity.size(); i++){
			entityAttribute=(Attribute)AttributeOrderInDataEntity.get(i);
			if (entityAttribute != null) {
				Integer type= new Integer(entityAttribute.getType());
				BytesRemaining=0;
				// on too few remaining bytes the loop is left with i beyond the attribute count
				switch (type) {
				case Attribute.s_AttributeType_Byte:
					BytesRemaining=bb.remaining();
					if (BytesRemaining>=1)
						entityAttributeValues.put(entityAttribute,new Byte(bb.get()));
					else{
						i=AttributeOrderInDataEntity.size()+1;
						break;
					}
					break;
				case Attribute.s_AttributeType_Integer:
					BytesRemaining=bb.remaining();
					if (BytesRemaining>=4){
						entityAttributeValues.put(entityAttribute,new Integer(bb.getInt()));
					}else{
						i=AttributeOrderInDataEntity.size()+1;
						break;
					}
					break;
				case Attribute.s_AttributeType_Long:
					BytesRemaining=bb.remaining();
					if (BytesRemaining>=8){
						entityAttributeValues.put(entityAttribute,new Long(bb.getLong()));
					}else{
						i=AttributeOrderInDataEntity.size()+1;
						break;
					}
					break;
				case Attribute.s_AttributeType_Float:
					BytesRemaining=bb.remaining();
					if (BytesRemaining>=4){
						entityAttributeValues.put(entityAttribute,new Float(bb.getFloat()));
					}else{
						i=AttributeOrderInDataEntity.size()+1;
						break;
					}
					break;
				case Attribute.s_AttributeType_Double:
					BytesRemaining=bb.remaining();
					if (BytesRemaining>=8){
						entityAttributeValues.put(entityAttribute,new Double(bb.getDouble()));
					}else{
						i=AttributeOrderInDataEntity.size()+1;
						break;
					}
					break;
				case Attribute.s_AttributeType_String: // int length followed by UTF-8 bytes
					BytesRemaining=bb.remaining();
					if (BytesRemaining>=4){
						int stringlength=bb.getInt();
						BytesRemaining-=4;
						// A negative length, or one longer than the bytes left, ends decoding like
						// a short record.
						if ((stringlength>=0)&&(BytesRemaining>=stringlength)){
							String stringvalue=null;
							byte [] stringbytes = new byte[stringlength];
							bb.get(stringbytes);
							try {
								stringvalue = new String(stringbytes,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							entityAttributeValues.put(entityAttribute,stringvalue);
						}else{
							i=AttributeOrderInDataEntity.size()+1;
							break;
						}
					}else{
						i=AttributeOrderInDataEntity.size()+1;
						break;
					}
					break;
				case Attribute.s_AttributeType_Boolean:
					BytesRemaining=bb.remaining();
					if (BytesRemaining>=1){
						entityAttributeValues.put(entityAttribute,new Boolean(bb.get()!=0?true:false));
					}else{
						i=AttributeOrderInDataEntity.size()+1;
						break;
					}
					break;
				default: break;
				}
			}
		}
		// Only a full decode reaches here with i equal to the size, and re-storing the map then
		// also flags a data change. After an early stop, the values decoded so far stay, and the
		// rest fall back to defaults on read.
		if (i==AttributeOrderInDataEntity.size()){
			entity.setDataEntityExpanded(true);
			entity.setEntityAttributeValues(entityAttributeValues);
		}else entity.setDataEntityExpanded(true);
		return;
	}

	void collapsDataEntitieAttributes(BinFile_Entity entity){
		// Nothing is written unless the map is current and flagged as changed, which also protects
		// an unexpanded record from being overwritten by an empty map.
		if ((!entity.isDataEntityHasChanged()) ||(!entity.isDataEntityExpanded())) {
			return;
		}
		DataEntity data=entity.getDataEntity();
		Object dummy=entity.getEntityAttributeValues();
		if (dummy==null)dummy=new HashMap();
		Map AllEntityAttributeValues=(Map)dummy;
		// An entity without a record gets a new DataEntity here.
		if (data==null) {
			data= new DataEntity();
			entity.setDataEntity(data);
		}
		ByteBuffer bb = this.s_convertBuffer;
		bb.clear();
		byte [] stringbytes; 
		int i=0,pos;
		Attribute entityAttribute;
		for (i=0; i<AttributeOrderInDataEntity.size(); i++){
			entityAttribute=(Attribute)AttributeOrderInDataEntity.get(i);
			if (entityAttribute != null) {
				stringbytes=(byte[])null;
				Integer type= new Integer(entityAttribute.getType());
				// The map is current here, so getAttributeValue reads it directly.
				Object AttributeValue = entity.getAttributeValue(entityAttribute);
					if (AttributeValue==null) {
						AttributeValue=entityAttribute.getDefaultValue();
						// An attribute with neither a value nor a default writes no bytes at all.
						if (AttributeValue==null) continue;
					}
				switch (type) {
				case Attribute.s_AttributeType_Byte:
					bb.put(((Byte) AttributeValue).byteValue());
					break;
				case Attribute.s_AttributeType_Integer:
					bb.putInt(((Integer) AttributeValue).intValue());
					break;
				case Attribute.s_AttributeType_Long:
					bb.putLong(((Long) AttributeValue).longValue());
					break;
				case Attribute.s_AttributeType_Float:
					bb.putFloat(((Float) AttributeValue).floatValue());
					break;
				case Attribute.s_AttributeType_Double:
					bb.putDouble(((Double) AttributeValue).doubleValue());
					break;
				case Attribute.s_AttributeType_String: // int length followed by UTF-8 bytes
					try {
						stringbytes=((String)AttributeValue).getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// E.g. "ab" writes a length of 2 and then 2 bytes, 6 bytes in all.
					bb.putInt(stringbytes.length);
					bb.put(stringbytes);
					break;
				case Attribute.s_AttributeType_Boolean:
					if (((Boolean)AttributeValue).booleanValue()) bb.put((byte)1);
					else bb.put((byte)0);
				default: break;
				}

			}
		}
		// The record length is the write position; clear rewinds to 0 so that get copies exactly
		// bytes 0 to pos-1.
		pos=bb.position();
		bb.clear();

		byte[] pd= new byte [pos];
		bb.get(pd);
		data.setPlainData(pd);
		// Clearing the map and resetting the expanded flag make the bytes the only copy, so the
		// next read decodes them again.
		entity.getEntityAttributeValues().clear();
		entity.setDataEntityExpanded(false);

		return;
	}

}
