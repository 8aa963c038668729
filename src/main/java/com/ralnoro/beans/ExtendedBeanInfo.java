package com.ralnoro.beans;

/**
 * Metadata that a bean class publishes beyond what <code>java.beans.Introspector</code>
 * finds: default input and output properties, a short description, and per property
 * aspects given as <code>{{"Name", name}, {aspect, value}, ...}</code> (see PropertyMetadata).
 * A class publishes it through a static <code>getExtendedBeanInfo()</code> method or through
 * entries of ExtendedBeanInfoMap.properties.
 */
public class ExtendedBeanInfo {
  public String defaultInputPropertyName;
  public String defaultOutputPropertyName;
  /**
   * Never null; empty when no description is given.
   */
  public String shortDescription = "";
  public String[][][] propertyMetadata = {};

  /**
   * Merges the given metadata into this one. Its names and description replace these where it
   * has them, and its property entries come after these, so that they win when both describe
   * the same aspect of a property.
   *
   * @param other the metadata of a subclass
   */
  public void composite(ExtendedBeanInfo other) {
    // A null or empty value in other keeps this one's, so a subclass can never clear a name its
    // parent set.
    if (other.defaultInputPropertyName != null && other.defaultInputPropertyName.length() > 0)
      defaultInputPropertyName = other.defaultInputPropertyName;
    if (other.defaultOutputPropertyName != null && other.defaultOutputPropertyName.length() > 0)
      defaultOutputPropertyName = other.defaultOutputPropertyName;
    if (other.shortDescription != null && other.shortDescription.length() > 0)
      shortDescription = other.shortDescription;
    if (other.propertyMetadata != null && other.propertyMetadata.length > 0) {
      // Example: 2 entries here and 3 in other make 5, other's at indexes 2 to 4.
      // PropertyMetadata.create then lets those later entries win.
      String[][][] merged = new String[propertyMetadata.length + other.propertyMetadata.length][][];
      System.arraycopy(propertyMetadata, 0, merged, 0, propertyMetadata.length);
      System.arraycopy(other.propertyMetadata, 0, merged, propertyMetadata.length, other.propertyMetadata.length);
      propertyMetadata = merged;
    }
  }
}
