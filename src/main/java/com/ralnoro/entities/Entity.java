package com.ralnoro.entities;

import java.beans.PropertyDescriptor;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeListenerProxy;
import java.beans.VetoableChangeSupport;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Entity is a simple java bean for representing entities. An entity has named
 * attributes.
 * <p>
 * Named attributes of an entity are named aggregated properties that an entity
 * has, where the. aggregated properties can be simple or complex. A simple
 * attribute is one whose value is a <B>String</B> object or  simple
 * datatype.  For example, an attribute could have a name "address" whose value
 * is "100 Street, Everywhere".. This attribute has a simple value, which is a
 * java.lang.String instance.  A complex attribute would have a name such as
 * "Resident" and might have multiple properties, such as "Name" with a String
 * value of "Joan" and "Age" with an Integer value of 23.  In other words,
 * complex attributes are objects with properties.
 *  
 */
public class Entity extends BaseEntity implements EntityInterface, Cloneable
{
	/**
	 * language resource bundle key to retrieve resources from the
	 * EntityRB.properties resource bundle.
	 */
	public static final String RB_KEY = "Entity.";

	/**
	 * prototype of Entity
	 */
	private RemoteEntityInterface prototype;

	/**
	 * factory for AttributeType
	 */
	private AttributeTypeFactoryInterface attributeTypeFactory = 
		new AttributeTypeFactory();

	/**
	 * group of attribute descriptors
	 */
	private AttributeGroupInterface attributeGroup;

	/**
	 * the customizer for this entity
	 */
	private String customizer;

	/**
	 * This is an arraylist of attributes that are set.
	 */
	private ArrayList attributesSet;
	
	/**
	 * empty String
	 */
	private static String EMPTY_STRING = "";

	/**
	 * The vetoable change support.
	 */
	protected VetoableChangeSupport	vcs;

	/**
	 * supplemental properties
	 */
	protected Map supplementalProperties; 

	/**
	 * supplemental properties set for this instance
	 */
	protected Map dynamicSupplementalProperties; 
	
	/**
	 * class loaders of attribute value classes, used to resolve object types
	 */
	protected static ArrayList classLoaders = new ArrayList();

	/**
	 * constant as Object array with length 0
	 */
	private static Object[] noArguments = new Object[0];

	/**
	 * construct an instance of Entity.  This constructor should be invoked from
	 * all concrete classes, both automatically generated and custom classes.
	 */
	public Entity()
	{
	    // The descriptors are fetched before the attribute group exists, because the group is
	    // built from them. Attributes whose names match bean properties are then flagged as
	    // properties, which listAttributeNames uses to filter them.
	    Map propertyDescriptors = getPropertyDescriptors(); 
	    
	    // Each entity holds its own attributeTypeFactory; this constructor uses the default
	    // factory.
	    attributeTypeFactory = new AttributeTypeFactory(); 
		if(attributesSet == null)
			attributesSet = new ArrayList();

		// general entity constructor
		if (attributeGroup == null)
		{
			attributeGroup = new AttributeGroup(this, propertyDescriptors);
		}
		
		// mark all properties as properties
	    AttributeDescriptorInterface[] ads = getAttributeDescriptors();
	    for(int ii = 0, limit = ads.length; ii < limit; ii++)
	    {
	        if ( propertyDescriptors.containsKey( ( ads[ii]).getName()))
	            ads[ii].setProperty( true); 
		}

	    // Created last. addVetoableChangeListener and fireVetoableChange also create it lazily, in
	    // case they are reached before construction finishes.
	    vcs = new VetoableChangeSupport( this);
	}
	
	/**
	 * construct an instance of Entity.  This constructor should be invoked from
	 * all concrete classes, both automatically generated and custom classes.
	 * Records a Map of supplemental properties.
	 *
     * @param supplementalProperties
     */
    public Entity( final Map supplementalProperties)
    {
        Map propertyDescriptors = getPropertyDescriptors(); 
        
        attributeTypeFactory = new AttributeTypeFactory(); 
        // A null map is rejected; an empty map is accepted.
        if ( supplementalProperties == null)
        {
            throw new IllegalArgumentException( EntityRB.getStringResource("emptyMap.ex.txt"));
        }

        this.supplementalProperties = supplementalProperties; 

        if(attributesSet == null)
            attributesSet = new ArrayList();
        
        // general entity constructor
        if (attributeGroup == null)
        {
            attributeGroup = 
                new AttributeGroup(this, propertyDescriptors, supplementalProperties);
        }

        // mark all properties as properties
        AttributeDescriptorInterface[] ads = getAttributeDescriptors();
        for(int ii = 0, limit = ads.length; ii < limit; ii++)
        {
            if ( propertyDescriptors.containsKey( ( ads[ii]).getName()))
                ads[ii].setProperty( true); 
        }
        
        vcs = new VetoableChangeSupport( this);
    }

    /**
     * construct an instance of Entity.  This constructor should be invoked from
     * all concrete classes, both automatically generated and custom classes.
     * Creates new entity with the specified attributeTypeFactory
     * 
     * @param attributeTypeFactory -
     *					instance of AttributeTypeFactoryInterface
     */
    public Entity( final AttributeTypeFactoryInterface attributeTypeFactory)
    {
        // The factory is stored for this entity before the descriptors are
        // read.
        this.attributeTypeFactory = attributeTypeFactory;
        Map propertyDescriptors = getPropertyDescriptors(); 

        if(attributesSet == null)
            attributesSet = new ArrayList();
        
        // general entity constructor
        if (attributeGroup == null)
        {
            attributeGroup = 
                new AttributeGroup(this, propertyDescriptors, attributeTypeFactory);
        }

        // mark all properties as properties
        AttributeDescriptorInterface[] ads = getAttributeDescriptors();
        for(int ii = 0, limit = ads.length; ii < limit; ii++)
        {
            if ( propertyDescriptors.containsKey( ( ads[ii]).getName()))
                ads[ii].setProperty( true); 
        }

        vcs = new VetoableChangeSupport( this);
    }

