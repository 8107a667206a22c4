package de.galridor.asv.clustersuite.core;

/**
 * Definition of a typed attribute with an optional default value.
 */

public class Attribute
{

    /**
     * Numeric types use codes 1 to 5 so isNumber can test a range. String (20) and Boolean (21)
     * lie outside it.
     */
    public static final int s_AttributeType_Boolean = 21;
    public static final String s_AttributeTypeName_Boolean = "Boolean";
    public static final int s_AttributeType_Byte = 1;
//--------- Attribute Typen ----------------------
    public static final String s_AttributeTypeName_Byte = "Byte";
    public static final int s_AttributeType_Double = 5;
    public static final String s_AttributeTypeName_Double = "Double";
    public static final int s_AttributeType_Float = 4;
    public static final String s_AttributeTypeName_Float = "Float";
    public static final int s_AttributeType_Integer = 2;
    public static final String s_AttributeTypeName_Integer = "Integer";
    public static final int s_AttributeType_Long = 3;
    public static final String s_AttributeTypeName_Long = "Long";
    public static final int s_AttributeType_String = 20;

    public static final String s_AttributeTypeName_String = "String";

    /**
     * Case and surrounding whitespace are ignored, so " long " gives 3. Unknown names give -1, and
     * a null name throws NullPointerException at trim().
     */
    public static int getAttributeType(String AttributeTypeName)
    {
        AttributeTypeName = AttributeTypeName.trim().toLowerCase();
        if(AttributeTypeName.equalsIgnoreCase(s_AttributeTypeName_String)) return s_AttributeType_String;
        if(AttributeTypeName.equalsIgnoreCase(s_AttributeTypeName_Boolean)) return s_AttributeType_Boolean;
        if(AttributeTypeName.equalsIgnoreCase(s_AttributeTypeName_Byte)) return s_AttributeType_Byte;
        if(AttributeTypeName.equalsIgnoreCase(s_AttributeTypeName_Integer)) return s_AttributeType_Integer;
        if(AttributeTypeName.equalsIgnoreCase(s_AttributeTypeName_Long)) return s_AttributeType_Long;
        if(AttributeTypeName.equalsIgnoreCase(s_AttributeTypeName_Float)) return s_AttributeType_Float;
        if(AttributeTypeName.equalsIgnoreCase(s_AttributeTypeName_Double)) return s_AttributeType_Double;
        return -1;
    }



    /**
     * This reverses getAttributeType. Any other code, including -1, gives "Unknown Type".
     */
    public static String getAttributeTypeName(int AttributeType)
    {
        if(AttributeType==s_AttributeType_String) return s_AttributeTypeName_String;
        if(AttributeType==s_AttributeType_Boolean) return s_AttributeTypeName_Boolean;
        if(AttributeType==s_AttributeType_Byte) return s_AttributeTypeName_Byte;
        if(AttributeType==s_AttributeType_Integer) return s_AttributeTypeName_Integer;
        if(AttributeType==s_AttributeType_Long) return s_AttributeTypeName_Long;
        if(AttributeType==s_AttributeType_Float) return s_AttributeTypeName_Float;
        if(AttributeType==s_AttributeType_Double) return s_AttributeTypeName_Double;
        return "Unknown Type";
    }

    public static boolean isNumber(int AttributeType){
        // Codes 1 to 6 count as numbers, so String (20), Boolean (21) and -1 do not. The
        // non-short-circuit & gives the same result as &&.
        return  (AttributeType>0) & (AttributeType<7);
    }




    protected String synopsis;

    protected String name;
    protected int type;
    /**
     * This is cached from the name at construction. hashCode() is final and returns it unchanged,
     * even if name is later reassigned.
     */
    private int hashCode;

    private Object defaultvalue;


    /**
     *
     * @param name Name of Attribute
     * @param type Type of Attribute ( Byte, Integer, Long, Double, Float, String, ...)
     */
    public Attribute(String name, int type)
    {
        this.name = name;
        // A null name throws NullPointerException here.
        hashCode = name.hashCode();
        this.type = type;
    }


    /**
    * @param name - Titel des Attributs
    * @param className - Typ des Attributs
    * @param def - Defaultwert des Attributs
    **/
    public Attribute(String name, String className, Object def){
        

        this.name = name;
        this.hashCode = name.hashCode();
        // An unrecognised class name leaves type at -1. isNumber then gives false and getTypeName
        // gives "Unknown Type".
        this.type=getAttributeType(className);
        this.setDefaultValue(def);
        
    }

    public Object getDefaultValue() {
        return defaultvalue;
    }


    /**
     *
     * @return name of this Attribute
     */
    public String getName()
    {
        return name;
    }


    /**
     *
     * @return Synopsis (description) of this Attribute
     */

    public String getSynopsis()
    {
        return synopsis;
    }


    /**
     *
     * @return Type of this Attribute
     */
    public int getType()
    {
        return type;
    }
    
    public String getTypeName(){
        return getAttributeTypeName(type);
    }
    /**
     * Compute the hash code of a String Attribute. Use the same method as the java.lang.String type.
     * 
     * @return Hash value of this Attribute.
     */

    @Override
	public final int hashCode()
    {
        return hashCode;
    }
    
    /**
     * Is this attribute a number?
     * @return true if this attribute is a Byte, Integer, Long, Double or Float. 
     */
    
    public boolean isNumber(){
        return isNumber(this.getType());
    }

    public void setDefaultValue(Object def) {
        this.defaultvalue= def;
    }

    public void setSynopsis(String synopsis)
    {
        this.synopsis = synopsis;
    }






}
