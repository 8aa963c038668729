package com.ralnoro.entities;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AttributeDescriptor describes an {@link Attribute} in terms of the
 * attribute's characteristics.  For example, an AttributeDescriptor
 * identifies an {@link Attribute}'s default value, whether it is a required
 * value or an "expert" property, etc.
 * <br><br>
 * 
 * AttributeDescriptors have two sets of attribute descriptions:
 * per-context and non-context-specific. Context refers to the application.
 * The context-specific editor information in the
 * descriptor allows applications to have different editors for an attribute
 * according to the application ( context ).
 */
public class AttributeDescriptor extends BaseAttributeDescriptor
  implements Serializable, AttributeDescriptorInterface {

  private Object value;

  /**
   * The default value of this attribute.
   */
  private Object defaultValue;
  
  /**
   * Is this attribute visible?.  By default, an
   * attribute is visible.
   */
  private boolean visible;
  
  /**
   * Is this attribute modifiable?
   */
  private boolean modifiable;
  
  /**
   * Is this attribute considered an "expert" property?
   */
  private boolean expert;
  
  /**
   * Is this attribute required?
   */
  private boolean required;

  /**
   * Is this a property?  By default, no attribute is a "property".
   */
  private boolean property;

  /**
   * Indicates that a default value has really been set, as opposed to the
   * default being the 'null' value that an attribute gets initialized to.
   */
  private boolean defaultValueHasBeenSet;
  
  private AttributeTypeInterface attributeType;
  
  /**
   * The editor that should be used for this attribute.
   */
  private String editor;
    
  /**
   * Contexts can have editors.  Each context is stored as the <code>keySet</code>
   * of this map.  The <code>value</code> of the map is the editor.
   * All map ends should be Strings.
   */
  private Map editorMappings;
  
  /**
   * The map stores a list of validators for each application context.
   * This map follows the same paradigm of the editor property, which
   * stores different attribute editors for each application context.
   */
  private Map validatorMappings;

  /**
   * Stores supplemental properties for an AttributeDescriptor.  A supplemental
   * property consists of a name, and a value.
   */
  private Map supplementalProperties;
  
  /**
   * A map of default supplemental properties given at construction.  They
   * are copied into the supplemental properties when that map is first
   * constructed.
   */
  private Map defaultSupplementalProperties;
  

  public static final String RB_KEY = "AttributeDescriptor.";
  
  /**
   * Constructor using default values.
   *
   */
  public AttributeDescriptor() {
    this(null);
  } // end constructor()

	/**
	 * Constructor, given initial attribute name.
	 * @param name the attribute's name.
	 */
  public AttributeDescriptor(String name ) {
    setName(name);
    modifiable = true;
    visible = true;
  } // end constructor()

  /**
   * Constructor to initialize an AttributeDescriptor with a
   * set of default supplemental properties.
   * @throws IllegalArgumentException if the defaults contain a null key
   */
  public AttributeDescriptor(String name, Map defaultSupplementalProperties) {
    setName(name);
    modifiable = true;
    visible = true;
    
    if ( defaultSupplementalProperties != null && defaultSupplementalProperties.containsKey(null) ) {
      throw new IllegalArgumentException( EntityRB.getStringResource(RB_KEY, "nullSupplementalPropertyName.ex.txt")  );
    } // end if
    
    this.defaultSupplementalProperties = defaultSupplementalProperties;
  } // end constructor()
  
  public boolean isVisible() {
    return visible;
  } // end isVisible()
  
  public void setVisible( boolean v ) {
    this.visible = v;
  } // end setVisible()

  public boolean isProperty() {
    return property;
  } // end isProperty()

  public void setProperty( boolean property ) {
    this.property = property;
  } // end setProperty()

  
  public boolean isModifiable() {
    return modifiable;
  } // end isModifiable()

  public void setModifiable( boolean modifiable ) {
    this.modifiable = modifiable;
  } // end setModifiable()

  public boolean isExpert() {
    return expert;
  } // end isExpert()
  
  public void setExpert( boolean expert ) {
    this.expert = expert;
  } // end setExpert()
  
  public boolean isRequired() {
    return required;
  } // end isRequired()
  
  public void setRequired( boolean required ) {
    this.required = required;
  } // end setRequired()
  
  /**
   * AttributeDescriptors must have a type.
   *
   * @return the attribute's type.
   */
  public AttributeTypeInterface getType() {
    // A descriptor whose type is the shared null type hands out a fresh placeholder type instead,
    // so callers get a non-null type they can query. Each call builds a new object, so identity
    // comparison against an earlier result never matches.
    if ( this.attributeType == AttributeTypeFactory.NULL_ATTRIBUTE_TYPE ) {
      return new AttributeType( null, 0, null );
    } // end if
   return this.attributeType;
  } // end getType()

  /**
   * Sets the attribute's type.  If a default value has been set and the
   * type changes, the default is validated against the new type and,
   * if valid, transformed to it.
   */
  public void setType( AttributeTypeInterface attributeType ) {

    // Read through getType() rather than the field, so the shared null type takes the placeholder
    // path and only a never-assigned type reaches the plain assignment below.
    AttributeTypeInterface ati = getType();
    String stringDefault = null;
    
    if ( ati == null ) {
      this.attributeType = attributeType;
    } else {
      // Without a default there is nothing to convert, so the new type is stored as is.
      if ( this.isDefaultValueHasBeenSet() ) {
        if ( ati.equals( attributeType ) == false ) {
          // Check default is valid and update
          this.attributeType = attributeType;         
          ati = getType();  
          stringDefault = getStringDefault();       
          // When the default does not validate against the new type, the type still changes but
          // defaultValue keeps its old object and the set flag stays true.
          if ( AttributeTypeUtility.validateDefaultValue( stringDefault, ati, true, getName() ) ) {
            this.defaultValue = AttributeTypeUtility.transformDefaultValue( stringDefault, ati );
          } // end if
        } else {
          this.attributeType = attributeType;      
        } // end else
      } else {
        this.attributeType = attributeType;
      } // end else
    } // end else

  } // end setType()
  
  /**
   * Scalar value should ultimately be treated as a string.  This string
   * will be a string that SAS would expect.
   * <p>
   * @see AttributeTypeUtility#transformValueToSASFormat
   *
   */ 
  public String getStringDefault() {
    if ( defaultValue == null ) {
      return null;
    } // end if
    
    // Formatting depends on the current type, so the same stored default can give different
    // strings after setType().
    return AttributeTypeUtility.transformValueToSASFormat( defaultValue, getType() );
  } // end getStringDefault()
  
  /**
   * The default value of this attribute.  After the validation, etc, this will
   * have the correct type.  To set a default, use
   * {@link #setDefault(Object)}, which will check the value given with
   * respect to the type.
   *
   * @see #setDefault(Object)
   */
  public Object getDefault() {
    
    // The stored default is not returned as is. It is converted on every call, so callers always
    // see it in the form of the current type.
    AttributeTypeInterface ati = getType();
    int sqlType = 0;
    
    if ( isDefaultValueHasBeenSet() ) {
    
      if ( ati == null ) {
        return defaultValue;
      } // end if
      
      // Color types take their own conversion path, and it does not depend on the attribute name.
      if ( ati.getName() != null && ati.getName().equals( AttributeTypeUtility.COLOR_NAME ) ) {
        return AttributeTypeUtility.convertValueToColor( defaultValue );
      } else {
        return AttributeTypeUtility.transformDefaultValue( defaultValue, ati, this.getName() );
      } // end else
      
    } else {
      
      // No default set: create one for types that do not accept null
      if ( ati == null ) {
        return null;
      } // end if
      sqlType = getType().getSQLType();
      if ( AttributeTypeUtility.isNullValidForAttributeType( sqlType ) ) {
        return null;
      } else {
        return AttributeTypeUtility.createDefaultValue( sqlType );
      } // end else
      
    } // end else
    
  } // end getDefault()

  /**
   * Sets the default value if it validates against this attribute's type.
   *
   * @see #getDefault()
   */
  public void setDefault( Object defaultValue ) {
    
    AttributeTypeInterface ati = getType();

    // Validation runs against the type at call time. A value that fails is dropped without an
    // exception, leaving the previous default and flag unchanged, so setType() should normally
    // come before setDefault().
    if ( AttributeTypeUtility.validateDefaultValue( defaultValue, ati, true, this.getName() )  ) {
            
      // If the default value is a Date that is not an EntityDate,
      // create an EntityDate object for its number of milliseconds
      if ( defaultValue instanceof Date &&  
             !( defaultValue instanceof com.ralnoro.entities.EntityDate ) ) {
        long defaultTime = ((Date) defaultValue).getTime();
        EntityDate entityDate = new EntityDate( defaultTime );
      } // endif
      
      // The caller's object is stored, not a copy, and the flag is raised only on this path.
      this.defaultValue = defaultValue;
      setDefaultValueHasBeenSet( true );
    } // end if
  } // end setDefault()
  
  /**
   * Gets an editor description that will construct an editor capable
   * of editing this attribute.
   */
  public String getEditor( String context ) {
    // Lookups never create the map, so reading editors leaves editorMappings null. A context
    // mapped to null and an unknown context both return null.
    if ( editorMappings != null ) {
      if ( editorMappings.containsKey( context ) ) {
        return ( String ) editorMappings.get( context );
      } else {
        return null;
      } // end else        
    } else {
      return null;
    } // end else 
  } // end getEditor()

  /**
   * Sets an editor description that will construct an editor capable
   * of editing this attribute.
   */
  public void setEditor( String context, String editor ) {
    // The editor map is created on first write. A later put for the same context replaces the
    // earlier editor.
    getAttributeEditors().put( context, editor );
  } // end setEditor()
  
  /**
   * Get the AttributeEditors for this AttributeDescriptor.  The
   * Map will have key, value pairs where the key is the context
   * in which the attribute is to be used, and the value is the
   * editor description for this context.
   */
  public Map getAttributeEditors() {
    // This returns the live map, so changes made by callers are seen by getEditor() and
    // getAttributeEditorContexts().
    if ( editorMappings == null ) {
      editorMappings = EntityUtil.newMap();
    } // end if
    return editorMappings;
  } // end getAttributeEditors()
  
  /**
   * Gets the list of context keys for which this AttributeDescriptor has
   * editors.
   */
  public List getAttributeEditorContexts() {
    // A new list is always returned, empty when no editors exist, so callers may change it freely.
    // Its order follows the map's key iteration.
    List l = new ArrayList();
    if ( editorMappings != null ) {
      for ( String key : ( Set<String> ) editorMappings.keySet() ) {
        l.add( key );
      } // end for
      return l;
    } else {
      return l;
    } // end else
    
  } // end getAttributeEditorContexts()

  /**
   * Get the list of available attribute validators.  Validators act on
   * input-driven attribute information that must be validated in some way.
   * The context determines the application in which to use the validators.
   */
  public List getValidators( String context ) {

    // Setup return list
    List list = new ArrayList();

    // An unknown context gets a new empty list. A known context gets the List stored by
    // setValidators(), which is the same object the caller passed in.
    if ( ( validatorMappings != null ) && ( validatorMappings.containsKey( context ) ) ) {
        list = ( List ) validatorMappings.get( context );
    } // end if

    return list;

  } // end getValidators()

  /**
   * Get all the contexts with validators
   * @return a List of the context keys of the validator mappings
   */
  public List getValidatorsContexts() {

    List validatorContexts = new ArrayList( );

    if ( validatorMappings != null ) {

      // Keys are cast to String, so a non-String context key would fail during this loop.
      for ( String key : ( Set<String> ) validatorMappings.keySet() ) { 
        validatorContexts.add( key );
      } // end for

      return validatorContexts;

    } else {
      return validatorContexts;
    } // end else
  } // end getValidatorsContexts()

  
  /**
   * Store a list of validators for this AttributeDescriptor for the 
   * given application context.
   * @param key context for which the validators are to be used
   * @param list of validators to be used for this AttributeDescriptor
   */
  public void setValidators( String key, List list ) {
    // The validator map is created on first write. A later call for the same context replaces the
    // whole list rather than merging into it.
    if ( validatorMappings == null ) {
      validatorMappings = EntityUtil.newMap();
    } // end if
    validatorMappings.put( key, list );

  } // end setValidators()

  public boolean isDefaultValueHasBeenSet() {
    return defaultValueHasBeenSet;
  } // end isDefaultValueHasBeenSet()

  public void setDefaultValueHasBeenSet( boolean defaultValueHasBeenSet ) {
    this.defaultValueHasBeenSet = defaultValueHasBeenSet;
  } // end setDefaultValueHasBeenSet()

  /**
   * Gets a SupplementalProperty. Checks for the property value in both
   * the supplementalProperties and the defaultSupplementalProperties maps.
   * If neither map contains the requested property name, this method 
   * throws an IllegalArgumentException.
   * @param propertyName name of property to get
   * @throws IllegalArgumentException if the property cannot be found
   */
  public Object getSupplementalProperty( String propertyName ) {
    
    Object property = null;
    
    // A property set explicitly wins over the default with the same name. A key present with a
    // null value still counts as found and returns null, unlike an absent key.
    if ( supplementalProperties != null 
           && supplementalProperties.containsKey( propertyName ) ) {
      property = supplementalProperties.get( propertyName );
    } else if ( defaultSupplementalProperties != null
        && defaultSupplementalProperties.containsKey( propertyName ) ) {
      property = defaultSupplementalProperties.get( propertyName );
    } else {
      String message = null;
      Object[] args = new Object[1];
      args[ 0 ] = propertyName;
      
      // The missing name is passed as the first MessageFormat argument of the resource text.
      message = MessageFormat.format( 
          EntityRB.getStringResource( RB_KEY, "nonExistentSupplementalPropertyName.ex.txt" ),
          args );
      throw new IllegalArgumentException( message );
    } // end else
    
    return property;
    
    
  } // end getSupplementalProperty()

  /**
   * Sets a SupplementalProperty. Once a property is added with this method,
   * that property and its value can be retrieved with getSupplementalProperty().
   * See {@link #getSupplementalProperties()}
   */
  public void setSupplementalProperty( String key, Object property ) {
    // This goes through getSupplementalProperties() so the defaults are copied in before the first
    // explicit value is stored. Without that, later reads would lose any default not overridden
    // here.
    getSupplementalProperties().put( key, property );
  } // end setSupplementalProperty()

  /**
   * Gets the Map of supplemental properties for this AttributeDescriptor.
   * <p>
   * The Map is <b>lazily</b> constructed and populated with the values
   * in the defaultSupplementalProperties map.
   */
  public Map getSupplementalProperties() {
    // The copy is made once. Changes to the defaults map after this point are not reflected here,
    // but getSupplementalProperty() still falls back to that map for names not copied.
    if ( supplementalProperties == null ) {
      supplementalProperties = EntityUtil.newMap();
      if ( defaultSupplementalProperties != null ) {
        supplementalProperties.putAll( defaultSupplementalProperties );
      } // end if
    } // end if
    return supplementalProperties;
  } // end getSupplementalProperties()
  
  /**
   * Adds all entries of the given Map to the supplementalProperties.
   * <p> 
   * Does not replace the defaultSupplementalProperties.
   * @throws IllegalArgumentException if the map is null or contains a null key
   */
  public void setSupplementalProperties( Map properties ) {
    // A null key is rejected for the whole map before anything is copied, so a bad argument leaves
    // no partial update.
    if ( properties == null || properties.containsKey( null ) ) {
      throw new IllegalArgumentException( EntityRB.getStringResource( RB_KEY, "nullSupplementalPropertyName.ex.txt" ) );
    } // end if
    
    // Entries are merged in, and existing names are overwritten. Names absent from the argument
    // are kept.
    getSupplementalProperties().putAll( properties );
  } // end setSupplementalProperties()
  
  /** 
  *
  * Helper method used to indicate if a property is predefined
  * by the AttributeDescriptor class instead of being kept
  * in the map of supplemental properties.
  * Return true if the name is a standard property.
  */
  protected boolean isStandardProperty( String propertyName ) {

    // Return value
    boolean standardProperty = false;

    // The names here are bean-style property names without the "is" prefix. A null name throws
    // NullPointerException.
    if ( propertyName.equals( "required" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "expert" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "modifiable" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "visible" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "default" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "defaultValueHasBeenSet" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "type" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "editor" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "customizer" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "attributeCustomizers" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "supplementalProperty" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "supplementalProperties" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "name" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "label" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "labels" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "description" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "descriptions" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "property" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "configurationXML" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "smallIconURL" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "smallIconURLs" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "largeIconURL" ) ) {
      standardProperty = true;
    } // end if
    else if ( propertyName.equals( "largeIconURLs" ) ) {
      standardProperty = true;
    } // end if

    // Names not listed here are treated as supplemental. This list has to be kept in step with the
    // class's own properties.
    return standardProperty;
  } // end isStandardProperty()

} // end AttributeDescriptor class