    /**
     * construct an instance of Entity with supplemental properties and
     * the specified attributeTypeFactory.
     * 
     * @param supplementalProperties 
     * @param attributeTypeFactory -
     *					instance of AttributeTypeFactoryInterface
     */
    public Entity( final Map supplementalProperties,
    			   final AttributeTypeFactoryInterface attributeTypeFactory)
    {
        Map propertyDescriptors = getPropertyDescriptors(); 
        this.attributeTypeFactory = attributeTypeFactory;
        if ( supplementalProperties == null)
        {
            throw new IllegalArgumentException( EntityRB.getStringResource("emptyMap.ex.txt"));
        }
        this.supplementalProperties = supplementalProperties; 
        if(attributesSet == null)
            attributesSet = new ArrayList();
        
        // general entity constructor
        if (attributeGroup == null)
        {
            attributeGroup =
                new AttributeGroup(this, propertyDescriptors, attributeTypeFactory, supplementalProperties);
        }

        // mark all properties as properties
        AttributeDescriptorInterface[] ads = getAttributeDescriptors();
        for(int ii = 0, limit = ads.length; ii < limit; ii++)
        {
            if ( propertyDescriptors.containsKey( ( ads[ii]).getName()))
                ads[ii].setProperty( true); 
        }

        vcs = new VetoableChangeSupport( this);
    }
    
	/**
	 * set entityKey for Entity
	 */
	public void setEntityKey(String value) 
	{
		super.setEntityKey(value);
	}

	/**
	 * compares Entities for equality
	 */
	public synchronized boolean equals(Entity anEntity)
	{
		// Equal when the attribute counts match and the delegates are equal. No null check is
		// made, so a null argument throws NullPointerException.
		return ((getAttributeCount() == anEntity.getAttributeCount()) &&
				(getDelegate().equals(anEntity.getDelegate())));
	}

	/** compares Objects and if both Object are instances of Entity, checks for equality
	 * otherwise, returns false because the Object are not even of same class
	 */
	public synchronized boolean equals(Object anEntity)
	{
		if (anEntity instanceof Entity)
			return equals((Entity)anEntity);
		else
			return false;
	}

    /**
	 * Returns the customizer for this class
	 * @param locale ignored
	 */
	public String getCustomizer(String locale) 
	{
		return customizer;
	}

	/** sets the customizer for this class
	 *
	 * @param customizer the custom class and method
	 * @param locale - not used
	 */
	public void setCustomizer(String locale, String customizer) 
	{
		this.customizer = customizer;
	}

	public java.util.List getCustomizerContexts()
	{
		return null;
	}

	public void addAttributeValidator(String name, VetoableChangeListener validator)
	{
		addVetoableChangeListener(name, validator);
	}

	public void removeAttributeValidator(String name, VetoableChangeListener validator)
	{
		removeVetoableChangeListener(name, validator);
	}

	public java.util.Map getAttributeValidators()
	{
		return null;
	}

    /**
	 * Returns the AttributeGroup
	 */
	public AttributeGroupInterface getAttributeGroup() 
	{
		return attributeGroup;
	}
    
	/**
	 * Returns the prototype for this entity
	 */
	public RemoteEntityInterface getPrototype() 
	{
		return prototype;
	}

	/**
	 * Sets the prototype for this entity
	 */
	public void setPrototype(RemoteEntityInterface newPrototype) 
	{
		this.prototype = newPrototype;
	}

	/**
	 * Return the AttributeType for specified attribute.  If specified attribute is not defined,
	 * a NoSuchElementException will be thrown.
	 *
	 * @return AttributeType.  If no type is defined, null will be returned
	 */
	public AttributeTypeInterface getAttributeType(String attributeName)
	{
		if (attributeGroup.containsAttributeDescriptorNamed(attributeName, true))
		{
			AttributeDescriptorInterface ad = attributeGroup.getAttributeDescriptor(attributeName, true);
			return ad.getType();
		}
		else
		{
			throw new NoSuchElementException(attributeName);
		}
	}

	/**
	 * Return the value of the specified attribute as a String.
	 *
	 * @param	attributeName	String representing the name of the attribute
	 * to be returned
	 * @param	defaultValue	value returned when the attribute has no value
	 *
	 * @return	String value of the attribute
	 */
	public String getStringAttribute(String attributeName, String defaultValue)
	{
	    Object attribute = defaultValue;
        AttributeDescriptorInterface ad = getAttributeDescriptor(attributeName);
        AttributeTypeInterface type = ad.getType();
        PropertyDescriptor pd = (PropertyDescriptor)getPropertyDescriptors( getClass()).get( attributeName);
        // Map-backed attribute: a null stored value falls back to the caller's default and then to
        // the descriptor's string default. A non-null value is formatted according to the
        // attribute's type.
        if ( pd == null)
        {
            attribute = RemoteEntity.unmap( ((Map) this.getDelegate()).get( attributeName));
            if(attribute == null)
            {
                if ( defaultValue != null)
                    return defaultValue;
                else return ad.getStringDefault();
            }else   
                return AttributeTypeUtility.transformValueToSASFormat(attribute, type);
        }
        else
        {
            Method getter = pd.getReadMethod(); 
            if ( getter != null)
                attribute = invokeGetter( getter);
        }
        // The getter's result is returned in its string form; a null result stays null.
        return attribute == null ? null : attribute.toString(); 
	}

