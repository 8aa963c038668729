package com.ralnoro.beans;

import java.beans.IntrospectionException;
import java.lang.reflect.Method;

/**
 * A property descriptor with the extended aspects: default value, description,
 * linkable, persisted and masked. The property editor is kept as a class name and
 * resolved only when asked for.
 */
public class PropertyDescriptor extends java.beans.PropertyDescriptor {
  private String defaultValue;
  private String description;
  private boolean linkable;
  private boolean persisted;
  private boolean masked;
  private String propertyEditorClassName;

  /**
   * Copies a plain descriptor with its flags and editor.
   *
   * @param pd the descriptor to copy
   */
  public PropertyDescriptor(java.beans.PropertyDescriptor pd) throws IntrospectionException {
    // Only the standard aspects are copied. Default value, description, linkable, persisted,
    // masked and the editor name start unset.
    super(pd.getName(), pd.getReadMethod(), pd.getWriteMethod());
    setBound(pd.isBound());
    setConstrained(pd.isConstrained());
    setExpert(pd.isExpert());
    setHidden(pd.isHidden());
    setPreferred(pd.isPreferred());
    setDisplayName(pd.getDisplayName());
    setShortDescription(pd.getShortDescription());
    // pd.getPropertyEditorClass dispatches dynamically, so an editor named on a descriptor of this
    // class is loaded here and kept as a Class. propertyEditorClassName stays null.
    super.setPropertyEditorClass(pd.getPropertyEditorClass());
  }

  /**
   * Copies a descriptor; an indexed one stays indexed.
   *
   * @param pd the descriptor to copy
   */
  static PropertyDescriptor copy(java.beans.PropertyDescriptor pd) throws IntrospectionException {
    // Tested first, since an indexed descriptor is also a plain one and would lose its indexed
    // accessors.
    if (pd instanceof java.beans.IndexedPropertyDescriptor)
      return new IndexedPropertyDescriptor((java.beans.IndexedPropertyDescriptor)pd);
    return new PropertyDescriptor(pd);
  }

  /**
   * @param name the property name
   * @param readMethod the getter, or null
   * @param writeMethod the setter, or null
   */
  public PropertyDescriptor(String name, Method readMethod, Method writeMethod) throws IntrospectionException {
    super(name, readMethod, writeMethod);
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setLinkable(boolean linkable) {
    this.linkable = linkable;
  }

  public void setPersisted(boolean persisted) {
    this.persisted = persisted;
  }

  public void setMasked(boolean masked) {
    this.masked = masked;
  }

  /**
   * Names the property editor class; null clears the editor.
   *
   * @param className the editor's class name
   */
  public void setPropertyEditorClass(String className) {
    propertyEditorClassName = className;
    // The superclass editor is cleared too, so a null name means no editor at all rather than a
    // fallback to one copied earlier.
    super.setPropertyEditorClass(null);
  }

  /**
   * The named editor class, loaded now; null when none is named or it cannot be loaded.
   */
  public Class getPropertyEditorClass() {
    if (propertyEditorClassName == null)
      return super.getPropertyEditorClass();
    try {
      // Resolved on every call. A class that cannot be found gives null rather than an exception.
      return Class.forName(propertyEditorClassName);
    } catch (ClassNotFoundException e) {
      return null;
    }
  }
}
