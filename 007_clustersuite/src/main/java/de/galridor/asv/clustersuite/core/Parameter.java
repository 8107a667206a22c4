package de.galridor.asv.clustersuite.core;

/**
 *
 * Parameter class as type to handle the Parameter of an Algorithm or other Extension.
 * 
 */

public class Parameter
{
    /**
     * Description of the parameter. Will be displayed in GUI
     *
     */
    protected String c_Description;
    
    /**
     * the Parameter name
     *
     */
    protected String c_Name;
    
    /**
     * the value from the UI or a StorageDevice
     *
     */
    protected String c_value;
    
    
    /**
     * Basic Parameter constructor.
     *
     * @param description Text to be displayed by the GUI to describe this Parameter.
     * @param name Internal Name to uniquely identify this parameter.
     *
     */
    public Parameter(String description, String name)
    {
        // The value stays null until a GUI or storage source calls setC_value.
        c_Description = description;
        c_Name = name;
        c_value = null;
    }
    
    /**
     * Get the given Description which is displayed within the GUI to describe this Parameter.
     * @return Description of this Parameter.
     *
     */
    public String description(){ return c_Description; }
    
    
    /**
     * Get the given Name got by the constructor.
     * @return name of this Parameter.
     *
     */
    public String name(){ return c_Name; }
    
    /**
     * Get the value got by a GUI or a StorageDevice.
     *
     *
     */
    public String getC_value() {
        // This is null until setC_value is called, so callers must handle null.
        return c_value;
    }
    
    /**
     * Sets the value.
     *
     *
     * @param c_value
     */
    public void setC_value(String c_value) {
        this.c_value = c_value;
    }
    
    
}