	/**
	 * Return the value of specified attribute
	 *
	 * @param	name	String representing name of attribute to be returned
	 *
	 * @return	Object value of specified attribute
	 *
	 * @throws	NoSuchElementException	if attribute does not exist 
	 */
	public Object getAttribute(String name)
		throws NoSuchElementException
	{
		AttributeDescriptorInterface ad = getAttributeDescriptor(name);
		if (ad == null)
			throw new NoSuchElementException(name);

		Object nameValue = getAttribute(name, ad.getDefault(), getPropertyDescriptors( getClass()));
		// entityKey is returned as stored, with no type conversion.
		if(name.equals("entityKey"))
			return nameValue;
		// Type conversion applies only to values recorded as explicitly set; defaults and unset
		// values are returned unchanged. Color values are converted in place, and DATE values are
		// converted and returned directly.
		if(attributesSet.contains(name)) {
			AttributeTypeInterface attType = ad.getType();
			if(attType != null)
			{
				Class cl = AttributeTypeUtility.getJavaClassToConstruct(attType.getSQLType(), attType.getName());
				if(cl != null)
				{
					if(cl.getName().equals("java.awt.Color")) {
						nameValue = AttributeTypeUtility.convertValueToColor(nameValue);
					}
					else if(attType.getSQLType() == Types.DATE)
					{
						return AttributeTypeUtility.convertValueToDate(nameValue);
					}
				}
			}
		}
		return nameValue;
	}

	/**
	 * Return the value of specified attribute
	 *
	 * @param	name	String representing name of attribute to be returned
	 * @param   defaultValue    Default value for the attribute
	 * @param   propertyDescriptorsMap - map of property descriptors
	 *
	 * @return	Object value of specified attribute
	 */
	protected Object getAttribute(String name, Object defaultValue, Map propertyDescriptorsMap)
	{
	    Object nameValue = defaultValue;
		PropertyDescriptor pd = (PropertyDescriptor)propertyDescriptorsMap.get( name);
		if ( pd == null)
		{
		    // A stored null is replaced by defaultValue. If defaultValue is also null, the method
		    // returns null.
		    nameValue = RemoteEntity.unmap( ((Map) this.getDelegate()).get(name));
		    if(nameValue == null && defaultValue != null)
		        nameValue = defaultValue;
		}
        else
        {
            Method getter = pd.getReadMethod(); 
            if ( getter != null)
                nameValue = invokeGetter( getter);
        }
		return nameValue;
	}
    /**
     * Invoke the read method
     * @param getter -the method reference to call
     * @return Object
     */
	public Object invokeGetter(final Method getter)
	{
		Object ret = null; 
		// The outer catch also takes the IllegalArgumentExceptions thrown just above, so every
		// failure of the getter, including runtime errors, ends with null being returned.
		try
		{
			try
			{ 
				ret = getter.invoke( this, noArguments);
			}
			catch ( InvocationTargetException e)
			{
				throw new IllegalArgumentException( e.getLocalizedMessage());
			}
			catch ( IllegalAccessException e)
			{
				throw new IllegalArgumentException( e.getLocalizedMessage());
			}
		}
		catch(Throwable t){
			// any failure of the getter yields null
		}
		return ret; 
	}
	/**
	 * Returns a list of attributes that are required by theirs type that have not
	 * been assigned a value.
	 *
	 * @return java.util.List
	 */
	public List listAllRequiredAttributesNotAssigned()
	{
		List list = new ArrayList();

		AttributeDescriptorInterface[] ads = attributeGroup.getAttributeDescriptors(true);
		int descLen = ads.length;
		String attributeName = null;

		for(int i = 0; i < descLen; i++)
		{
			if(ads[i].isRequired())
			{
				attributeName = ads[i].getName();
				if(!isAttributeAssigned(attributeName))
				{
					list.add(attributeName);
				}
			}
		}

		return list;
	}

