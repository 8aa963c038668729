package com.ralnoro.entities;

import java.util.List;
import java.util.Map;

/**
 * AttributeDescriptorInterface defines a way to get information about an
 * Attribute.  <b>Attribute descriptors are not attributes.</b>  They
 * are merely a way to describe some aspect of an attribute.
 * <p>
 * Attributes have a number of common characteristics.  Some characteristics
 * like "name", "description" are Strings.  Other characteristics like
 * "default", "type", "attributeEditors" are Objects.  Still others like "isExpert()", "isVisible()" are primitives.
 * <p>
 * Attributes can have properties.  See {@link #isProperty()} or {@link #setProperty(boolean)} for more information.
 */
public interface AttributeDescriptorInterface extends BaseAttributeDescriptorInterface {

  // Supplemental property names for clients that may look up a string
  // instead of calling get/set for an Attribute.
  
  public static final String REQUIRED = "isRequired";
  /**
   * These keys carry the "is" prefix of the getters, unlike the bare names checked by
   * isStandardProperty() in the implementing class. A lookup has to use exactly this spelling,
   * because a key such as "visible" would not match.
   */
  public static final String VISIBLE =  "isVisible";
  /**
   * Each constant is a fixed String used only as a name. Nothing here binds it to the matching
   * accessor, so renaming an accessor does not update the key.
   */
  public static final String EXPERT =   "isExpert";
  /**
   * Clients that look up characteristics by string depend on these exact values. Changing one
   * breaks their stored keys without any compile error.
   */
  public static final String MODIFIABLE = "isModifiable";
  /**
   * This key names the property flag, which is separate from the supplemental properties map of
   * the same descriptor.
   */
  public static final String PROPERTY = "isProperty";
  /**
   * This key names the flag that records whether setDefault() accepted a value, not the default
   * value itself.
   */
  public static final String DEFAULTVALUESET = "isDefaultValueHasBeenSet";
  
  /**
   * Is this attribute visible?  This is a relative term.  Visibility can be a function of the
   * application, editor, etc.
   * <ul>
   * <li>see {@link #setVisible( boolean )}
   * </ul>
   */
  public boolean isVisible();
  
  /**
   * Sets the visibility of this attribute.  
   * <ul>
   * <li>See {@link #isVisible()}
   * </ul>
   */  
  public void setVisible( boolean v );
  
  /**
   * Indicates whether this attribute is a property.
   * <ul>
   * <li>See {@link #setProperty(boolean)}
   * </ul>
   */
   public boolean isProperty();
  
  /**
   * Sets whether this attribute is a property.  
   * <ul>
   * <li>See {@link #isProperty()}
   * </ul>
   */  
  public void setProperty( boolean property );

  /**
   * Is this attribute modifiable?  This is a relative term.  Modifiability can be a function of the
   * application, editor, etc.
   * <ul>
   * <li>See {@link #setModifiable(boolean)}
   * </ul>
   */
  public boolean isModifiable();
  
  /**
   * Sets the Modifiability of this attribute.  
   * <ul>
   * <li> See {@link #isModifiable()}
   * </ul>
   */  
  public void setModifiable( boolean modifiable );

  /**
   * Is this attribute considered an "expert" property?
   * <ul>
   * <li>See {@link #setExpert(boolean)}
   * </ul>
   */
  public boolean isExpert();
  
  /**
   * Sets whether this attribute is considered an "expert" property.
   * <ul>
   * <li> See {@link #isExpert()}
   * </ul>
   */
  public void setExpert( boolean expert );

  /**
   * is an attribute required?
   * @return boolean
   */
  public boolean isRequired();
  
  /**
   * Sets whether this attribute is required.
   * @param required boolean
   */
  public void setRequired( boolean required );
  
  
  /**
   * Gets the attribute's type.  
   * See <code>AttributeType</code> for valid values.
   */ 
  public AttributeTypeInterface getType();

  /**
   * Sets the type of this attribute.
   * @param attributeType AttributeTypeInterface
   *
   * @see #getType()
   */
  public void setType( AttributeTypeInterface attributeType );

  /**
   * Scalar value should ultimately be treated as a string.  This string
   * will be a string that SAS would expect.
   */ 
  public String getStringDefault();
  
  /**
   * Attributes may have defaults ( which may be indicated as null ).
   * <ul>
   * <li>See {@link #setDefault(Object)}
   * <li>See {@link #getType()} for more information about what the type of the default
   * should and will be.
   * </ul>
   * @return  Object
   */
  public Object getDefault();
  
  /**
   * Sets the default value.
   * <ul>
   * <li>See {@link #getType()}
   * <li>See {@link #getDefault()}
   * </ul>
   * @param defaultValue must be of proper type, as specified by {@link #getType()}
   */
  public void setDefault( Object defaultValue );
  
  /**
   * Gets an editor description for the given context that will construct an editor capable
   * of editing this attribute.
   * <ul>
   * <li>See {@link #setEditor( String ,String)} for more information.
   * <li>See {@link #getAttributeEditors} for a map of all editors for this attributeDescriptor
   * </ul>
   * @param  context name of context
   * @return String description of editor
   */
  public String getEditor( String context );

  /**
   * Sets an editor description that will construct an editor capable
   * of editing this attribute.
   *
   * @param  context name of context
   * @param  description description of editor
   */
  public void setEditor( String context, String description );
  
  /**
   * Get the Strings that describe the AttributeEditors for this 
   * AttributeDescriptor.  Each String is associated with a context.
   */
  public Map getAttributeEditors(  );

  /**
   * Gets the list of context keys for which this AttributeDescriptor has
   * editors.
   */
  public List getAttributeEditorContexts(  );
  
  /**
   * Gets all validators associated with the given context.
   * <ul>
   * <li>See {@link #setValidators(String, List)}
   * </ul>
   * @param context name of context
   */
  public List getValidators( String context );

  /**
   * Gets the list of contexts for which this AttributeDescriptor has
   * validator List's.
   */
  public List getValidatorsContexts(  );

  /**
   * Sets the list of validators of the AttributeDescriptor
   * for this context, replacing any list previously associated
   * with this context.
   * @param context for which the list is to be associated
   * @param list of validators to be used in this context
   */
  public void setValidators( String context, List list );
  
  /**
   * Did the user set the default value?
   * @return   boolean
   */
  public boolean isDefaultValueHasBeenSet();
  
  /**
   * Sets/resets the internal state variable that indicates a user or implementation 
   * has called {@link #setDefault(Object)} 
   * @param defaultValueHasBeenSet boolean
   */
  public void setDefaultValueHasBeenSet( boolean defaultValueHasBeenSet );
  
  /**
   * Gets a SupplementalProperty by name.  Supplemental properties hold
   * information about an attribute beyond the standard characteristics.
   * <ul>
   * <li>See {@link #setSupplementalProperty(String, Object)}
   * </ul>
   */
  public Object getSupplementalProperty( String propertyName );

  /**
   * Sets a SupplementalProperty as a key/value pair.
   * <ul>
   * <li>See {@link #getSupplementalProperties}
   * </ul>
   * @param key name of the property
   * @param property value of the property
   */  
  public void setSupplementalProperty( String key, Object property );

  /**
   * Gets the Map of supplemental properties for this AttributeDescriptor.  
   * The Map returned may be the actual Map used internally to store
   * the state of an AttributeDescriptor.
   */
  public Map getSupplementalProperties();

  /**
   * Sets a map of supplemental properties for this AttributeDescriptor.
   */
  public void setSupplementalProperties( Map map );
  
}
