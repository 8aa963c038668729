/*
 * Exception for a failed attribute assignment that can carry the entity, attribute name and value
 * involved. Its message is either given directly or built by LocalizableException from a bundle
 * name, key, arguments and class loader. The three context fields start null and are filled only
 * by the seven-argument constructor or the setters.
 */
package com.ralnoro.entities;

import com.ralnoro.text.LocalizableException;

public class AttributeSetException extends LocalizableException {
    private String attributeName;
    private Object value;
    private Object entity;

    public AttributeSetException() {
	super();
    }

    public AttributeSetException(String message) {
	super(message);
    }

    /**
     * Exception with message taken from the resource identified by the given key.
     */
    public AttributeSetException(String bundleName, String key, Object[] args,
				 ClassLoader cl) {
	super(bundleName, key, args, cl);
    }

    /**
     * Exception with message taken from the resource identified by the given key.
     */
    public AttributeSetException(Object entity, String attributeName, Object value,
				 String bundleName, String key, Object[] args, ClassLoader cl) {
	// The superclass call must come first, so the localized message is built before the context is
	// stored through the public setters.
	super(bundleName, key, args, cl);
	setEntity(entity);
	setAttributeName(attributeName);
	setValue(value);
    }

    public Object getEntity() {
	return entity;
    }
    public void setEntity(Object entity) {
	this.entity = entity;
    }

    public Object getValue() {
	return value;
    }
    public void setValue(Object value) {
	this.value = value;
    }

    public String getAttributeName() {
	return attributeName;
    }
    public void setAttributeName(String attributeName) {
	this.attributeName = attributeName;
    }

    /**
     * Rebuilds the localized message and stores the entity, attribute name and bundle name again;
     * value is not touched, so it keeps what the constructor or setValue gave it.
     */
    public void setMessage(Object entity, String attributeName, Object value,
			   String bundleName, String key, Object[] args, ClassLoader cl) {
	setMessage(bundleName, key, args, cl);
	setEntity(entity);
	setAttributeName(attributeName);
	setBundleName(bundleName);
    }
}