	/**
	 * Set the attribute specified by name, to the value held in args[0].
	 * If the attribute already exists, then the value will be replaced.
	 *
	 * @param name	String representing name of the attribute.
	 * @param propertyDescriptorsMap	map of property descriptors
	 * @param args	single-element array holding the value to be set.
	 *
	 * @throws	AttributeSetException	if attribute cannot be set.
	 */
	protected boolean setAttribute(final String name, final Map propertyDescriptorsMap, 
	        final Object[] args)
		throws AttributeSetException
	{
		Object oldValue = null;
		boolean ret = false; 
		// Attributes with no bean property descriptor live in the delegate map, and their
		// descriptors are created on first set. Attributes backed by a bean property go through
		// the property's write method instead.
		PropertyDescriptor pd = ( PropertyDescriptor)propertyDescriptorsMap.get( name);
		if ( pd == null)
		{
			oldValue = ((HashMap) getDelegate()).get(name);
			if(attributeGroup.containsAttributeDescriptorNamed(name, true)==false)
			{
			    // An attribute set for the first time gets a descriptor whose type is inferred
			    // from the value. Per-instance supplemental properties take precedence over the
			    // ones given to the constructor.
			    AttributeDescriptor attrDesc = new AttributeDescriptor(name, dynamicSupplementalProperties!=null ? dynamicSupplementalProperties : supplementalProperties);
				if(args[0]==null)
				{
					attrDesc.setType(AttributeTypeFactory.NULL_ATTRIBUTE_TYPE);
				}

				else
				{
					Class cl = args[0].getClass();
					if(cl.isArray())
					{
						String compType = cl.getComponentType().getName(); 
						attrDesc.setType(attributeTypeFactory.createAttributeType(null, Types.ARRAY, compType));
					}

					else
					{
						int sqlType = AttributeTypeUtility.NO_SQL_TYPE_DEFINED;
						String className = cl.getName();
						String objectType = null;

						if(AttributeTypeUtility.isArrayPropertyType(className)) {
							sqlType = Types.ARRAY;
							objectType = AttributeTypeUtility.getArrayComponentType(className);
						}
						else {
							attrDesc.setType(AttributeTypeUtility.createAttributeTypeFromClassName(attributeTypeFactory, className));
							ClassLoader loader = cl.getClassLoader();
							// Only class loaders other than the system loader are recorded;
							// verifyAttributeType later tries them in turn when Class.forName
							// cannot resolve a declared object type, for example a value class
							// that came from a plugin loader.
							if(loader != getSystemClassLoader() && loader != null)
								addClassLoader(loader);
						}
					}
				}

				// A position of -1 is passed when adding the new descriptor to the attribute
				// group.
				attributeGroup.addAttributeDescriptor(attrDesc, -1);
				((HashMap) this.getDelegate()).put(name, RemoteEntity.map( args[0]));
				attributesSet.add(name);
			}
			
			else 
			{
				AttributeDescriptorInterface attrDesc = getAttributeGroup().getAttributeDescriptor(name, true);
				// Attributes marked as not modifiable are rejected before any value or type is
				// changed.
				if (!attrDesc.isModifiable())
					throw new AttributeSetException(MessageFormat.format(EntityRB.getStringResource("attributeNotModifiable.ex.txt"), new Object [] {name}));

				AttributeTypeInterface at = attrDesc.getType();
			
				// A descriptor created without a type takes its type from the first value stored,
				// in the same way as a brand-new attribute.
				if(at == null)
				{
					if(args[0]==null)
					{
						attrDesc.setType(AttributeTypeFactory.NULL_ATTRIBUTE_TYPE);
					}

					else
					{
						Class cl = args[0].getClass();
						if(cl.isArray()) {
							String compType = cl.getComponentType().getName(); 
							attrDesc.setType(attributeTypeFactory.createAttributeType(null, Types.ARRAY, compType));
						}
						else
						{
							int sqlType = AttributeTypeUtility.NO_SQL_TYPE_DEFINED;
							String className = cl.getName();
							String objectType = null;

							if(AttributeTypeUtility.isArrayPropertyType(className)) {
								sqlType = Types.ARRAY;
								objectType = AttributeTypeUtility.getArrayComponentType(className);
							}
							else {
								attrDesc.setType(AttributeTypeUtility.createAttributeTypeFromClassName(attributeTypeFactory, className));
								ClassLoader loader = cl.getClassLoader();
								if(loader != getSystemClassLoader() && loader != null)
									addClassLoader(loader);
							}
						}
					}
					((HashMap) this.getDelegate()).put(name, RemoteEntity.map( args[0]));
					if(!attributesSet.contains(name))
						attributesSet.add(name);
				}
				else {
					// With a declared type, verifyAttributeType does the checking, the conversion
					// and the storing. The attribute counts as set only when verification
					// succeeds.
					if(verifyAttributeType(name, args)==true && !attributesSet.contains(name))
						attributesSet.add(name);
				}
				// a default value that has been set must be valid for the type
				if ( attrDesc.isDefaultValueHasBeenSet()) 
				{
					if(at != null && at.getName() != null && at.getName().equals("Color"))
						AttributeTypeUtility.validateDefaultValue(attrDesc.getStringDefault(), attrDesc.getType(), true, name);
					else
						AttributeTypeUtility.validateDefaultValue(attrDesc.getDefault(), attrDesc.getType(), true, name);
				}
			}
		}
		else
		{
			if(attributeGroup.containsAttributeDescriptorNamed(name, true)==false)
			{
				throw new AttributeSetException(MessageFormat.format(EntityRB.getStringResource("attributeNotFoundInAttributeGroup.ex.txt"), new Object [] {name}));
			}

			if (!attributeGroup.getAttributeDescriptor(name, true).isModifiable())
				throw new AttributeSetException(MessageFormat.format(EntityRB.getStringResource("attributeNotModifiable.ex.txt"), new Object [] {name}));

			Method setter = pd.getWriteMethod(); 
			if ( setter != null)
			{
				try
				{
				    // The read method supplies the previous value before the setter runs.
				    Method getter = pd.getReadMethod(); 
				    if ( getter != null)
				        oldValue = getter.invoke( this, noArguments);
					setter.invoke( this, args);
					if(!attributesSet.contains(name))
						attributesSet.add(name);
				}
				catch ( InvocationTargetException e)
				{
					throw new IllegalArgumentException
					( MessageFormat.format( EntityRB.getStringResource("setAttribute.ex.txt"), 
					                        new Object[] { name}));
				}
				catch ( IllegalAccessException e)
				{
					throw new IllegalArgumentException
					( MessageFormat.format( EntityRB.getStringResource("setAttribute.ex.txt"), 
					                        new Object[] { name}));
				}
			}
			// Only the bean-property path returns true; the map-backed path always returns false,
			// even when it succeeds.
			ret = true; 
		}

		// Listeners are notified only after the value has been stored. A veto puts the previous
		// value back and is passed on to the caller.
		try {
			fireVetoableChange(name, oldValue, args[0]);
		}
		catch(AttributeSetException veto)
		{
			if(pd == null && oldValue != null)
				((HashMap) getDelegate()).put(name, oldValue);
			else if(pd == null)
				clearAttribute(name);
			else
			{
				try
				{
					pd.getWriteMethod().invoke( this, new Object[] { oldValue});
				}
				catch ( Exception e)
				{
					throw new IllegalArgumentException
					( MessageFormat.format( EntityRB.getStringResource("setAttribute.ex.txt"),
					                        new Object[] { name}));
				}
			}
			throw veto;
		}
		return ret; 
	}

