package com.ralnoro.entities;

import com.ralnoro.RemoteObject;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeListenerProxy;
import java.beans.VetoableChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.Types;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class represents an entity that may be manipulated using an
 * arbitrary set of name value pairs or using the core set of Java bean
 * properties defined by the concrete subclass.  Sets throw an
 * AttributeSetException in the event the set operation cannot be
 * performed.  Methods to test for the presence or the absence of an
 * attribute are also included.
 *
 */
public class RemoteEntity 
    extends      RemoteObject 
    implements   RemoteEntityInterface, Cloneable
{
  private HashMap delegate;
  private RemoteEntityInterface prototype;
  private AttributeTypeFactoryInterface atfi = new AttributeTypeFactory();
  private TreeMap attributes;
  private AttributeGroupInterface attributeGroup;
  private String customizer;
  private ArrayList attributesSet;
  private static String EMPTY_STRING = "";

  protected Map supplementalProperties;
  protected Map dynamicSupplementalProperties;
  protected VetoableChangeSupport vcs;
  protected static ArrayList classLoaders = new ArrayList();
  private String guid;

  /**
   * Create a RemoteEntity with no argument constructor
   */
  public RemoteEntity() throws RemoteException {
    this.initialize();
  }

  /**
   * Create a RemoteEntity using integrator specified user-defined supplemental
   * properties. Calls initialize() method.
   *
   * @param supplementalProperties a map containing the supplemental user properties to be added
   */
  public RemoteEntity(final Map supplementalProperties)
    throws RemoteException
  {
    if (supplementalProperties == null) {
      throw new IllegalArgumentException(EntityRB.getStringResource("emptyMap.ex.txt"));
    }
    this.supplementalProperties = supplementalProperties;
    this.initialize();
  }
  
  /**
   * Create a RemoteEntity using an AttributeTypeFactoryInterface object. Calls
   * initialize() method. The factory object contains the data type creation
   * methods allowed by a driver for a specific data source.
   *                                      
   * @param atfi the DBMS-specific static data definition methods allowed 
   * by the driver providing access to data source
   
   */
  public RemoteEntity(AttributeTypeFactoryInterface atfi)
    throws RemoteException
  {
    // The supplied factory is kept for this instance. initialize() assigns a default
    // AttributeTypeFactory only when none is set.
    this.atfi = atfi;
    supplementalProperties = supplementalProperties;
    this.initialize();
  }
 
  /**
   * Create a RemoteEntity using an AttributeFactoryInterface object. The Map
   * argument is not used. Calls initialize() method.
   *
   * @param atfi the DBMS-specific static data definition methods allowed 
   * by the driver providing access to data source
   * @param supplementalProperties not used
   */
  public RemoteEntity(AttributeTypeFactoryInterface atfi, Map supplementalProperties)
    throws RemoteException
  {
    this.atfi = atfi;
    this.initialize();
  }
 
  /**
   * Initializes the entity by building its attribute group from the bean
   * property descriptors of the class, flagging descriptors that correspond
   * to bean properties and applying any supplemental properties.
   */
  protected void initialize() throws RemoteException {
    Map propertyDescriptors = getPropertyDescriptors();
    if (this.atfi == null) this.atfi = new AttributeTypeFactory();

    if (attributesSet == null) {
      attributesSet = new ArrayList();
    }

    /**
     * The delegate contains the name-value pairs for all attributes in the model
     */
    if (delegate == null) {
      delegate = new HashMap();
    }

    if (attributes == null) {
      // Collator ordering makes key comparison locale-sensitive rather than plain string order.
      attributes = new TreeMap(Collator.getInstance());
    }

    /**
     * Set the attribute group to contain the descriptors that apply to a particular
     * instance.
     */
    if (attributeGroup == null) {
      // With a non-empty supplemental map the group is built from the descriptors alone. The
      // supplemental properties are then pushed onto each descriptor in the loop below.
      if (supplementalProperties != null && supplementalProperties.size() > 0) {
        this.attributeGroup = new AttributeGroup(this, propertyDescriptors);
      }
      else {
        this.attributeGroup = new AttributeGroup(this, propertyDescriptors, supplementalProperties);
      }
    }

    /**
     * Mark bean property descriptors and apply the supplemental properties
     * to each of the descriptors in the attribute group
     */
    AttributeDescriptorInterface[] attributeDescriptors = getAttributeDescriptors();
    int length = attributeDescriptors.length;
    for (int i=0; i<length; i++) {
      // A descriptor whose name matches a bean property is flagged, so listAttributeNames can
      // separate properties from delegate attributes.
      if (propertyDescriptors.containsKey(attributeDescriptors[i].getName())) {
        attributeDescriptors[i].setProperty(true);
      }
      if (supplementalProperties != null && supplementalProperties.size() > 0) {
        attributeDescriptors[i].setSupplementalProperties(supplementalProperties);
      }
    }
    vcs = new VetoableChangeSupport(this);
  }
  
  /**
   * Returns the unique key by which this object instance can be identified.
   * A new key is generated on first access if none has been set.
   *
   * @return String The unique key of the entity.
   */
  public synchronized String getEntityKey()
    throws RemoteException
  {
    // The key is generated lazily on first read. After that, setEntityKey throws, so a key can be
    // assigned only once.
    if (this.guid == null) {
      this.setEntityKey(GUID.newGUID());
    }
    return this.guid;
  }
      
  public synchronized void setEntityKey(String entityKey)
    throws RemoteException, IllegalStateException
  {
    this.checkSetEntityKey();
    this.guid = entityKey;
  }
      
  /**
   * This guard allows exactly one assignment; any second call, including one with the same value,
   * throws IllegalStateException.
   */
  protected void checkSetEntityKey()
    throws RemoteException, IllegalStateException
  {
    if (this.guid != null) 
      throw new IllegalStateException();
  }
  
  /**
   * Tests this object against an entity key holder for identity. If the object
   * is not null and the unique key of each object is equivalent, true
   * is returned, otherwise false is returned.
   *
   * @return boolean The test for equivalence of entity objects.
   */
  public boolean sameEntity(EntityKeyInterface o) 
    throws RemoteException
  {
    // Identity is decided only by the entity key. Reading it may generate and fix a key on either
    // side.
    return (o != null) && (this.getEntityKey().equals(o.getEntityKey()));
  }
   
  public synchronized void removeAttribute(String key) {
    delegate.remove(key);
    attributes.remove(key);
    attributesSet.remove(key);
  }
      
  /**
   * The descriptor-type map and the attribute group are left unchanged; only values and the
   * set-tracking list are cleared.
   */
  public synchronized void removeAllAttributes() {
    delegate.clear();
    attributesSet.clear();
  }
  
  
  public Object getAttribute(String key) 
    throws RemoteException, NoSuchElementException
  {
    AttributeDescriptorInterface descriptor = this.getAttributeDescriptor(key);
    if (descriptor == null) {
      throw new NoSuchElementException(key);
    }
    Object result = this.getAttribute(key, descriptor.getDefault(), this.getPropertyDescriptors(this.getClass()));
    
    // The entity key is returned as read, bypassing the Color and date conversions below.
    if (key.equals("entityKey")) return result;
    
    // Conversion applies only to attributes recorded as set. A value coming only from the
    // descriptor default is returned as stored.
    if (attributesSet.contains(key)) {
      AttributeTypeInterface attributeType = descriptor.getType();
      if (attributeType != null) {
	Class attributeClass = AttributeTypeUtility.getJavaClassToConstruct(attributeType.getSQLType(), attributeType.getName());
	
	if (attributeClass != null) {
	  if (attributeClass.getName().equals("java.awt.Color")) {
	    return AttributeTypeUtility.convertValueToColor(result);
	  } else if (attributeType.getSQLType() == Types.DATE) {
	    return AttributeTypeUtility.convertValueToDate(result);
	  }
	  else {
	    return result;
	  }
	}
	else {
	  return result;
	}
      }
      else {
	return result;
      }
    }
    else {
      return result;
    }
  }

  public synchronized Object getAttribute(String key, Object defaultValue) {
    return getAttribute(key, defaultValue, this.getPropertyDescriptors(this.getClass()));
  }

  protected Object getAttribute(String key, Object defaultValue, Map propertyDescriptors) {
    Object value = defaultValue;
    PropertyDescriptor pd = (PropertyDescriptor)
      propertyDescriptors.get(key);
    if (pd == null) {
      Map delegate = (Map) this.getDelegate();
      // Without a bean property the value comes from the delegate. A key stored as null and a
      // missing key both fall back to the given default.
      value = RemoteEntity.unmap(((HashMap) this.getDelegate()).get(key));
      // Test for default value that is different from the RemoteEntity map value
      //
      if (value == null && defaultValue != null)
	value = defaultValue;
    }
    else {
      Method m = pd.getReadMethod();
      if (m != null)
	value = this.invokeGetter(m);
    }
    return value;
  }

  public Object invokeGetter(Method m) {
    Object result = null;
    try {
      try {
        // The inner catches convert reflection failures, but the outer catch swallows everything.
        // Any getter failure, including one thrown by the getter itself, yields null.
        result = m.invoke(this);
      } catch (InvocationTargetException ex) {
	  throw new IllegalArgumentException(ex.getLocalizedMessage());
      } catch (IllegalAccessException ex) {
	  throw new IllegalArgumentException(ex.getLocalizedMessage());
      }
    } catch (Throwable ex) {
      // any failure of the getter yields null
    }
    return result;
  }

  public Map getAttributes(final Map result) 
  {
    return this.getAttributes(result, result.keySet());
  }
  
  protected Map getAttributes(final Map result, Set keySet) 
  {
    Map propertyDescriptors = this.getPropertyDescriptors(this.getClass());
      
    for (Iterator i = keySet.iterator(); i.hasNext();) {
      String key = (String) i.next();
      // If neither a bean property nor a delegate entry exists, the sentinel default comes back.
      // The identity test on the next line then skips that key.
      Object value = this.getAttribute(key, NO_SUCH_OBJECT, propertyDescriptors);
      if (!(value == NO_SUCH_OBJECT))  result.put(key, value);
    }
    return result;
  }

  /**
   * Retrieve a string attribute and return the String value. If the value
   * returned is null and the defaultValue is not null, return
   * the defaultValue.
   */
  public String getStringAttribute(String key, String defaultValue)
    throws RemoteException
  {
    Object result = defaultValue;
    AttributeDescriptorInterface descriptor = this.getAttributeDescriptor(key);
    AttributeTypeInterface attributeType = descriptor.getType();
    PropertyDescriptor pd = (PropertyDescriptor)
      getPropertyDescriptors(getClass()).get(key);
    if (pd == null) {
      Object value = RemoteEntity.unmap(delegate.get(key));
      if (value != null) {
        result = AttributeTypeUtility.transformValueToSASFormat(value, attributeType);	
      }
      else {
        // With a null default argument, the descriptor's string default is used instead.
        result = (defaultValue == null) ? descriptor.getStringDefault() : defaultValue;
      }
    }
    else {
      Method m = pd.getReadMethod();
      if (m != null)
        result = this.invokeGetter(m);
    }
    return (result == null) ? null : result.toString();
  }
  
  /**
   * Access additional contextual information about an attribute value. The
   * context may be used to determine an appropriate widget to use for display
   * or data entry.
   *
   * @param key the attribute name to retrieve (not used)
   * @return the customizer string set by setCustomizer.
   * This object may be null.
   */ 
  public String getCustomizer(String key) {
    return this.customizer;
  }
  
  /**
   * Customizer contexts are not supported; null is always returned.
   *
   * @return null
   */
  public List getCustomizerContexts() {
    return null;
  }
  
  public synchronized void setAttribute(final String name, final Object arg) 
    throws AttributeSetException, RemoteException
  {
    this.setAttribute(name, this.getPropertyDescriptors(this.getClass()), new Object[] {arg});
  }
  
  protected boolean setAttribute(final String name, 
				 Map propertyDescriptors, 
				 Object[] args) 
    throws AttributeSetException, RemoteException
  {
    Object oldValue = null;
    boolean result = false;
    PropertyDescriptor pd = (PropertyDescriptor)
      propertyDescriptors.get(name);
    // A name without a bean property lives in the delegate map. The old value is read raw, so a
    // stored null shows up here as the wrapper.
    if (pd == null) {  
      oldValue = ((HashMap) this.getDelegate()).get(name);
      // A name with no declared descriptor creates a dynamic attribute. Its descriptor type is
      // inferred from the class of the first value, and the value is stored without verification.
      if (!attributeGroup.containsAttributeDescriptorNamed(name, true)) {
        // The attribute that's being set is dynamic
        AttributeDescriptor newDescAttr = new AttributeDescriptor(name, (dynamicSupplementalProperties != null ? dynamicSupplementalProperties : supplementalProperties ));
			
        // A null first value gives the attribute the null type. verifyAttributeType treats that
        // type as untyped and fixes the real type on the first later non-null value.
        if (args[0] == null) {
          newDescAttr.setType(AttributeTypeFactory.NULL_ATTRIBUTE_TYPE);
        }
        else {
          Class argClass = args[0].getClass();
          if (argClass.isArray()) {
            String argClassName = argClass.getComponentType().getName();
            newDescAttr.setType(atfi.createAttributeType(null, Types.ARRAY, argClassName));
          }
          else {
            int sqlType = AttributeTypeUtility.NO_SQL_TYPE_DEFINED;
            // Check to see whether the value is an array
            String className = argClass.getName();
            String arrayComponentType = null;
            if (AttributeTypeUtility.isArrayPropertyType(className)) {
              sqlType = Types.ARRAY;
              arrayComponentType = AttributeTypeUtility.getArrayComponentType(className);
            }
            else {
              newDescAttr.setType(AttributeTypeUtility.createAttributeTypeFromClassName(this.atfi, className));
              ClassLoader loader = argClass.getClassLoader();
              // Loaders other than the system loader are remembered in a static list shared by all
              // instances. verifyAttributeType later tries them in order to resolve JAVA_OBJECT
              // and OTHER class names that Class.forName cannot find.
              if (loader != this.getSystemClassLoader() && loader != null) {
                addClassLoader(loader);
              }
            }
          }
        }
        attributeGroup.addAttributeDescriptor(newDescAttr, -1);
        delegate.put(name, RemoteEntity.map(args[0]));
        attributesSet.add(name);
      }
      else {   // The attribute that's being set is not dynamic
	// A declared, non-property attribute must be modifiable. Once it has a type, the value goes
	// through verifyAttributeType, which converts it and stores it only when it is valid.
	AttributeDescriptorInterface desc = getAttributeDescriptor(name);
        if (!desc.isModifiable()) {
          String attrSetMsg = MessageFormat.format(EntityRB.getStringResource("attributeNotModifiable.ex.txt"), name);
          throw new AttributeSetException(attrSetMsg);
        }
        AttributeTypeInterface attributeType = desc.getType();
				
        // Set the type if it was not explicitly defined
        if (attributeType == null) {
          if (args[0] == null) {
            desc.setType(AttributeTypeFactory.NULL_ATTRIBUTE_TYPE);
          }
          else {
            Class argClass = args[0].getClass();
            if (argClass.isArray()) {
              String argClassName = argClass.getComponentType().getName();
              desc.setType(atfi.createAttributeType(null, Types.ARRAY, argClassName));
            }
            else {
              int sqlType = AttributeTypeUtility.NO_SQL_TYPE_DEFINED;
              // Check to see whether the value is an array
              String className = argClass.getName();
              String arrayComponentType = null;
              if (AttributeTypeUtility.isArrayPropertyType(className)) {
                sqlType = Types.ARRAY;
                arrayComponentType = AttributeTypeUtility.getArrayComponentType(className);
              }
              else {
                desc.setType(AttributeTypeUtility.createAttributeTypeFromClassName(this.atfi, className));
                ClassLoader loader = argClass.getClassLoader();
                if (loader != this.getSystemClassLoader() && loader != null) {
                  addClassLoader(loader);
                }
              }
            }
          }
          delegate.put(name, RemoteEntity.map(args[0]));
          if (! attributesSet.contains(name))
            attributesSet.add(name);
        }
        else
          // Attribute type exists. Validate the set request argument
          if (this.verifyAttributeType(name, args))
            if (! attributesSet.contains(name))
              attributesSet.add(name);
	
        // Need to validate the default value of this attribute if the defaultValue has been set
        if (desc.isDefaultValueHasBeenSet()) {
          if (attributeType != null && attributeType.getName() != null && attributeType.getName().equals("Color")) {
				  AttributeTypeUtility.validateDefaultValue(desc.getStringDefault(), desc.getType(), true, name);
          } else {
			  AttributeTypeUtility.validateDefaultValue(desc.getDefault(), desc.getType(), true, name);
          }
        }
      }  // end else not dynamic
    }
    else {   // The attribute is a bean property
      // A bean property can only be set through this path if the attribute group also holds a
      // modifiable descriptor for it. Otherwise the setter is never invoked.
      if (!attributeGroup.containsAttributeDescriptorNamed(name, true)) {
        String attrSetMsg = MessageFormat.format(EntityRB.getStringResource("attributeNotFoundInAttributeGroup.ex.txt"), name);
        throw new AttributeSetException(attrSetMsg);
      } else if (!attributeGroup.getAttributeDescriptor(name, true).isModifiable()) {
        String attrSetMsg = MessageFormat.format(EntityRB.getStringResource("attributeNotModifiable.ex.txt"), name);
        throw new AttributeSetException(attrSetMsg);
      }

	  
      Method m = pd.getWriteMethod();
      if (m != null)
        try {
          Method getter = pd.getReadMethod();
          if (getter != null) {
            // The old value is read through the getter before the write so the change event can
            // report both the old and the new value.
            oldValue = getter.invoke(this);
          }
          m.invoke(this, args);
          if (!attributesSet.contains(name))
            attributesSet.add(name);
        } catch (InvocationTargetException ex) {
            String attrSetMsg = MessageFormat.format(EntityRB.getStringResource("setAttribute.ex.txt"), name);
	    throw new IllegalArgumentException(attrSetMsg);
        } catch (IllegalAccessException ex) {
            String attrSetMsg = MessageFormat.format(EntityRB.getStringResource("setAttribute.ex.txt"), name);
	    throw new IllegalArgumentException(attrSetMsg);
        }
      // Only the bean-property path returns true. The delegate paths return false even when the
      // value was stored.
      result = true;
    }  // end bean property
    // The change event fires after the value has already been written to the delegate or through
    // the setter. A veto puts the previous value back and is passed on to the caller.
    try {
      this.fireVetoableChange(name, oldValue, args[0]);
    } catch (AttributeSetException veto) {
      if (pd == null && oldValue != null)
        delegate.put(name, oldValue);
      else if (pd == null)
        this.clearAttribute(name);
      else
        try {
          pd.getWriteMethod().invoke(this, new Object[] {oldValue});
        } catch (Exception ex) {
          String attrSetMsg = MessageFormat.format(EntityRB.getStringResource("setAttribute.ex.txt"), name);
          throw new IllegalArgumentException(attrSetMsg);
        }
      throw veto;
    }
    return result;
  }

  public void setAttributes(final Map set) 
    throws AttributeSetException, RemoteException
  {
    // The entry set is passed here, and the overload below iterates Map.Entry objects, not plain
    // keys.
    Set keySet = set.entrySet();
    // A single one-element array is reused for every entry. setAttribute and verifyAttributeType
    // may replace args[0] with a converted value before it is stored.
    Object[] args = new Object[1];
    this.setAttributes(set, keySet, this.getPropertyDescriptors(this.getClass()), args);
  }

  protected void setAttributes(final Map set, Set keySet, Map propertyDescriptors, Object[] args) 
    throws AttributeSetException, RemoteException
  {
    for (Iterator i = keySet.iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      String key = (String) entry.getKey();
      args[0] = entry.getValue();
      setAttribute(key, propertyDescriptors, args);
    }
  }
  
  
  /**
   * Set a customizer used by a remote entity to perform customization
   * activities. Customizers are used to determine which editors and
   * renderers are used to perform display and editing operations. A customizer
   * is a string representing the state of a customizer context served
   * by an adjunct of this object.
   *
   * @param key the attribute name to set (not used)
   * @param customizer a string representing the state of a customization connection
   * supporting an attribute.
   */
  public void setCustomizer(String key, String customizer) {
    this.customizer = customizer;
  }

  /**
   * This is a static cache keyed by Class and shared by every instance. Each map is cached once
   * built and reused by all later lookups.
   */
  static Map propertyDescriptors = Collections.synchronizedMap(new HashMap());

  /**
   * Get a list of property descriptors defining the attributes of this Remote Entity.
   * This map is obtained from the class defining the entity per accessor method
   * naming conventions following BeanInfo protocol.
   *
   * @return a Map that maps property names to property descriptors.
   */
  public Map getPropertyDescriptors() {
    return getPropertyDescriptors(this.getClass());
  }

  protected Map getPropertyDescriptors(Class c) {
    Map result = (Map) propertyDescriptors.get(c);
    if (result != null)
      return result;
    try {
      // Descriptors are resolved from the superclass first and copied. Each class's map therefore
      // holds every inherited property plus its own, and adding entries never changes the
      // superclass's cached map.
      Class sup = c.getSuperclass();
      if (sup != null) {
	result = this.getPropertyDescriptors(sup);
      }
      if (result != null)
	result = new HashMap(result);
      else
	result = new HashMap();

      // A non-public class adds no properties of its own and exposes only what it inherits.
      if (Modifier.isPublic(c.getModifiers())) {
	// Using the superclass as the stop class makes the Introspector report only properties
	// introduced at this level; inherited ones already came from the copy above.
	BeanInfo info = Introspector.getBeanInfo(c, sup);
	PropertyDescriptor[] pds = info.getPropertyDescriptors();
	for (int i = 0; i < pds.length; i++) {
	  PropertyDescriptor p = pds[i];
	  if (validEntityProperty(p)) {
	      result.put(p.getName(), p);
	  }
	}
      }
    } catch (IntrospectionException ex) {
    }
    // The entry is cached only after introspection has run. If introspection fails, the cached
    // map keeps only the inherited entries.
    this.propertyDescriptors.put(c, result);
    return result;
  }
  /**
   * A property counts as an entity attribute only when it has both a no-argument getter and a
   * one-argument setter. Read-only and write-only bean properties are left to the delegate map.
   */
  static boolean validEntityProperty(PropertyDescriptor pd) {
    boolean result = (pd.getReadMethod() != null 
                      && pd.getWriteMethod() != null
                      && ((pd.getReadMethod().getModifiers() & 0) == 0)
		      && ((pd.getWriteMethod().getModifiers() & 0) == 0)
		      && pd.getReadMethod().getParameterTypes().length == 0
		      && pd.getWriteMethod().getParameterTypes().length == 1);
    return result;
  }
  public boolean containsAttributeNamed(final String key) {
    PropertyDescriptor p = (PropertyDescriptor) getPropertyDescriptors(getClass()).get(key);
    if (p != null)
      return true;
    return delegate.containsKey(key);
  }
  public int getAttributeCount() {
    return delegate.size() + getPropertyDescriptors(getClass()).size();
  }
      
  /**
   * Returns an array of attribute names set in the object.
   *
   * @return Attribute names as String[] array
   */
  public synchronized String[] listAttributeNames() {
    Set keySet = delegate.keySet();
    Map propertyDescriptors = getPropertyDescriptors(getClass());
    // The array is sized as delegate entries plus bean properties. Bean property values never
    // enter the delegate through setAttribute, so the two key sets are not expected to overlap.
    String[] result = new String[delegate.size() + propertyDescriptors.size()];
    int count = 0;
    Iterator iC = keySet.iterator();
    while (iC.hasNext()) {
      result[count++] = (String) iC.next();
    }

    iC = propertyDescriptors.keySet().iterator();
    while (iC.hasNext()) {
      result[count++] = (String) iC.next();
    }

    return result;
  }
      
  /**
   * Attributes that are present but not properties are always listed. Properties are listed only
   * when propertiesOnly is true. Attributes that are absent are listed only when declaredOnly is
   * true and they have a default.
   */
  public synchronized String[] listAttributeNames(boolean declaredOnly, 
						  boolean propertiesOnly) 
  {
    String[] attributeDescriptorNames = attributeGroup.getAttributeDescriptorNames(true);
    
    ArrayList list = new ArrayList();
    AttributeDescriptorInterface ad = null;
    String attributeDescriptorName = null;
    
    for (int i=0; i < attributeDescriptorNames.length; i++) {
      attributeDescriptorName = attributeDescriptorNames[i];
      ad = attributeGroup.getAttributeDescriptor(attributeDescriptorName, true);
      if (this.containsAttributeNamed(attributeDescriptorName)) {
	if (!ad.isProperty())
	    list.add(attributeDescriptorName);
        else if (propertiesOnly)
            list.add(attributeDescriptorName);
      }
      else if (declaredOnly && ad.isDefaultValueHasBeenSet()) {
	  list.add(attributeDescriptorName);
      }
    }

    String[] result = new String[list.size()];
    for (int i=0; i<result.length; i++) {
      result[i] = (String) list.get(i);
    }
    
    return result;
  }
    
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies references, so attributeGroup is shared with the original. The delegate,
    // the attributes map and the set-tracking list are copied, and the clone gets its own listener
    // support holding the same listeners.
    RemoteEntity clone = (RemoteEntity)super.clone();
    clone.delegate = (HashMap)delegate.clone();
    clone.attributes = (TreeMap)attributes.clone();
    clone.attributesSet = (ArrayList)attributesSet.clone();
    clone.vcs = new VetoableChangeSupport(clone);
    if (vcs != null) {
      VetoableChangeListener[] listeners = vcs.getVetoableChangeListeners();
      for (int i = 0; i < listeners.length; i++) {
        if (listeners[i] instanceof VetoableChangeListenerProxy) {
          VetoableChangeListenerProxy proxy = (VetoableChangeListenerProxy) listeners[i];
          clone.vcs.addVetoableChangeListener(proxy.getPropertyName(), (VetoableChangeListener) proxy.getListener());
        } else {
          clone.vcs.addVetoableChangeListener(listeners[i]);
        }
      }
    }
    return clone;
  }
      
  /**
   * Equality compares attribute counts and delegate contents only. Bean property values are not
   * compared.
   */
  public synchronized boolean equals(RemoteEntity o) {
    return (this.getAttributeCount() == o.getAttributeCount()) &&
      (this.delegate.equals(o.getDelegate()));
  }

  public synchronized boolean equals(Object o) {
    return (o instanceof RemoteEntity) && this.equals((RemoteEntity) o);
  }
  
  public synchronized String toString() {
    return this.getClass().getName() + "#" + 
      System.identityHashCode(this) + ":" + delegate.toString();
  }
  
  public Object getDelegate() {
    return this.delegate;
  }

  public void addAttributeValidator(String key, VetoableChangeListener vcl) {
    this.addVetoableChangeListener(key, vcl);
  }
  
  public void removeAttributeValidator(String key, VetoableChangeListener vcl) {
    this.removeVetoableChangeListener(key, vcl);
  }
  
  public Map getAttributeValidators() throws RemoteException {
    return null;
  }

  public AttributeGroupInterface getAttributeGroup() throws RemoteException {
    return this.attributeGroup;
  }

  public RemoteEntityInterface getPrototype() {
    return this.prototype;
  }
  public void setPrototype(RemoteEntityInterface p) {
    this.prototype = p;
  }

  public AttributeTypeInterface getAttributeType(String name) 
    throws RemoteException, NoSuchElementException
  {
    if (this.attributeGroup.containsAttributeDescriptorNamed(name, true))
      return attributeGroup.getAttributeDescriptor(name, true).getType();
    else 
      throw new NoSuchElementException(name);
  }
  public AttributeDescriptorInterface[] getAttributeDescriptors() throws RemoteException {
    return attributeGroup.getAttributeDescriptors(true);
  }
  public AttributeDescriptorInterface getAttributeDescriptor(String name) 
    throws RemoteException, NoSuchElementException
  { 
    if (attributeGroup.containsAttributeDescriptorNamed(name, true))
      return attributeGroup.getAttributeDescriptor(name, true);
    return null;
  }

  public boolean isAttributeAssigned(String name) 
    throws RemoteException, NoSuchElementException 
  {
    if (!this.attributeGroup.containsAttributeDescriptorNamed(name, true))
      throw new NoSuchElementException(name);

    // An attribute counts as assigned only if it was set or has a default, and its value is
    // non-null and not blank. A value of "  " counts as unassigned.
    if (!(attributesSet.contains(name) || 
          attributeGroup.getAttributeDescriptor(name, true).isDefaultValueHasBeenSet()))
      return false;
    
    Object value = this.getAttribute(name);
    if (value == null || value.toString().trim().length() == 0)
	return false;
    else
	return true;
  } 

  public boolean isAllRequiredAttributesAssigned() throws RemoteException {
    AttributeDescriptorInterface[] descriptors = attributeGroup.getAttributeDescriptors(true);
    int len = descriptors.length;
    
    for (int j=0; j<descriptors.length; j++) {
	    if (descriptors[j].isRequired())
		if (!this.isAttributeAssigned(descriptors[j].getName())) {
		    return false;
		}
    }
    
    return true;
  }
  
  public List listAllRequiredAttributesNotAssigned() 
    throws RemoteException
  {
    ArrayList list = new ArrayList();
    AttributeDescriptorInterface[] descriptors = attributeGroup.getAttributeDescriptors(true);
    int len = descriptors.length;
    String descriptorName = null;
    
    for (int j=0; j<descriptors.length; j++) {
	    if (descriptors[j].isRequired()) {
        descriptorName = descriptors[j].getName();
		    if (!this.isAttributeAssigned(descriptorName))
		      list.add(descriptorName);
      }
    }
    
    return list;
  }
  
  public void clear() throws RemoteException {
    // Clearing removes delegate values and set-tracking only. Bean property names are passed too,
    // but the values held by the bean fields stay unchanged.
    String[] names = this.listAttributeNames();
    for (int i=0; i<names.length; i++) {
      this.clearAttribute(names[i]);
    }
  }
  
  public void clearAttribute(String name) 
    throws RemoteException
  {
    ((Map)this.getDelegate()).remove(name);
    attributesSet.remove(name);
  }
  
  public AttributeDescriptorInterface[] getBooleanSpecifiedAttributeDescriptors(Map specifiedForMap) 
    throws RemoteException, NoSuchMethodException
  {
    ArrayList listToReturn = new ArrayList();
    // An empty filter map is rejected up front.
    if (specifiedForMap.size() == 0) throw new IllegalArgumentException(EntityRB.getStringResource("emptyMap.txt"));
    
    AttributeDescriptorInterface[] descriptorArray = attributeGroup.getAttributeDescriptors(true);
    AttributeDescriptorInterface descriptor = null;
    
    int arrayLength = descriptorArray.length;
    if (arrayLength > 0) {
	    // Filter keys are looked up as methods declared on the class of the first descriptor. A
	    // key naming no such method throws NoSuchMethodException, and methods that do not return
	    // boolean are ignored.
	    Class descriptorClass = descriptorArray[0].getClass();
	    Method currentMethod;
	    boolean add = true;
	    
	    for (int i=0; i<arrayLength; i++) {
        // A copy of the filter map is iterated for each descriptor. A descriptor is kept only if
        // every boolean method returns the requested value, and the flag is reset to true before
        // the next descriptor.
        Iterator iL = new HashMap(specifiedForMap).keySet().iterator();
        while (iL.hasNext() && add == true) {
          String key = (String)iL.next();
          currentMethod = descriptorClass.getDeclaredMethod(key);
          if (currentMethod.getReturnType().equals(boolean.class)) {
            Boolean isSpecifiedObject = (Boolean)specifiedForMap.get(key);
            try {
              Boolean ret = (Boolean)currentMethod.invoke(descriptorArray[i]);
              if (ret.booleanValue() != isSpecifiedObject.booleanValue()) {
                add = false;
              }
            } catch (InvocationTargetException ex) {
              throw new IllegalArgumentException(ex.getLocalizedMessage());
            } catch (IllegalAccessException ex) {
              throw new IllegalArgumentException(ex.getLocalizedMessage());
            }
          }
        }
        if (add == true) {
          if (!listToReturn.contains(descriptorArray[i])) {
            listToReturn.add(descriptorArray[i]);
          }
        }
        add = true;
	    }
    }
    else return new AttributeDescriptor[0];
    return (AttributeDescriptorInterface[])listToReturn.toArray(new AttributeDescriptorInterface[listToReturn.size()]);
  }
  
  private static final class NullWrapper {
    public String toString() {return "null";}
  }
  
  /**
   * The delegate stores this wrapper in place of null, so a key explicitly set to null can be told
   * apart from a key that was never set. For example, map(null) stores the wrapper and containsKey
   * stays true.
   */
  protected static Object map(final Object value) { 
    return (value == null) ? NULL_OBJECT_WRAPPER : value; 
  }
  
  /**
   * This reverses map(). Callers reading the delegate must pass values through here, or they will
   * see the wrapper object instead of null.
   */
  protected static Object unmap(final Object value) { 
    return (value == NULL_OBJECT_WRAPPER) ? null : value; 
  }

  public static final Object NULL_OBJECT_WRAPPER = new NullWrapper();
  /**
   * This is a separate sentinel instance compared by identity. getAttributes passes it as the
   * default so that keys with no value are left out of the result instead of being reported as
   * null.
   */
  public static final Object NO_SUCH_OBJECT = new NullWrapper();

  public void addVetoableChangeListener(String key, VetoableChangeListener vcl) {
    // The support object is created on demand in case a listener is added before initialize() has
    // run.
    if (vcs == null) vcs = new VetoableChangeSupport(this);
    vcs.addVetoableChangeListener(key, vcl);
  }

  public void removeVetoableChangeListener(String key, VetoableChangeListener vcl) {
    if (vcs != null) vcs.removeVetoableChangeListener(key, vcl);
  }

  /**
   * @throws AttributeSetException with the listener's message if a listener vetoes the change
   */
  public void fireVetoableChange(String name, Object oldValue, Object newValue)
    throws AttributeSetException
  {
    if (vcs == null) vcs = new VetoableChangeSupport(this);
    try {
      vcs.fireVetoableChange(name, oldValue, newValue);
    } catch (PropertyVetoException pve) {
      throw new AttributeSetException(pve.getMessage());
    }
  }

  static final Object[] empty = new Object[0];

  /*
  * Verify the value in args[0] against the declared attribute type, converting
  * it where possible, and store it in the delegate when it is valid.
  */
  protected boolean verifyAttributeType(String name, Object[] args) 
    throws AttributeSetException, RemoteException
  {
    boolean attributeTypeIsValid = false;
    AttributeTypeInterface attributeType = this.getAttributeDescriptor(name).getType();
    
    // A null value will not pass the attribute type verification test when
    // the type does not allow a null value.
    if (attributeType == null) {
      throw new AttributeSetException(EntityRB.getStringResource("attributeTypeNotDefined.ex.txt"));	
    } 
    int sqlType = attributeType.getSQLType();
    if (sqlType == AttributeTypeUtility.NO_SQL_TYPE_DEFINED) {
      throw new AttributeSetException(EntityRB.getStringResource("attributeTypeNotDefined.ex.txt"));	
    } 
    
    // A null value passes only for SQL types that allow null, and it is then stored as the null
    // wrapper.
    if (args [0] == null) {
      if (AttributeTypeUtility.isNullValidForAttributeType(sqlType)) {
	attributeTypeIsValid = true;
      } 
      else {
        throw new IllegalArgumentException(MessageFormat.format(
                EntityRB.getStringResource("invalidAttributeValue.ex.txt"), 
                new Object[] {null, name}));
      }
    } 
    else {
      Class classFromAttributeType = null;
      Class valueClass = null;
      
      if (args[0] == null) {
        valueClass = (objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass;
      } 
      else {
        valueClass = RemoteEntity.map(args[0]).getClass();
      } 
      
      // The null type means the type is still undecided. The first non-null value fixes it: an
      // array becomes an ARRAY type of its component class, and anything else takes the type
      // derived from its class name.
      if (sqlType == Types.NULL) {
	      if (valueClass.isArray()) {
	        AttributeTypeInterface at = atfi.createAttributeType(null, Types.ARRAY, valueClass.getComponentType().getName());
	        this.getAttributeDescriptor(name).setType(at);
	        attributeTypeIsValid = true;
        }
	      else {
          classFromAttributeType = (objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass;
          if (args[0] != null) {
           attributeTypeIsValid = true;
           if (!AttributeTypeUtility.isWrapperType(valueClass.getName())) {
             ClassLoader loader = valueClass.getClassLoader();
              if (loader != this.getSystemClassLoader() && loader != null) {
                addClassLoader(loader);
              }
           }
	         AttributeTypeInterface at = AttributeTypeUtility.createAttributeTypeFromClassName(this.atfi, valueClass.getName() );
	         this.getAttributeDescriptor(name).setType(at);
          }
        }
      } else if (sqlType == Types.ARRAY) {
	     // The array component class name must equal the declared object type exactly. A String[]
	     // value does not match a declared java.lang.Object component type.
	     if (valueClass.isArray()) {
        String arrayComponentType = attributeType.getObjectType();
        String valueClassArrayComponentType = valueClass.getComponentType().getName();
        if (!valueClassArrayComponentType.equals(arrayComponentType))
		      throw new AttributeSetException(MessageFormat.format(EntityRB.getStringResource("incorrectArrayType.ex.txt"), arrayComponentType));     
	        attributeTypeIsValid = true;
	     }
	     else {
	        throw new AttributeSetException(EntityRB.getStringResource("notArrayAttributeType.ex.txt"));  
        }
      } else if (sqlType == Types.DATE) {
      	// Any java.util.Date is rewrapped as an EntityDate carrying the same millisecond time. A
      	// String is only checked, not converted, so it is stored as text.
      	if (args[0] instanceof Date) {
          if (!(args[0] instanceof EntityDate)) {
            args[0] = new EntityDate(((Date)args[0]).getTime());
          }
      	  attributeTypeIsValid = true;
      	} else if (args[0] instanceof String) {
      	  attributeTypeIsValid = AttributeTypeUtility.validateDefaultValue((String)args[0], attributeType, true);
      	}
      } else if ((sqlType == Types.JAVA_OBJECT) || (sqlType == Types.OTHER)) {
	      String jdbcObjectType = attributeType.getObjectType();
        try {
          Class jdbcObjectClass = null;

          if (jdbcObjectType == null) {
            jdbcObjectClass = (objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass;
          }
          else {
            // The class name is tried with the default loader first, then with each remembered
            // loader in the order they were added. If none can load it, the method returns false
            // without storing the value.
            try {
              jdbcObjectClass = Class.forName(jdbcObjectType);
            }
            catch (ClassNotFoundException cnfe) {
              synchronized (classLoaders) {
              int count = 0;
              while(count < classLoaders.size()) {
                try {
                  jdbcObjectClass = Class.forName(jdbcObjectType, false, (ClassLoader)this.classLoaders.get(count));
                  break;
                }
                catch(java.lang.ClassNotFoundException cnfEx) {
                  count++;
                }
              }
              }
              if (jdbcObjectClass == null) {
                return false;
              }
            }
          }
          // Check to see whether the class of the value is an instance of jdbcObjectClass
          if (jdbcObjectClass.isAssignableFrom(valueClass))
            attributeTypeIsValid = true;
          else if (valueClass.getName().equals("java.lang.String")) {
            // A String value is accepted when the target class has a public constructor taking one
            // String. The constructed object replaces args[0].
            Class[] constructorArgs = new Class[] {
              (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass};
            Object[] argsToCreate = new Object[] {args[0]};
            try {
              args[0] = jdbcObjectClass.getConstructor(constructorArgs).newInstance(argsToCreate);
              attributeTypeIsValid = true;
            }
            catch(Exception e) {
              // An empty string gets its own blank-value message, separate from the general
              // invalid-value message.
              if (argsToCreate[0] != null && argsToCreate[0].equals(EMPTY_STRING)) {
                throw new IllegalArgumentException(MessageFormat.format(EntityRB.getStringResource("blankValueNotValid.ex.txt"), argsToCreate));
              } else 
                throw new IllegalArgumentException(MessageFormat.format(EntityRB.getStringResource("invalidAttributeValue.ex.txt"), argsToCreate[0], name));
            }
          }
          else
            throw new AttributeSetException(MessageFormat.format(EntityRB.getStringResource("incorrectAttributeType.ex.txt"), jdbcObjectClass.getName()));
        } catch (Exception ex) {
          ex.printStackTrace();
        }
	   } else {
        // Remaining SQL types map to a Java class
        classFromAttributeType = AttributeTypeUtility.getJavaClass(attributeType.getSQLType());
        if (classFromAttributeType == null) {
          throw new AttributeSetException(EntityRB.getStringResource("attributeTypeNotDefined.ex.txt"));	
        }
        String attributeJavaClassName = classFromAttributeType.getName();
        // Check to see whether the value maps to a primitive type
        String primitiveTypeName = AttributeTypeUtility.getPrimitiveTypeFromWrapper(valueClass.getName());
        // A wrapper value matches its primitive column class. For example, an Integer value is
        // accepted for a type whose Java class is int.
        if (primitiveTypeName != null && primitiveTypeName.equals(attributeJavaClassName)) {
          attributeTypeIsValid = true;
        }
        else if (((sqlType == Types.FLOAT) || (sqlType == Types.DOUBLE)) && args[0] instanceof Number) { 
          attributeTypeIsValid = true;
        }
		    else if (attributeType.getName() != null && attributeType.getName().equals(AttributeTypeUtility.COLOR_NAME)) {
          attributeTypeIsValid = AttributeTypeUtility.validateColorValue((String) args[0]);
        }
        else if (AttributeTypeUtility.wrapperTypeHasStringArgConstructor(sqlType)) {
	        // Attempt to create the new object attribute and use it as the value to set
	        Class[] constructorArgs = new Class[] {(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass};
          Class attributeClass = AttributeTypeUtility.getJavaClassToConstruct(attributeType.getSQLType(), null);
	        Object[] argsToCreate = new Object[] {args[0]};
          try {
            args[0] = attributeClass.getConstructor(constructorArgs).newInstance(argsToCreate);
		        attributeTypeIsValid = true;
          } catch(Exception e) {
            if (argsToCreate[0] != null && argsToCreate[0].equals(EMPTY_STRING)) {
              throw new IllegalArgumentException(MessageFormat.format(EntityRB.getStringResource("blankValueNotValid.ex.txt"), argsToCreate));
            } else 
              throw new IllegalArgumentException(MessageFormat.format(EntityRB.getStringResource("invalidAttributeValue.ex.txt"), argsToCreate[0], name));
          }
	      } else {
		      throw new AttributeSetException(MessageFormat.format(EntityRB.getStringResource("incorrectAttributeType.ex.txt"), attributeJavaClassName));
        }
	    }
    }  // end else the value being validated is not null
	
    // The delegate is written only after validation passes, and the value stored is args[0] as it
    // stands after any conversion above. For example, a String "12" set on an integer-typed
    // attribute is stored as the constructed wrapper object, not as the string.
    if (attributeTypeIsValid) 
      delegate.put(name, map(args[0]));
    return attributeTypeIsValid;
  } // end verify attribute type

  public void setDynamicSupplementalPropertiesDefaultMap(final Map supplementalPropertiesMap) {
    if (supplementalPropertiesMap == null)
      throw new IllegalArgumentException(EntityRB.getStringResource("emptyMap.ex.txt"));
    this.dynamicSupplementalProperties = supplementalPropertiesMap;
  }

  private ClassLoader getSystemClassLoader() {
    ClassLoader cl = null;
    // The system loader is fetched inside doPrivileged so that a security manager checks this
    // code's permissions rather than the caller's.
    cl = (ClassLoader)AccessController.doPrivileged(
      new PrivilegedAction() {
        public Object run() {
          return ClassLoader.getSystemClassLoader();
        }
      }
    );
    return cl;
  }

  private static void addClassLoader(ClassLoader loader) {
    synchronized (classLoaders) {
      if (!classLoaders.contains(loader)) {
        classLoaders.add(loader);
      }
    }
  }
  
  /**
   * A missing core class is converted from a checked exception into an error, because the callers
   * only load java.lang classes.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * These class objects are loaded once, on first use, and then reused.
   */
  static Class objectClass;
  static Class stringClass;

}
