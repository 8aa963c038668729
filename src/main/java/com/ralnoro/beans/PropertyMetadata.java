package com.ralnoro.beans;

import java.util.Hashtable;

/**
 * The aspects that extended bean info sets on one property. Each aspect has a
 * <code>_set</code> flag telling whether it was given.
 */
public class PropertyMetadata {
  /**
   * Unlike the other strings it starts empty, and a null value sets it back to empty.
   */
  public String defaultValue = "";
  public boolean defaultValue_set;
  public String description;
  public boolean description_set;
  public String shortDescription;
  public boolean shortdesc_set;
  public String propertyEditorClass;
  public String readMethodName;
  public String writeMethodName;
  public boolean bound, bound_set;
  public boolean constrained, constrained_set;
  public boolean expert, expert_set;
  public boolean hidden, hidden_set;
  public boolean linkable, linkable_set;
  public boolean masked, masked_set;
  public boolean persist, persist_set;

  /**
   * Builds the metadata of each property from entries of
   * <code>{{"Name", name}, {aspect, value}, ...}</code>. Entries for the same property are merged,
   * later ones winning.
   *
   * @param entries the property entries of an ExtendedBeanInfo
   * @return property name to PropertyMetadata
   */
  public static Hashtable create(String[][][] entries) {
    Hashtable result = new Hashtable();
    for (int i = 0; entries != null && i < entries.length; i++) {
      String name = null;
      for (int j = 0; j < entries[i].length; j++) {
        // The name is looked up before any aspect is applied, so rows placed before the "Name" row
        // still count. Every row needs at least two elements.
        if ("Name".equals(entries[i][j][0]))
          name = entries[i][j][1];
      }
      // An entry without a "Name" row is skipped whole.
      if (name == null)
        continue;
      PropertyMetadata pm = (PropertyMetadata)result.get(name);
      if (pm == null) {
        pm = new PropertyMetadata();
        result.put(name, pm);
      }
      // The "Name" row reaches set too, which ignores aspects it does not know.
      for (int j = 0; j < entries[i].length; j++)
        pm.set(entries[i][j][0], entries[i][j][1]);
    }
    return result;
  }

  private void set(String aspect, String value) {
    // Parsed for every aspect. Only "true" in any case gives true; null and any other text give
    // false.
    boolean flag = Boolean.valueOf(value).booleanValue();
    if ("Default value".equals(aspect)) {
      defaultValue = value == null ? "" : value;
      defaultValue_set = true;
    } else if ("Description".equals(aspect)) {
      description = value;
      description_set = true;
    } else if ("Short description".equals(aspect)) {
      shortDescription = value;
      shortdesc_set = true;
    } else if ("Property editor class".equals(aspect)) {
      // Editor class and method names have no _set flag; here null means not given.
      propertyEditorClass = value;
    } else if ("Read method".equals(aspect)) {
      readMethodName = value;
    } else if ("Write method".equals(aspect)) {
      writeMethodName = value;
    } else if ("Bound".equals(aspect)) {
      bound = flag;
      bound_set = true;
    } else if ("Constrained".equals(aspect)) {
      constrained = flag;
      constrained_set = true;
    } else if ("Expert".equals(aspect)) {
      expert = flag;
      expert_set = true;
    } else if ("Hidden".equals(aspect)) {
      hidden = flag;
      hidden_set = true;
    } else if ("Linkable".equals(aspect)) {
      linkable = flag;
      linkable_set = true;
    } else if ("Masked".equals(aspect)) {
      masked = flag;
      masked_set = true;
    } else if ("Persist".equals(aspect)) {
      persist = flag;
      persist_set = true;
    }
  }
}