	/**
	 * Remove the specified attribute, its value and its descriptor, from this object.
	 * 
	 * @param attributeName	String representing name of attribute to be removed
	 */
	public synchronized void removeAttribute(String attributeName)
	{
		((HashMap) this.getDelegate()).remove(attributeName);
		// Removes the attribute's value, its set flag and its descriptor. clearAttribute, by
		// contrast, keeps the descriptor.
		this.getAttributesMap().remove(attributeName);
		attributesSet.remove(attributeName);
		this.getAttributeGroup().removeAttributeDescriptor(attributeName, true);
	}

	/**
	 * Removes all attributes from this object.  If no attributes have
	 * been assigned values, this method will do nothing.
	 */
	public synchronized void removeAllAttributes()
	{
		((HashMap) getDelegate()).clear();
		// Only values and set flags are cleared; descriptors added dynamically stay in the
		// attribute group.
		attributesSet.clear(); 
	}

    /**
     * Returns an array of the attribute descriptors, including those
     * of bean properties.
     */
    public AttributeDescriptorInterface[] getAttributeDescriptors()  
    {
        return attributeGroup.getAttributeDescriptors(true);
    }
    /**
     * Retrieve the AttributeDescriptor identified by the provided name
     * calls <code>getAttributeDescriptor(String name, true)</code> to identify that
     * the call includes all attributes which includes BeanInfo named properties
     */
	public AttributeDescriptorInterface getAttributeDescriptor(String attributeName)
	    throws NoSuchElementException 
	{
		if (attributeGroup.containsAttributeDescriptorNamed(attributeName, true))
		{
			return attributeGroup.getAttributeDescriptor(attributeName, true);
		}
		else
		{
			throw new NoSuchElementException(attributeName);
		}
	}

