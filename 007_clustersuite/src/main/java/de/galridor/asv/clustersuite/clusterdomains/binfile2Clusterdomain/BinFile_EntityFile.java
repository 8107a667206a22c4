/*
 * Maps entity attributes between the binary record held in a DataEntity and the columns of a text
 * line. The text path goes through AttributeOrderInTextLine: extractStringDataFromAttributes turns
 * values into strings, and setAttributeValuesFromTextColumns parses strings back through
 * getAttributeValueByString. The binary path goes through AttributeOrderInDataEntity:
 * expandDataEntityAttributes reads fixed-size fields in that order. initEntityFileBasics must run
 * before either path, because it creates both order lists. Subclasses supply the entity type,
 * whose property parsing fills the text column order and the file settings.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain;

import de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2.BinFile_PK1;
import de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2.DataEntity;
import de.galridor.asv.clustersuite.core.Attribute;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


abstract public class BinFile_EntityFile {

	/**
	 * Scratch buffer of 256 KiB, allocated in initEntityFileBasics.
	 */
	ByteBuffer s_convertBuffer;
	/**
	 * Attribute order of the fields in the binary record; expandDataEntityAttributes reads fields
	 * in exactly this order.
	 */
	ArrayList AttributeOrderInDataEntity;
	/**
	 * Attribute per text column, starting at column 0. Import settings can leave null slots for
	 * columns that have no attribute; these are skipped when the text is parsed.
	 */
	ArrayList AttributeOrderInTextLine;

	String TextFileSeparator = "\t";
	String TextFileSmallVectorSeparator;
	String TextFileSmallVectorLeadIn;
	String TextFileSmallVectorLeadOut;
	static final String textFileExtension = ".txt";
	String BinFileBaseName;
	BinFile_PK1 dataFile;
	String importTextFileBaseName;
	String importTextCharset;
	/**
	 * Raw "importtextfile" property value, in the layout parsed by
	 * BinFile_EntityType.setImportSettingsFromProperties.
	 */
	String importTextFileSettings;
	String exportTextFileBaseName;
	String exportTextCharset;
	/**
	 * Raw "exporttextfile" property value, in the layout parsed by
	 * BinFile_EntityType.setExportSettingsFromProperties.
	 */
	String exportTextFileSettings;

	/**
	 * Resolves a charset name. A null name gives the platform default, and so does a malformed or
	 * unsupported name, after a message is printed.
	 */
	static Charset getCharset(String charset) {
		Charset chrset = null;
		try{
			if (charset != null)
				chrset = Charset.forName(charset);
			else
				chrset = Charset.defaultCharset();
		}catch(IllegalCharsetNameException e1){
			chrset = Charset.defaultCharset();
			System.out.println("Charset \""+charset+"\" illegal; using DefaultCharset(\""+chrset.displayName()+"\")");
		}catch(UnsupportedCharsetException e2){
			chrset = Charset.defaultCharset();
			System.out.println("Charset \""+charset+"\" not supported; using DefaultCharset(\""+chrset.displayName()+"\")");
		}
		return chrset;
	}

	/**
	 * Builds one string per text column. Each value comes from the entity, or from the attribute
	 * default if the entity has none. A column gets null only when both are missing, because the
	 * continue skips the empty-string fallback.
	 */
	String[] extractStringDataFromAttributes(BinFile_Entity entity)
	{
		this.getEntityType();
		String[] result = new String[AttributeOrderInTextLine.size()];
		Object newAttributeValue;
		Attribute entityAttribute;
		entity.getEntityAttributeValues();
		for (int i = 0; i < result.length; i++) {
			entityAttribute = (Attribute) AttributeOrderInTextLine.get(i);
			if ((newAttributeValue = entity.getAttributeValue(entityAttribute)) != null) {

			}
			else if ((newAttributeValue = entityAttribute.getDefaultValue()) != null) {

			}
			else
				continue;
			// Booleans are held as a Byte (0 is false, anything else is true).
			switch (entityAttribute.getType()){
				case Attribute.s_AttributeType_Double:
					result[i] = ((Number) newAttributeValue).toString();
					break;
				case Attribute.s_AttributeType_Float:
					result[i] = ((Number) newAttributeValue).toString();
					break;
				case Attribute.s_AttributeType_Long:
					result[i] = ((Number) newAttributeValue).toString();
					break;
				case Attribute.s_AttributeType_Integer:
					result[i] = ((Number) newAttributeValue).toString();
					break;
				case Attribute.s_AttributeType_String:
					result[i] = new String((String) newAttributeValue);
					break;
				case Attribute.s_AttributeType_Byte:
					result[i] = ((Number) newAttributeValue).toString();
					break;
				case Attribute.s_AttributeType_Boolean: // stored as byte
					if (((Byte) newAttributeValue).byteValue() == 0) {
						result[i] = new String("false");
					}
					else {
						result[i] = new String("true");
					}
					break;
			}
			// Reached when the switch matched no case, so a known value of an unlisted type still
			// yields "" rather than null.
			if (result[i] == null) {
				result[i] = "";
			}
		}
		return result;
	}


	/**
	 * Resets all layout state to empty. The order lists must exist before any text or binary
	 * conversion runs.
	 */
	void initEntityFileBasics(BinFile_EntityType et)
	{
		AttributeOrderInDataEntity = new ArrayList();
		AttributeOrderInTextLine = new ArrayList();
		dataFile = null;
		s_convertBuffer = ByteBuffer.allocate(256*1024);
		TextFileSeparator = "\t";
		TextFileSmallVectorLeadIn = "(";
		TextFileSmallVectorLeadOut = ")";
		TextFileSmallVectorSeparator = ",";
		BinFileBaseName = "";
		exportTextFileBaseName = "";
		importTextFileBaseName = "";
		exportTextFileSettings = "";
		importTextFileSettings = "";
	}

	void collapsDataEntitieAttributes(BinFile_Entity entity) {
		throw new Error("Unresolved compilation problems: \n\tThe constructor DataEntity() is undefined\n\tThe method setPlainData(byte[], int) in the type DataEntity is not applicable for the arguments (byte[])\n");
	}


	/**
	 * Parses text into the boxed type of the attribute. A malformed number throws
	 * NumberFormatException from the wrapper constructor. A null attribute yields null.
	 */
	static Object getAttributeValueByString(String string, Attribute entityAttribute) {
		Object newAttributeValue = null;

		if (entityAttribute == null) {
			return null;
		}

		switch (entityAttribute.getType()) {

			case Attribute.s_AttributeType_Double:
				newAttributeValue = new Double(string);
				break;
			case Attribute.s_AttributeType_Float:
				newAttributeValue = new Float(string);
				break;
			case Attribute.s_AttributeType_Long:
				newAttributeValue = new Long(string);
				break;
			case Attribute.s_AttributeType_Integer:
				newAttributeValue = new Integer(string);
				break;
			case Attribute.s_AttributeType_String:
				newAttributeValue = new String(string);
				break;
			case Attribute.s_AttributeType_Byte:
				newAttributeValue = new Byte(string);
				break;
			case Attribute.s_AttributeType_Boolean: // stored as byte
				// Case and surrounding space are ignored: " TRUE" gives 1. Any text other than "1"
				// or "true", such as "yes", gives 0.
				string = string.toLowerCase().trim();
				if (string.equals("1") || string.equals("true")) {
					newAttributeValue = new Byte((byte) 1);
				}
				else {
					newAttributeValue = new Byte((byte) 0);
				}
				break;
		}
		// Only a type with no case above falls back to the attribute default; parsed values are
		// never replaced.
		if (newAttributeValue == null) {
			newAttributeValue = entityAttribute.getDefaultValue();
		}
		return newAttributeValue;
	}


	/**
	 * Copies text columns starting at attributeOffset onto the attributes in text order. Column
	 * attributeOffset+k feeds attribute k, and the entity is marked expanded afterwards.
	 */
	void setAttributeValuesFromTextColumns(String[] StringData, int attributeOffset, BinFile_Entity entity)
	{
		getEntityType();
		// The loop stops at whichever runs out first, the columns or the attributes. Example: 5
		// columns, offset 1 and 3 attributes give min(4,3)+1 = 4, so columns 1 to 3 are read.
		int upperbound = Math.min(StringData.length - attributeOffset, AttributeOrderInTextLine.size()) + attributeOffset;
		String string;
		Object newAttributeValue;
		Attribute entityAttribute;

		for (int i = attributeOffset; i < upperbound; i++) {
			string = StringData[i];
			entityAttribute = (Attribute) AttributeOrderInTextLine.get(i - attributeOffset);
			if (entityAttribute != null) {
				if ((newAttributeValue = getAttributeValueByString(string, entityAttribute)) != null) {
					entity.setAttributeValue(entityAttribute,newAttributeValue);
				}
			}
		}
		entity.setDataEntityExpanded(true);
	}


	/**
	 * Decodes the binary record into the attribute map, one field per entry of
	 * AttributeOrderInDataEntity. An int, float or string length takes 4 bytes, a long or double
	 * 8, and a byte or boolean 1. Strings are read as UTF-8.
	 */
	void expandDataEntityAttributes(BinFile_Entity entity)
	{
		DataEntity data = entity.getDataEntity();
		Map entityAttributeValues = entity.getEntityAttributeValues();
		if (entityAttributeValues == null) {
			entityAttributeValues = new HashMap();
		}

		// An entity that is already expanded is left untouched, so values set from text are not
		// overwritten by the binary record.
		if (entity.isDataEntityExpanded()) {
			return;
		}

		if ((data != null) && (data.getPlainData() != null)) {

			ByteBuffer bb = ByteBuffer.wrap(data.getPlainData());
			Attribute entityAttribute;
			Byte val_bool;
			String stringvalue;
			int stringlength;
			byte[] stringbytes;
			String formatName = "UTF-8";
			int i=0;

			for (i=0; i < AttributeOrderInDataEntity.size(); i++){
				entityAttribute = (Attribute) AttributeOrderInDataEntity.get(i);
				if (entityAttribute == null) {
					continue;
				}
				int BytesRemaining = 0;
				switch (entityAttribute.getType()){
					case Attribute.s_AttributeType_Double:
						BytesRemaining = bb.remaining();
						if (BytesRemaining >= 8) {
							entityAttributeValues.put(entityAttribute, new Double(bb.getDouble()));
						}
						else {
							// Too few bytes are left: setting i past the end stops the loop, and
							// the final check then sees i != size.
							i = AttributeOrderInDataEntity.size()+1;
						}
						break;
					case Attribute.s_AttributeType_Float:
						BytesRemaining = bb.remaining();
						if (BytesRemaining >= 4) {
							entityAttributeValues.put(entityAttribute, new Float(bb.getFloat()));
						}
						else {
							i = AttributeOrderInDataEntity.size()+1;
						}
						break;
					case Attribute.s_AttributeType_Long:
						BytesRemaining = bb.remaining();
						if (BytesRemaining >= 8) {
							entityAttributeValues.put(entityAttribute, new Long(bb.getLong()));
						}
						else {
							i = AttributeOrderInDataEntity.size()+1;
						}
						break;
					case Attribute.s_AttributeType_Integer:
						BytesRemaining = bb.remaining();
						if (BytesRemaining >= 4) {
							entityAttributeValues.put(entityAttribute, new Integer(bb.getInt()));
						}
						else {
							i = AttributeOrderInDataEntity.size()+1;
						}
						break;
					case Attribute.s_AttributeType_String: // length prefix followed by UTF-8 bytes
						BytesRemaining = bb.remaining();
						if (BytesRemaining >= 4) {
							stringlength = bb.getInt();
							BytesRemaining -= 4;
							// A length larger than the remaining bytes counts as truncation, like
							// a short buffer.
							if (BytesRemaining >= stringlength) {
								stringvalue = null;
								stringbytes = new byte[stringlength];
								bb.get(stringbytes);
								try {
									stringvalue = new String(stringbytes,formatName);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								entityAttributeValues.put(entityAttribute, stringvalue);
							}
							else {
								i = AttributeOrderInDataEntity.size()+1;
							}
						}
						else {
							i = AttributeOrderInDataEntity.size()+1;
						}
						break;
					case Attribute.s_AttributeType_Byte:
						BytesRemaining = bb.remaining();
						if (BytesRemaining >= 1) {
							entityAttributeValues.put(entityAttribute, new Byte(bb.get()));
						}
						else {
							i = AttributeOrderInDataEntity.size()+1;
						}
						break;
					case Attribute.s_AttributeType_Boolean:
						BytesRemaining = bb.remaining();
						if (BytesRemaining >= 1) {
							val_bool = new Byte(bb.get());
							if (val_bool.byteValue() != 0) {
								entityAttributeValues.put(entityAttribute, new Byte((byte) 1));
							}
							else {
								entityAttributeValues.put(entityAttribute, new Byte((byte) 0));
							}
						}
						else {
							i = AttributeOrderInDataEntity.size()+1;
						}
						break;
				}
			}
			// Normal completion leaves i equal to the list size. After a short record only the
			// expanded flag is set, and the map is not stored back through
			// setEntityAttributeValues.
			if (i == AttributeOrderInDataEntity.size()) {
				entity.setDataEntityExpanded(true);
				entity.setEntityAttributeValues(entityAttributeValues);
			}
			else {
				entity.setDataEntityExpanded(true);
			}
		}
		else {
			entity.setDataEntityExpanded(true);
			entity.setEntityAttributeValues(entityAttributeValues);
		}
	}

	abstract BinFile_EntityType getEntityType();
}
