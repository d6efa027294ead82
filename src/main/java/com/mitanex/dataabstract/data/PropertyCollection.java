package com.mitanex.dataabstract.data;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a string-keyed map of generic objects, used for storing
 * "loosely-typed" data.
 */
public class PropertyCollection extends HashMap<String, Object> {

	 /**
     * Constructs a new empty PropertyCollection
     */
    public PropertyCollection() {
    }

    /**
     * Constructs a new empty PropertyCollection with the specified initial capacity.
     */
    public PropertyCollection(int capacity) {
        super(capacity);
    }

    /**
     * Constructs a new empty PropertyCollection with the specified initial capacity and load factor.
     *
     */
    public PropertyCollection(int capacity, float loadFactor) {
        super(capacity, loadFactor);
    }

    /**
     * Constructs a new PropertyCollection with entries from a map.
     */
    public PropertyCollection(Map<? extends String, ?> map) {
        super(map);
    }

    /**
     * Creates a new instance with the same contents.
     */
    @Override
    public PropertyCollection clone() {
    	return new PropertyCollection(this);
    }

    /**
     * Retrieves a property with a specified name.
     * @param propertyName Name of the property. Case-sensitive.
     * @return Value of the property, or null if not present.
     */
    public Object getProperty(String propertyName) {
        return this.get(propertyName);
    }

    /**
     * Retrieves a property with a specified name.
     * @param propertyName Name of the property. Case-sensitive.
     * @param defaultValue Value to return if there's no property with the specified name
     * @return Value of the property, or defaultValue if not present.
     */
    public <T> T getProperty(String propertyName, T defaultValue) {
    	if (this.containsKey(propertyName)) {
    		return (T)get(propertyName);
    	} else
            return defaultValue;
    }
}