	/**
	 * Checks to see if specified attribute has been assigned a value.
	 *
	 * @return true if attribute has been assigned a value, false otherwise
	 */
	public boolean isAttributeAssigned(String name)
		throws NoSuchElementException
	{
		if (attributeGroup.containsAttributeDescriptorNamed(name, true))
		{
			// An attribute counts as assigned when it has been set or has a default, and its
			// current value is non-null and not blank once trimmed. For example, a value of "   "
			// counts as unassigned.
			if(attributesSet.contains(name) || attributeGroup.getAttributeDescriptor(name, true).isDefaultValueHasBeenSet())
			{
				Object ob = getAttribute(name);	
				if(ob != null && ob.toString().trim().length() != 0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}	
			else
			{
				return false;
			}
		}
		else
		{
			throw new NoSuchElementException(name);
		}
	}

	/**
	 * Returns an array of AttributeDescriptors whose boolean get method as specified in the properties
	 * map argument returns true. The input map has as the key a String representing the
	 * name of the method (coming from the AttributeDescriptor interface) and the value which is a java
	 * Boolean that will determine the return value of the specified method. This call includes
	 * attribute descriptors based upon underlying JavaBean properties
	 *
	 * Example:
	 * Map theTerms = new HashMap();
	 * theTerms.put("isRequired", new Boolean(true));
	 * theTerms.put("isModifiable", new Boolean(false));
	 *
	 * The above parameter will cause this method to return all of the AttributeDescriptors whose 
	 * isRequired returns true AND whose isModifiable method returns false.
	 *
	 * @param map of criteria as described above
	 * @return AttributeDescriptor[] array of AttributeDescriptors
	 * @exception IllegalArgumentException if nothing passed in
	 * @throws NoSuchMethodException if the method specified in the AttributeDescriptorInterface
	 * was not found.
	 */
	public AttributeDescriptorInterface[] getBooleanSpecifiedAttributeDescriptors(Map map)
		throws NoSuchMethodException
	{
		List adList = new ArrayList();

		if(map.size() == 0)
			throw new IllegalArgumentException(EntityRB.getStringResource("emptyMap.txt"));

		AttributeDescriptorInterface[] ads = attributeGroup.getAttributeDescriptors(true);
		int adsLen = ads.length;
		Method m = null;
		boolean foundIt = true;
		Boolean retBool = null;
		Boolean criteriaBool = null;
		Class adClass = null;

		if(adsLen > 0)
			adClass = ads[0].getClass();	
		else
			return new AttributeDescriptor[0];

		for(int i = 0; i < adsLen; i++)
		{
			// Each descriptor iterates over a fresh copy of the criteria keys. Matching stops at
			// the first criterion that fails, and foundIt is reset at the end of the loop for the
			// next descriptor.
			Set set = new HashMap(map).keySet();
			Iterator it = set.iterator();
			while(it.hasNext() && foundIt)
			{
				String methodName = ( String)it.next();
				
				// The methods are looked up on the class of the first descriptor and applied to
				// every descriptor, so all of them are assumed to share that class. A name that is
				// not declared there throws NoSuchMethodException.
				m = adClass.getDeclaredMethod(methodName);
				
				// Criteria naming methods that do not return a primitive boolean are skipped
				// silently and do not affect the match.
				if (m.getReturnType().equals(boolean.class))
				{
					criteriaBool = (Boolean)map.get(methodName);
					if(!(criteriaBool instanceof Boolean))
						throw new IllegalArgumentException(MessageFormat.format("notBoolean.txt", new Object[] {criteriaBool}));
					try 
					{
						retBool = (Boolean)m.invoke(ads[i]);
					}
				
					catch (InvocationTargetException ie)
					{
						throw new IllegalArgumentException(ie.getLocalizedMessage());
					}
					catch(IllegalAccessException ia)
					{
						throw new IllegalArgumentException(ia.getLocalizedMessage());
					}

					if(retBool.booleanValue() != criteriaBool.booleanValue())
						foundIt = false;
				}
			}

			if(foundIt)
			{
				if(!adList.contains(ads[i]))
				{
					adList.add(ads[i]);
				} 
			}
			
			foundIt = true;
		}

		return (AttributeDescriptorInterface[])(adList.toArray(new AttributeDescriptorInterface[adList.size()]));
	}

	/**
	 * Checks to see if all required attributes have been assigned a value.
	 *
	 * @return true if all required attributes have been assigned a value, false otherwise
	 */
	public boolean isAllRequiredAttributesAssigned()
	{
		AttributeDescriptorInterface[] ads = attributeGroup.getAttributeDescriptors(true);
		int descLen = ads.length;

		for(int i = 0; i < descLen; i++)
		{
			if(ads[i].isRequired())
			{
				String attributeName = ads[i].getName();
				if(!isAttributeAssigned(attributeName))
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Reset all attributes, including required attributes, to null.
	 */
	public void clear()
	{
		String[] attributeNames = listAttributeNames();
		for (int ii=0, limit = attributeNames.length; ii < limit; ii++)
		{
			clearAttribute( attributeNames[ ii]);
		}
	}

	/**
	 * Reset the specified attribute, including required attributes, to null.
	 *
	 * @param	attributeName	String representing name of property to be reset.
	 */
	public void clearAttribute(String attributeName)
	{
	    Map delegate = (Map) getDelegate(); 
		delegate.remove(attributeName); 
		attributesSet.remove(attributeName);
	}

	/**
	 * Return a list of all defined attributes, or attributes whose
	 * default values are not null
	 * 
	 * @param includeDefaults	boolean representing whether to include attributes
	 * whose default values are not null, even if these attributes have not
	 * been assigned values.
	 * @param includeProperties determines whether to include underlying bean properties
	 *
	 * @return	String[] representing all attributes
	 */
	public synchronized String[] listAttributeNames(boolean includeDefaults, boolean includeProperties)
	{
		String[] goodNames = attributeGroup.getAttributeDescriptorNames(true);
		List list = new ArrayList();
		AttributeDescriptorInterface ad = null;
		String name = null; 
		for (int ii = 0, count = goodNames.length; ii < count; ii++)
		{
			name = goodNames[ ii];
			ad = attributeGroup.getAttributeDescriptor(name, true);
			// An attribute with a value is listed unless it is a bean property and properties are
			// excluded. An attribute without a value is listed only when includeDefaults is true
			// and a default has been set.
			if(containsAttributeNamed(name)) {
				if (!ad.isProperty())
				    list.add( name);
				else if(includeProperties)
					list.add(name);
			}
			else if (includeDefaults && ad.isDefaultValueHasBeenSet())
				list.add(name);
		}

		int length = list.size(); 
		String[] attributeNames = new String[length]; 
		for (int ii=0, limit = length; ii < limit; ii++)
		{
			attributeNames[ ii] = ( String)list.get(ii); 
		}
		return attributeNames;
	}

	public Object clone() throws CloneNotSupportedException
	{
		// The clone gets its own set-tracking list, and its own listener support holding the
		// same listeners, so neither entity reports the other's attributes as set.
		Entity clone = (Entity) super.clone();
		clone.attributesSet = (ArrayList) attributesSet.clone();
		clone.vcs = new VetoableChangeSupport(clone);
		if(vcs != null)
		{
			VetoableChangeListener[] listeners = vcs.getVetoableChangeListeners();
			for(int i = 0; i < listeners.length; i++)
			{
				if(listeners[i] instanceof VetoableChangeListenerProxy)
				{
					VetoableChangeListenerProxy proxy = (VetoableChangeListenerProxy) listeners[i];
					clone.vcs.addVetoableChangeListener(proxy.getPropertyName(), (VetoableChangeListener) proxy.getListener());
				}
				else
					clone.vcs.addVetoableChangeListener(listeners[i]);
			}
		}
		return clone;
	}

	/**
	 * Add a VetoableChangeListener for a given attribute name
	 *
	 * @param name - the attribute to which the VCL applies
	 * @param vcl - the VetoableChangeListener
	 */
	public void addVetoableChangeListener(String name, VetoableChangeListener vcl)
	{
		if(vcs == null)
			vcs = new VetoableChangeSupport(this);
		vcs.addVetoableChangeListener(name, vcl);
	}

	/**
	 * Remove the VetoableChangeListener for a given attribute name
	 *
	 * @param name - the attribute to which the VCL applies
	 * @param vcl - the VetoableChangeListener
	 */
	public void removeVetoableChangeListener(String name, VetoableChangeListener vcl)
	{
		if(vcs != null)
			vcs.removeVetoableChangeListener(name, vcl);
	}

	/**
	 * Notify each VetoableChangeListener
	 *
	 * @throws AttributeSetException if a listener vetoes the change
	 */
	public void fireVetoableChange(String name, Object oldValue, Object newValue)
		throws AttributeSetException
	{
		if(vcs == null)
			vcs = new VetoableChangeSupport(this);
		try {
			// A PropertyVetoException from a listener reaches the caller as an
			// AttributeSetException with the listener's message.
			vcs.fireVetoableChange(name, oldValue, newValue);
		}
		catch(PropertyVetoException pve)
		{
			throw new AttributeSetException(pve.getMessage());
		}
	}

	/**
	 * Verify that the value being set is of the correct type, and if so, cast the value
	 * to be of that type
	 *
     * @param name the attribute name
     * @param args single-element array holding the value; may receive the converted value
     * @return true if the value is valid for the attribute type
     * @throws AttributeSetException
	 */
    protected boolean verifyAttributeType(String name, Object[] args)
    	throws AttributeSetException
    {
    	boolean valid = false;
    	AttributeTypeInterface type = getAttributeDescriptor(name).getType();
    	// Both a missing type and NO_SQL_TYPE_DEFINED abort with the same message; neither can be
    	// checked against a value.
    	if(type == null) {
    		throw new AttributeSetException(EntityRB.getStringResource("attributeTypeNotDefined.ex.txt"));
		}
	    int SQLtype = type.getSQLType();

	    if(SQLtype == AttributeTypeUtility.NO_SQL_TYPE_DEFINED) {
    		throw new AttributeSetException(EntityRB.getStringResource("attributeTypeNotDefined.ex.txt"));
		}

		// A null value is stored right away when the SQL type allows null. It is rejected with
		// IllegalArgumentException when the type does not allow it.
		if(args[0] == null)
		{
			if(AttributeTypeUtility.isNullValidForAttributeType(SQLtype) == false)
			{
				throw new IllegalArgumentException(MessageFormat.format(EntityRB.getStringResource("invalidAttributeValue.ex.txt"), new Object[] {null, name}));
			}
			else {
				((HashMap) this.getDelegate()).put(name, RemoteEntity.map( args[0]));
				return true;
			}
		}

		Class clazz = null;
		if(args[0] == null)
			clazz = objectClass==null ? (objectClass= classForName("java.lang.Object")) : objectClass;
		else
			clazz = RemoteEntity.map( args[0]).getClass();
		String objectType = null;

		// A type of Types.NULL means the attribute was first set to null. The first non-null value
		// then fixes its real type: an array becomes an ARRAY type of that component type, and
		// anything else gets a type derived from its class name.
		if(SQLtype == Types.NULL) {
			if(clazz.isArray()) {
				getAttributeDescriptor(name).setType(attributeTypeFactory.createAttributeType(null, Types.ARRAY, clazz.getComponentType().getName()));
				valid = true;
			}
			else {
				Class objClass = objectClass==null ? (objectClass= classForName("java.lang.Object")) : objectClass;
				if(args[0] != null) {
					valid = true;
					if(!AttributeTypeUtility.isWrapperType(clazz.getName()))
					{
						ClassLoader loader = clazz.getClassLoader();
						if(loader != getSystemClassLoader() && loader != null)
							addClassLoader(loader);
					}
					getAttributeDescriptor(name).setType(AttributeTypeUtility.createAttributeTypeFromClassName(attributeTypeFactory, clazz.getName()));
				}
			}
		}
		else if(SQLtype == Types.ARRAY) {
			if(!clazz.isArray()) {
				throw new AttributeSetException(EntityRB.getStringResource("notArrayAttributeType.ex.txt"));
			}
			objectType = type.getObjectType();
			if(!clazz.getComponentType().getName().equals(objectType)) {
				throw new AttributeSetException(MessageFormat.format(EntityRB.getStringResource("incorrectArrayType.ex.txt"), new Object [] {objectType}));
			}
			valid = true;
		}

		else if(SQLtype == Types.DATE) {
			valid = false;
			// Any java.util.Date is accepted, whether or not it is an EntityDate. The EntityDate
			// built for other dates is not kept, so the original Date object is what gets stored.
			if(args[0] instanceof Date) {
				if(args[0] instanceof EntityDate)
					valid = true;
				else
					new EntityDate(((Date)args[0]).getTime());
				valid = true;
			}
			else if(args[0] instanceof String) {
				valid = AttributeTypeUtility.validateDefaultValue((String)args[0], type, true);	
			}
		}

		else if(SQLtype == Types.JAVA_OBJECT || SQLtype == Types.OTHER) {
			objectType = type.getObjectType();
			Class cast = null;
			try {
				if(objectType == null)
					cast = objectClass==null ? (objectClass= classForName("java.lang.Object")) : objectClass;
				else {
					try {
					cast = Class.forName(objectType); 
					}
					catch(ClassNotFoundException cnfe)
					{
						int count = 0;
						// Tries each recorded class loader in the order it was added and stops at
						// the first that resolves the type. If none do, the method returns false
						// and the value is not stored.
						synchronized(classLoaders)
						{
						while(count < classLoaders.size())
						{
							try {
							cast = Class.forName(objectType, false, (ClassLoader)classLoaders.get(count)); 
							break;
							}
							catch(ClassNotFoundException cnfe2)
							{
								count++;
							}
						}
						}
						// With no loader able to resolve the declared object type, the value is
						// rejected without an exception, so a caller only sees a false return.
						if(cast == null) 
							return false;
					}
				}

				if(cast.isAssignableFrom(clazz)) {
					valid = true;
				}

				else { 
					if(clazz.getName().equals(AttributeTypeUtility.JAVA_LANG_STRING)) {
						Class[] types = new Class[1];
						// The value is a String that cannot be assigned to the declared type, so
						// the type is built through its String constructor. For example, a
						// declared type of java.math.BigDecimal with the value "12.5" becomes a
						// BigDecimal, and that converted object is written back into args[0].
						types[0] = stringClass==null 
						? stringClass= classForName("java.lang.String")
						: stringClass;
						Object[] arg = new Object[1]; 
						arg[0] = args[0];
						try {
							Constructor c = cast.getConstructor(types);
							args[0] = c.newInstance(arg);
							valid = true;
						}
						catch(Exception e) {
							// A blank string gets its own message, separate from the general
							// invalid-value message, so callers can tell an empty entry from a
							// malformed one.
							if(arg[0] != null && arg[0].equals(EMPTY_STRING))
								throw new IllegalArgumentException(MessageFormat.format(EntityRB.getStringResource("blankValueNotValid.ex.txt"), arg));
                                                	throw new IllegalArgumentException(MessageFormat.format(EntityRB.getStringResource("invalidAttributeValue.ex.txt"), new Object [] {arg[0], name}));
						}
						
					}
					else {
						throw new AttributeSetException(MessageFormat.format(EntityRB.getStringResource("incorrectAttributeType.ex.txt"), new Object [] {cast.getName()}));
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		else {
			Class associatedClass = AttributeTypeUtility.getJavaClass(type.getSQLType());
			if(associatedClass == null)
				throw new AttributeSetException(EntityRB.getStringResource("attributeTypeNotDefined.ex.txt"));

			String className = associatedClass.getName();
			String className2 = AttributeTypeUtility.getPrimitiveTypeFromWrapper(clazz.getName());
			// Matches when the value's wrapper class names the same primitive as the SQL type's
			// Java class, for example an Integer value for an INTEGER attribute.
			if(className2 != null && className2.equals(className))
				valid = true;

			else if((SQLtype == Types.FLOAT || SQLtype == Types.DOUBLE) && args[0] instanceof Number)
				valid = true;

			else if(type.getName() != null && type.getName().equals(AttributeTypeUtility.COLOR_NAME)) {
				valid = AttributeTypeUtility.validateDefaultValue((String)args[0], type, true);
			}

			else {
				// For other SQL types, a value is converted only when the type's wrapper class has
				// a String constructor. Otherwise an AttributeSetException names the expected
				// class.
				boolean castable = AttributeTypeUtility.wrapperTypeHasStringArgConstructor(SQLtype);

				if(castable)
				{
					// some vars to allow us to cast to the correct object type based upon the sql Type
					Class[] types = new Class[1];
					types[0] = stringClass==null 
						? stringClass= classForName("java.lang.String") : stringClass;
					Class cl = AttributeTypeUtility.getJavaClassToConstruct(type.getSQLType(), null);
					Object[] arg = new Object[1]; 
					arg[0] = args[0];
					try {
						Constructor c = cl.getConstructor(types);
						args[0] = c.newInstance(arg);
						valid = true;
					}
					catch(Exception e) {
						if(arg[0] != null && arg[0].equals(EMPTY_STRING))
							throw new IllegalArgumentException(MessageFormat.format(EntityRB.getStringResource("blankValueNotValid.ex.txt"), arg));
                                                throw new IllegalArgumentException(MessageFormat.format(EntityRB.getStringResource("invalidAttributeValue.ex.txt"), new Object [] {arg[0], name}));
					}
				}

				else
				{
					throw new AttributeSetException(MessageFormat.format(EntityRB.getStringResource("incorrectAttributeType.ex.txt"), new Object [] {className}));
				}
			}
		}
		// Only a value that passed validation, possibly after conversion, is written to the
		// delegate map.
		if(valid) {
			((HashMap) this.getDelegate()).put(name, RemoteEntity.map( args[0]));
		}
		return valid;
    }
	
	// these properties are added to this instance only, not the class
	public void setDynamicSupplementalPropertiesDefaultMap( Map defaultProps)
	{
	    if ( defaultProps == null)
	    {
	        throw new IllegalArgumentException( EntityRB.getStringResource("emptyMap.ex.txt")); 
	    }
	    
	    // Applies only to descriptors created by later calls that set new attributes on this
	    // instance.
	    dynamicSupplementalProperties = defaultProps; 
	}

	private ClassLoader getSystemClassLoader()
	{
		// Asks for the system class loader under a privileged action so the call does not fail
		// under a security manager that would deny it to callers further up the stack.
		return (ClassLoader)AccessController.doPrivileged(new PrivilegedAction() {
				public Object run()
				{
					return ClassLoader.getSystemClassLoader();
				}
				});
	}

	private static void addClassLoader(ClassLoader loader)
	{
		synchronized(classLoaders)
		{
			if(!classLoaders.contains(loader))
				classLoaders.add(loader);
		}
	}
	static Class objectClass;
	static Class stringClass;
	
	static Class classForName(String className)
	{
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException cnfe)
		{
			// Used only for core classes that must exist, so a lookup failure is treated as a
			// linkage error instead of a checked exception.
			throw new NoClassDefFoundError( cnfe.getMessage());	
		}
	}
}
