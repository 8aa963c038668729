package com.ralnoro.beans;

import com.ralnoro.GlobalInfoTable;
import com.ralnoro.collection.Pair;
import com.ralnoro.security.BaseSecuritySupport;

import java.awt.Image;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 
 * Extended form of <code>java.beans.Introspector</code>.
 * @see com.ralnoro.beans.BeanInfo
 * 
 */

public class Introspector {

  /**
   * The resource bundle key for error messages.
   */
  public static final String RB_KEY = "Introspector.";
  public static final String  DEFAULT_WIDTH   = "defaultWidth";
  public static final String  DEFAULT_HEIGHT  = "defaultHeight";
  public static final String  DEFAULT_INPUT_PROPERTY   = "defaultInputProperty";
  public static final String  DEFAULT_OUTPUT_PROPERTY  = "defaultOutputProperty";
  /**
   * Keyed by Pair(beanClass, stopClass); a WeakHashMap, so entries may disappear once their keys
   * are no longer referenced elsewhere, and introspection then simply runs again.
   */
  private static WeakHashMap cache = new WeakHashMap();
  private static Map defaultSizeMap;
  private static Map extendedBeanInfoMap;
  private Introspector() {}

  /**
   * @see java.beans.Introspector#getBeanInfo(java.lang.Class)
   */
  public static java.beans.BeanInfo getBeanInfo(Class beanClass) throws IntrospectionException {
    return getBeanInfo(beanClass, null);
  }


  /**
   * @see java.beans.Introspector#getBeanInfo(java.lang.Class, java.lang.Class)
   */
  public static java.beans.BeanInfo getBeanInfo(Class beanClass, Class stopClass) throws IntrospectionException {
    Pair  pair = new Pair(beanClass, stopClass);
    java.beans.BeanInfo  beanInfo = (java.beans.BeanInfo)cache.get(pair);

    if (null == beanInfo) {
      beanInfo  = Introspector.introspect(beanClass, stopClass);
      cache.put(pair, beanInfo);
    }

    return beanInfo;
  }

  public static void flushCaches() {
    cache.clear();
    extendedBeanInfoMap = null;
  }


  /**
   * @see java.beans.Introspector#decapitalize(java.lang.String)
   */
  public static String decapitalize(String name) {
    return java.beans.Introspector.decapitalize(name);
  }


  /**
   * @see java.beans.Introspector#getBeanInfoSearchPath()
   */
  public static String[] getBeanInfoSearchPath() {
    return java.beans.Introspector.getBeanInfoSearchPath();
  }


  /**
   * @see java.beans.Introspector#setBeanInfoSearchPath(java.lang.String[])
   */
  public static void setBeanInfoSearchPath(String[] path) {
    java.beans.Introspector.setBeanInfoSearchPath(path);
  }


  /**
   * This concrete implementation extends <tt>java.beans.Introspector</tt>.
   * @param beanClass
   *      The bean to be analyzed.
   * @throws java.beans.IntrospectionException
   */
  protected static java.beans.BeanInfo introspect(final Class beanClass, Class stopClass) throws IntrospectionException {
    // Validate the stopClass
    validateStopClass(beanClass, stopClass);

    // Grab the information from java.beans.Introspector
    java.beans.BeanInfo bi = BaseSecuritySupport.securitySupport.getBeanInfo(beanClass, stopClass);

    // Extract the components of the SimpleBeanInfo
    EventSetDescriptor[] eventSets  = bi.getEventSetDescriptors();
    ExtendedBeanInfo  extendedBeanInfo = new ExtendedBeanInfo();
    getExtendedBeanInfo(beanClass, extendedBeanInfo);

    // A copy: the descriptors are replaced in this array below, and bi may be java.beans.Introspector's cached info.
    java.beans.PropertyDescriptor[] props = (java.beans.PropertyDescriptor[])bi.getPropertyDescriptors().clone();

    // Extract static methods
    java.beans.PropertyDescriptor[] staticProperties = introspectStaticProperties(beanClass, bi);

    // The input/output properties start out as the default property
    int             inputProperty       = bi.getDefaultPropertyIndex();
    int             outputProperty      = bi.getDefaultPropertyIndex();
    Image           icon = bi.getIcon(java.beans.BeanInfo.ICON_COLOR_16x16);

    // Merge any annotations
    if (null != extendedBeanInfo) {
      annotateProperties(beanClass, props, extendedBeanInfo);
      annotateProperties(beanClass, staticProperties, extendedBeanInfo);
      if ((extendedBeanInfo.defaultInputPropertyName != null) && (extendedBeanInfo.defaultInputPropertyName.length() > 0)) {
        inputProperty  = lookupPropertyIndex(props, inputProperty, extendedBeanInfo.defaultInputPropertyName);
      }
      if ((extendedBeanInfo.defaultOutputPropertyName != null) && (extendedBeanInfo.defaultOutputPropertyName.length() > 0)) {
        // The fallback index passed here is inputProperty, not the default property index, so an
        // unknown output property name resolves to whatever the input property resolved to.
        outputProperty = lookupPropertyIndex(props, inputProperty, extendedBeanInfo.defaultOutputPropertyName);
      }
    }

    // Ensure we have a proper beanDescriptor instance and annotate
    java.beans.BeanDescriptor beanDescriptor = bi.getBeanDescriptor();
    if (beanDescriptor == null) {
      beanDescriptor  = new BeanDescriptor(beanClass);
    } else if (!(beanDescriptor instanceof BeanDescriptor)) {
      // we need to copy what we get into our own Bean Descriptor
      java.beans.BeanDescriptor incoming = beanDescriptor;
      beanDescriptor  = new BeanDescriptor(incoming.getBeanClass(), incoming.getCustomizerClass());
      beanDescriptor.setShortDescription(incoming.getShortDescription());
    }
    // Fill in the short description 'clues'
    if (extendedBeanInfo.shortDescription.length() > 0) {
      beanDescriptor.setShortDescription(extendedBeanInfo.shortDescription);
    }
    // Annotate information for default input/output properties
    String inputName  = null;
    String outputName = null;
    // -1 means no default property, as returned by getDefaultPropertyIndex and kept by
    // lookupPropertyIndex when the name is not found.
    if (inputProperty != -1) {
      inputName = props[inputProperty].getName();
    }
    if (outputProperty != -1) {
      outputName  = props[outputProperty].getName();
    }
    annotateBeanDescriptor(beanClass, beanDescriptor, inputName, outputName);

    // The default property index is taken from bi again, not from the resolved input or output
    // index, so both the original default and the annotated input/output indexes are kept.
    SimpleBeanInfo  simpleBeanInfo  = new SimpleBeanInfo(beanDescriptor,
                          eventSets,
                          bi.getDefaultEventIndex(),
                          props,
                          bi.getDefaultPropertyIndex(),
                          bi.getMethodDescriptors(),
                          staticProperties,
                          inputProperty,
                          outputProperty,
                          icon);
    return simpleBeanInfo;
  }

  /**
   * Called from the above code to take definitions from a static class and merge the result into the bean descriptor.
   * @param beanClass is the Class of the bean for which these annotations should be done.  This is just used to reflect on
   *        static methods declared by the class -- and in particular, we look for:
   *          public static int getDefaultWidth();
   *          public static int getDefaultHeight();
   * @param beanDescriptor is the BeanDescriptor returned by java.beans.Introspector.  We use that as the basis for
   *        layering on our information.
   */
  protected static void annotateBeanDescriptor(Class beanClass, java.beans.BeanDescriptor beanDescriptor, String inputName, String outputName)
  {
    // First -- check the actual bean info.
    try
    {
      Integer w, h;
      // Either both reflective sizes are stored or neither is: any failure (a missing method, a
      // non-Integer return) skips the rest of this block, including the input/output names, and
      // falls back to the properties file.
      Method getDefaultWidth = BaseSecuritySupport.securitySupport.getMethod(beanClass, "getDefaultWidth", (Class[])new Class[0]);
      // A null target is passed because getDefaultWidth is expected to be static; an instance
      // method would throw and lead to the fallback below.
      w = (Integer)BaseSecuritySupport.securitySupport.invokeMethod(getDefaultWidth, null, null);
      beanDescriptor.setValue(DEFAULT_WIDTH, w);
      Method getDefaultHeight = BaseSecuritySupport.securitySupport.getMethod(beanClass, "getDefaultHeight", (Class[])new Class[0]);
      h = (Integer)BaseSecuritySupport.securitySupport.invokeMethod(getDefaultHeight, null, null);
      beanDescriptor.setValue(DEFAULT_HEIGHT, h);
      beanDescriptor.setValue(DEFAULT_INPUT_PROPERTY, inputName);
      beanDescriptor.setValue(DEFAULT_OUTPUT_PROPERTY, outputName);
    }
    catch (Exception ex)
    {
      // Do static lookup
      loadEBIMap();
      // defaultSizeMap stays null only when loading the properties file failed, so there is
      // nothing to fall back on.
      if (defaultSizeMap == null)
      {
        return;
      }
      try
      {
        // getDefaultWidth
        String key = beanClass.getName()+"_defaultWidth";;
        String width = (String)defaultSizeMap.get(key);
        // A value that is not a number throws NumberFormatException and is reported here without
        // affecting the height lookup.
        if (width != null)
          beanDescriptor.setValue(DEFAULT_WIDTH, new Integer(width));
      }
      catch (Exception ex2)
      {
        ex2.printStackTrace();
      }
      try
      {
        // getDefaultHeight
        String key = beanClass.getName()+"_defaultHeight";;
        String height = (String)defaultSizeMap.get(key);
        if (height != null)
          beanDescriptor.setValue(DEFAULT_HEIGHT, new Integer(height));
      }
      catch (Exception ex2)
      {
        ex2.printStackTrace();
      }
    }
  } //end of annotateBeanDescriptor
  
  
  /**
   * Loads the map only once; it runs again after flushCaches, or if an earlier load failed and
   * left a map null.
   */
  protected static void loadEBIMap() {
    if (extendedBeanInfoMap == null || defaultSizeMap==null) {
      try {
        Properties p = new Properties();
        // The resource is resolved relative to this class; if it is missing the stream is null and
        // Properties.load typically throws, which falls outside the IOException handler.
        p.load(BaseSecuritySupport.securitySupport.getResourceAsStream((null == introspectorClass) ? (introspectorClass = classForName("com.ralnoro.beans.Introspector")) : introspectorClass, "ExtendedBeanInfoMap.properties"));
        // defaultSizeMap must exist before parseEBIMap runs, because parsing fills it as a side
        // effect.
        defaultSizeMap = new HashMap();
        extendedBeanInfoMap = parseEBIMap(p);
      } catch (IOException e) {
        System.out.println(" IOException "+e);
        e.printStackTrace();
      }
    }
  }

  /**
   * A static method used for loading up the ExtendedBeanInfoMap.properties file
   *    and create HashMap of ExtendedBeanInfo objects.
   */
  private static Map parseEBIMap(Map p) {
    // Maps the upper-case key suffixes used in the properties file to the attribute names stored
    // for each property; any other suffix is ignored.
    Map interestingProperties = new HashMap();
    interestingProperties.put("NAME","Name");
    interestingProperties.put("DEFAULT_VALUE","Default value");
    interestingProperties.put("SHORT_DESCRIPTION","Short description");
    interestingProperties.put("DESCRIPTION","Description");
    interestingProperties.put("READ_METHOD","Read method");
    interestingProperties.put("WRITE_METHOD","Write method");
    interestingProperties.put("BOUND","Bound");
    interestingProperties.put("LINKABLE","Linkable");
    interestingProperties.put("COMPARE_VALUE","Compare value");
    interestingProperties.put("PERSIST","Persist");
    interestingProperties.put("FIELD_NAME","Field name");
    interestingProperties.put("CONSTRAINED","Constrained");
    interestingProperties.put("PROPERTY_EDITOR_CLASS","Property editor class");
    interestingProperties.put("EXPERT","Expert");
    interestingProperties.put("HIDDEN","Hidden");
    interestingProperties.put("MASKED","Masked");
    interestingProperties.put("SEND_EVENT","Send event");
    interestingProperties.put("STATIC","Static");
    interestingProperties.put("CATEGORY","Category");
    Map properties = new HashMap();
    Map m;
    // Keys have the form "<class>.class.<attribute>" or "<class>.class.<property>.<ASPECT>";
    // everything before ".class" is the class name.
    String batch = ".class";
    for (String key : (Set<String>)p.keySet()) {
      Object value  = p.get(key);
      try {
        // Locate the .class entry
        int pos = key.indexOf(batch);
        if (pos == -1) {
          continue;
        }
        String classname = key.substring(0, pos);
        // Skips ".class" and the dot after it, e.g. "a.B.class.x.NAME" gives keypart "x.NAME"; a
        // key that ends exactly in ".class" throws here and is reported by the catch below.
        String keypart = key.substring(pos+batch.length()+1);
        int pos2 = keypart.indexOf('.');
             
           // default size stuff
           if (keypart.equals("defaultHeight") || keypart.equals("defaultWidth")) {
               String keysize = classname+"_"+keypart;
               defaultSizeMap.put(keysize,value);
               continue;
           }
        // find the mapped object
        m = (Map)properties.get(classname);
        if (m == null) {
          m = new HashMap();
          properties.put(classname,m);
        }
        if (pos2 == -1) {
          // just .class
          ExtendedBeanInfo extendedBeanInfo = (ExtendedBeanInfo)m.get("_ExtendedBeanInfo");
          if (extendedBeanInfo == null) {
            extendedBeanInfo  = new ExtendedBeanInfo();
            m.put("_ExtendedBeanInfo",extendedBeanInfo);
          }
          if (keypart.equals("defaultInputPropertyName")) {
            extendedBeanInfo.defaultInputPropertyName = (String)value;
          } else if (keypart.equals("defaultOutputPropertyName")) {
            extendedBeanInfo.defaultOutputPropertyName = (String)value;
          } else if (keypart.equals("shortDescription")) {
            extendedBeanInfo.shortDescription = (String)value;
          }
        } else {
          // Only the first dot after the property name separates it from the aspect, so "x.NAME"
          // gives property "x" and aspect "NAME".
          String propertyname = keypart.substring(0,pos2);
          String keysubpart = keypart.substring(pos2+1);
          Map attr = (Map)m.get(propertyname);
          if (attr == null) {
            attr = new HashMap();
            // Every property map starts with its own name under "Name", so PropertyMetadata always
            // receives the name even without a NAME entry.
            attr.put("Name",propertyname);
            m.put(propertyname,attr);
          }
          String aspect = (String)interestingProperties.get(keysubpart);
          if (aspect != null) {
            attr.put(aspect,value);
          }
        }
      } catch (Exception e) {
        String errorMessage  = RB.getStringResource(RB_KEY, "errorParsingKey.txt");
        System.out.println(MessageFormat.format(errorMessage, key, value));
      }
    }
    // now flush everything into the HashMap
    Map ebiMap = new HashMap();
    for (String key : (Set<String>)properties.keySet()) {
      m = (Map)properties.get(key);
      // process the extended bean info
      ExtendedBeanInfo extendedBeanInfo = (ExtendedBeanInfo)m.get("_ExtendedBeanInfo");
      if (extendedBeanInfo == null) {
        extendedBeanInfo = new ExtendedBeanInfo();
      } else {
        m.remove("_ExtendedBeanInfo");
      }
      // One entry for each property name; the marker entry was removed just above, so the array
      // size matches.
      extendedBeanInfo.propertyMetadata   = new String[m.size()][][];
      int count = 0;
      for (String key2 : (Set<String>)m.keySet()) {
        Map model = (Map)m.get(key2);
        // Each property becomes an array of {attribute, value} pairs, e.g.
        // {{"Name","x"},{"Bound","true"}}.
        String[][] p2 = new String[model.size()][2];
        int n = 0;
        for (Iterator i = model.keySet().iterator(); i.hasNext(); n++) {
          p2[n][0]  = (String)i.next();
          p2[n][1]  = (String)model.get(p2[n][0]);
        }
        extendedBeanInfo.propertyMetadata[count++]  = p2;
      }
      ebiMap.put(key,extendedBeanInfo);
    }
    return ebiMap;
  } //end of parseEBIMap


  /**
   * Superclasses are processed first, so metadata from subclasses is merged in after that of their
   * ancestors.
   */
  protected static void getExtendedBeanInfo(Class beanClass, ExtendedBeanInfo extendedBeanInfo) {

    if (beanClass.getSuperclass() != null)
      getExtendedBeanInfo(beanClass.getSuperclass(), extendedBeanInfo);
    // extract all the properties for this bean class
    ExtendedBeanInfo abi = null;
    try {
      Class[] argType = (Class[])new Class[0];
      Method method = BaseSecuritySupport.securitySupport.getMethod(beanClass, "getExtendedBeanInfo",  argType);
      // getExtendedBeanInfo is called as a static method; a missing method or wrong return type
      // falls back to the properties file.
      abi = (ExtendedBeanInfo)BaseSecuritySupport.securitySupport.invokeMethod(method, null, null);
    } catch (Exception e) {
      // null it.. if an exception occurs
      abi = null;
    }
    if (abi == null) {
      // make sure our map is loaded up
      loadEBIMap();
      if (extendedBeanInfoMap != null) {
        abi = (ExtendedBeanInfo)extendedBeanInfoMap.get(beanClass.getName());
      }
    }
    if (abi != null) {
      extendedBeanInfo.composite(abi);
    }
    // For remote or interface types, the matching "...InterfaceBeanInfo" class is also consulted,
    // e.g. "a.FinalRemoteFoo" leads to "a.FooInterfaceBeanInfo".
    if (GlobalInfoTable._loadClass("com.ralnoro.beans.IntrospectInterfaceForBeanInfo").isAssignableFrom(beanClass) ||
        beanClass.isInterface()) {
      String theRest  = getRemoteClassBaseName(beanClass.getName());
      try {
        // A class that is not found just means there is no extra metadata.
        getExtendedBeanInfo(GlobalInfoTable.loadClass(theRest + "BeanInfo"), extendedBeanInfo);
      } catch (ClassNotFoundException e) {
        // ignore
      }
    }
  } // end of getExtendedBeanInfo


  /**
   * Derives the interface name for a (possibly generated) class name:
   *   (a) the package, if any, is split off the class name;
   *   (b) the prefixes "Final", "_rprx", "J2", "Remote" and "DesignTime" are removed, each checked once in that order;
   *   (c) the package is put back and "Interface" is appended unless the name already ends with it.
   */
  protected static String getRemoteClassBaseName(String input) {
    String  prefix  = "";
    int pos = input.indexOf('.');
    if (pos > -1) {
      // lastIndexOf is used so that only the simple class name has its prefixes removed, e.g.
      // "a.b.J2Foo" gives prefix "a.b." and name "J2Foo".
      prefix  = input.substring(0, input.lastIndexOf('.') + 1);
      input   = input.substring(input.lastIndexOf('.') + 1);  
    }
        
    // The checks run in a fixed order and each runs once, so "Final_rprxFoo" becomes "Foo", while
    // "RemoteFinalFoo" becomes "FinalFoo".
    if (input.startsWith("Final"))
       input = input.substring(5);

    if (input.startsWith("_rprx"))
       input = input.substring(5);
    if (input.startsWith("J2"))
       input = input.substring(2);
    if (input.startsWith("Remote"))
       input = input.substring(6);
    if (input.startsWith("DesignTime"))
       input = input.substring(10);
    String  interfaceName = prefix + input;
    if (!interfaceName.endsWith("Interface")) {
      interfaceName += "Interface";
    }
    return interfaceName;
  } //end of getRemoteClassBaseName


  /**
   * Merges the property metadata of the extended bean info into the given property descriptors,
   *  replacing plain descriptors with <code>com.ralnoro.beans.PropertyDescriptor</code> instances where needed.
   *
   * @param beanClass is the Class of the bean for which these annotations should be done.  It is used to look up
   *        the read and write methods named in the metadata.
   *
   * @param props are the properties discovered by Introspector.
   *
   * @param extendedBeanInfo holds the property metadata to apply.
   *
   */
  protected static void annotateProperties(Class beanClass, java.beans.PropertyDescriptor[] props, ExtendedBeanInfo extendedBeanInfo) throws IntrospectionException {
    // Metadata is keyed by property name; properties without metadata are left unchanged in this
    // first loop.
    Hashtable   metadata  = PropertyMetadata.create(extendedBeanInfo.propertyMetadata);
    String[] sttr = new String[1];
    int[]  sint = new int[1];
    for (int i=0; i<props.length; i++) {
      if (metadata.containsKey(props[i].getName())) {
        PropertyMetadata  pm = (PropertyMetadata)metadata.get(props[i].getName());
        PropertyDescriptor  descriptor  = null;
        if (props[i] instanceof PropertyDescriptor) {
          descriptor  = (PropertyDescriptor)props[i];
        } else {
          // Plain descriptors are wrapped and replaced in the caller's array, so the changes are
          // visible to the BeanInfo built from it.
          descriptor  = PropertyDescriptor.copy(props[i]);
          props[i]    = descriptor;
        }
        if (pm.defaultValue_set)
          descriptor.setDefaultValue(pm.defaultValue);
        if (pm.linkable_set)
          descriptor.setLinkable(pm.linkable);
        if (pm.description_set)
          descriptor.setDescription(pm.description);
        if (pm.persist_set)
          descriptor.setPersisted(pm.persist);
        if (pm.shortdesc_set)
          descriptor.setShortDescription(pm.shortDescription);
        if (pm.bound_set)
          descriptor.setBound(pm.bound);
        if (pm.constrained_set)
          descriptor.setConstrained(pm.constrained);
        if (pm.expert_set)
          descriptor.setExpert(pm.expert);
        if (pm.hidden_set)
          descriptor.setHidden(pm.hidden);
        if (pm.masked_set)
          descriptor.setMasked(pm.masked);
        // Set unconditionally, so a metadata entry without an editor class clears any editor that
        // was already set.
        descriptor.setPropertyEditorClass(pm.propertyEditorClass);
        // A placeholder default is derived from the property type when none was given: a String
        // gets a quoted empty literal, a boolean "false", other primitives "0", and everything
        // else "null".
        if (pm.defaultValue.length() == 0) {
          // set a default if none were specified based on the reflection
          Class type  = descriptor.getPropertyType();
          if (type == ((null == stringClass) ? (stringClass = classForName("java.lang.String")) : stringClass)) {
            descriptor.setDefaultValue("\"\"");
          } else if (type == Boolean.TYPE) {
            descriptor.setDefaultValue("false");
          } else if ((type == Integer.TYPE) ||
                     (type == Short.TYPE) ||
                     (type == Long.TYPE) ||
                     (type == Double.TYPE) ||
                     (type == Float.TYPE) ||
                     (type == Byte.TYPE) ||
                     (type == Character.TYPE)) {
            descriptor.setDefaultValue("0");
          } else {
            descriptor.setDefaultValue("null");
          }
        }
        // now okay to set the readMethodName and writeMethodName
        if (pm.readMethodName != null) {
          try {
            // A null parameter list looks for a method with no arguments.
            descriptor.setReadMethod(BaseSecuritySupport.securitySupport.getMethod(beanClass, pm.readMethodName, (Class[])null));
          } catch (NoSuchMethodException nsme) {
              String errorMessage = RB.getStringResource(RB_KEY, "annotateProperties.ex.txt");
              System.out.println(MessageFormat.format(errorMessage, nsme.getMessage()));
              nsme.printStackTrace();
          }
        }
        if (pm.writeMethodName != null) {
          // The write method is looked up with exactly the property type as its single parameter.
          Class[] args  = new Class[1];
          args[0]   = descriptor.getPropertyType();
          try {
            descriptor.setWriteMethod(BaseSecuritySupport.securitySupport.getMethod(beanClass, pm.writeMethodName, args));
          } catch (NoSuchMethodException nsme) {
              String errorMessage = RB.getStringResource(RB_KEY, "annotateProperties.ex.txt");
              System.out.println(MessageFormat.format(errorMessage, nsme.getMessage()));
              nsme.printStackTrace();
          }
        }
      }
    }
    // overlay arrays with special property editors
    // if no property editor has been set, set one manually for String[] and int[] properties
    for (int i =0; i < props.length; i++) {
      // The second loop covers every property, including those without metadata, but only fills in
      // an editor when none is set.
      if (props[i].getPropertyEditorClass() == null) {
        if (props[i].getPropertyType() == sttr.getClass()) {
          PropertyDescriptor  descriptor  = null;
          if (props[i] instanceof PropertyDescriptor) {
            descriptor  = (PropertyDescriptor)props[i];
          } else {
            descriptor  = PropertyDescriptor.copy(props[i]);
            props[i]    = descriptor;
          }
          descriptor.setPropertyEditorClass("com.ralnoro.beans.editors.StringArrayEditor");
        } else if (props[i].getPropertyType() == sint.getClass()) {
          PropertyDescriptor  descriptor  = null;
          if (props[i] instanceof PropertyDescriptor) {
            descriptor  = (PropertyDescriptor)props[i];
          } else {
            descriptor  = PropertyDescriptor.copy(props[i]);
            props[i]    = descriptor;
          }
          descriptor.setPropertyEditorClass("com.ralnoro.beans.editors._IntArrayEditor");
        }
      }
    }
  } //end of annotateProperties


  /**
   * Static property detection -- from the public static methods declared by the class.
   *
   * <ul>
   *  <li>
   *  PUBLIC STATIC TYPE GETNAMEOFPROPERTY()                       - property getter
   *  </li>
   *  <li>
   *  PUBLIC STATIC TYPE GETNAMEOFPROPERTY(INT)                    - indexed property getter
   *  </li>
   *  <li>
   *  PUBLIC STATIC VOID SETNAMEOFPROPERTY(TYPE)                   - property setter
   *  </li>
   *  <li>
   *  PUBLIC STATIC ANY SETNAMEOFPROPERTY(INT, TYPE)               - indexed property setter
   *  </li>
   *  <li>
   *  PUBLIC STATIC BOOLEAN ISNAMEOFPROPERTY()                     - boolean property getter
   *  </li>
   * </ul>
   *
   * @param beanClass  The class to introspect
   * @param info The bean information of the class (not used)
   */
  protected static java.beans.PropertyDescriptor[] introspectStaticProperties(Class beanClass, java.beans.BeanInfo info) throws IntrospectionException {
    // Create a hash table of the properties
    int         numOfEventListeners = 0;
    Hashtable   properties          = new Hashtable();

    Method[] methods  = BaseSecuritySupport.securitySupport.getDeclaredMethods(beanClass);
    
    // Elicit possible properties out of the static methods of that class.
    //  each method in turn.
    for (int i=0; i < methods.length; i++) {
      Method method   = methods[i];
      int mod         = BaseSecuritySupport.securitySupport.getMethodModifiers(method);
      if (Modifier.isPublic(mod) && Modifier.isStatic(mod)) {
        // Search for the identifier regions
        String  name  = BaseSecuritySupport.securitySupport.getMethodName(method);
        Class[] paramTypes  = BaseSecuritySupport.securitySupport.getMethodParameterTypes(method);
        Class   returnType  = BaseSecuritySupport.securitySupport.getMethodReturnType(method);
        java.beans.PropertyDescriptor  propertyDescriptor  = null;
        boolean getter    = false;
        boolean setter    = false;
        boolean boolGet   = false;

        if (name != null) {
          if (name.length() > 3) {
            if (name.startsWith("get")) {
              getter  = true;
            } else if (name.startsWith("set")) {
              setter  = true;
            }
          }
          // "is" is checked only when the name is not a get/set name, so a name like "get" (length
          // 3) is neither a getter nor a setter.
          if (!getter && !setter && name.startsWith("is") && (name.length() > 2)) {
            boolGet   = true;
          }
          if (getter || setter || boolGet) {
            if (getter && (paramTypes.length == 0)) {
              propertyDescriptor  = new PropertyDescriptor(Introspector.decapitalize(name.substring(3)), method, (Method)null);
            } else if (getter && (paramTypes.length == 1) && (paramTypes[0] == Integer.TYPE)) {
              // An int-argument getter becomes an indexed property with only the indexed read
              // method set.
              propertyDescriptor  = new java.beans.IndexedPropertyDescriptor(Introspector.decapitalize(name.substring(3)), null, null, method, null);
            } else if (setter && (paramTypes.length == 1) && (returnType == Void.TYPE)) {
              propertyDescriptor  = new PropertyDescriptor(Introspector.decapitalize(name.substring(3)), null, method);
              // A setter that declares PropertyVetoException makes the property constrained; a
              // subclass of it does not count, because throwsException compares exact classes.
              if (throwsException(method, (null == propertyVetoExceptionClass)
                ? (propertyVetoExceptionClass = classForName("java.beans.PropertyVetoException")) : propertyVetoExceptionClass)) {
                propertyDescriptor.setConstrained(true);
              }
            } else if (setter && (paramTypes.length == 2) && (paramTypes[0] == Integer.TYPE)) {
              propertyDescriptor  = new java.beans.IndexedPropertyDescriptor(Introspector.decapitalize(name.substring(3)), null, null, null, method);
              if (throwsException(method, (null == propertyVetoExceptionClass)
                ? (propertyVetoExceptionClass = classForName("java.beans.PropertyVetoException")) : propertyVetoExceptionClass)) {
                propertyDescriptor.setConstrained(true);
              }
            } else if (boolGet && (paramTypes.length == 0) && (returnType == Boolean.TYPE)) {
              propertyDescriptor  = new PropertyDescriptor(Introspector.decapitalize(name.substring(2)), method, (Method)null);
            }
            if (null != propertyDescriptor) {
              // Apply the given properties
              if (numOfEventListeners > 0) {
                propertyDescriptor.setBound(true);
              }
              addProperty(properties, propertyDescriptor);
            }
          }
        }
      }
    }
    // Enumeration order of a Hashtable is unspecified, so static properties are returned in no
    // particular order.
    java.beans.PropertyDescriptor[]  result  = new java.beans.PropertyDescriptor[properties.size()];
    Enumeration           elems   = properties.elements();
    for (int i=0; i<result.length; i++) {
      result[i]   = (java.beans.PropertyDescriptor)elems.nextElement();
    }
    return result;
  }

  static void addProperty(Hashtable properties, java.beans.PropertyDescriptor pd) throws IntrospectionException {
    // Check that the existing property matches
    String name = pd.getName();
    java.beans.PropertyDescriptor existing = (java.beans.PropertyDescriptor)properties.get(name);
  
    if (existing == null) {
      properties.put(name, pd);
      return;
    }
    // If the property types differ, the new descriptor replaces the existing one
    Class  existingClass = existing.getPropertyType();
    Class  npdClass = pd.getPropertyType();
    // When the types differ the later method wins outright; the result depends on the order of
    // getDeclaredMethods, which is unspecified.
    if (existingClass != null && npdClass != null && existingClass != npdClass) {
      properties.put(name,  pd);
      return;
    }
  
    // Handle the case where one is indexed and the other isn't.
    if ((existing instanceof java.beans.IndexedPropertyDescriptor) || pd instanceof java.beans.IndexedPropertyDescriptor) {
      Method  readMethod,  writeMethod,  indexedReadMethod = null,  indexedWriteMethod = null;
      readMethod  = existing.getReadMethod();
      writeMethod = existing.getWriteMethod();
      if (existing instanceof java.beans.IndexedPropertyDescriptor) {
        indexedReadMethod  = ((java.beans.IndexedPropertyDescriptor)existing).getIndexedReadMethod();
        indexedWriteMethod = ((java.beans.IndexedPropertyDescriptor)existing).getIndexedWriteMethod();
      }
      // Methods from the new descriptor take precedence, and any missing ones come from the
      // existing descriptor, so a getter and a setter found separately end up in one descriptor.
      if (pd.getReadMethod() != null)
        readMethod = pd.getReadMethod();
      if (pd.getWriteMethod() != null)
        writeMethod = pd.getWriteMethod();
      if (pd instanceof java.beans.IndexedPropertyDescriptor) {
        java.beans.IndexedPropertyDescriptor ipd = (java.beans.IndexedPropertyDescriptor)pd;
        if (ipd.getIndexedReadMethod() != null)
          indexedReadMethod = ipd.getIndexedReadMethod();
        if (ipd.getIndexedWriteMethod() != null)
          indexedWriteMethod = ipd.getIndexedWriteMethod();
      }
  
      try {
        pd = new java.beans.IndexedPropertyDescriptor(existing.getName(),
                      readMethod,
                      writeMethod,
                      indexedReadMethod,
                      indexedWriteMethod);
      } catch (IntrospectionException e) {
        // The plain and indexed accessors disagree in type, e.g. getInstance() and
        // getInstance(int), so only the plain ones are kept.
        pd = new IndexedPropertyDescriptor(existing.getName(),
                      readMethod,
                      writeMethod);
      }
    } else {
      Method  readMethod,  writeMethod;
      readMethod  = existing.getReadMethod();
      writeMethod = existing.getWriteMethod();
      if (pd.getReadMethod() != null)
        readMethod = pd.getReadMethod();
      if (pd.getWriteMethod() != null)
        writeMethod = pd.getWriteMethod();
      pd = new PropertyDescriptor(existing.getName(),
                       readMethod,
                       writeMethod);
    }
    properties.put(name, pd);
  }

  protected static void validateStopClass(Class  beanClass, Class stopClass) throws IntrospectionException {
    if (stopClass == null)
      return;

    // Classes. If the supplied class is in the bean class hierarchy, we are happy. Otherwise
    // we throw an exception.
    String  stopClsName = stopClass.getName(); // for faster comparisons
    // Starts at the superclass, so passing the bean class itself as the stop class is rejected;
    // names are compared, so same-named classes from different loaders still match.
    Class   cls         = beanClass.getSuperclass();
    while (null != cls) {
      if (stopClsName.equals(cls.getName()))
        return;
      cls = cls.getSuperclass();
    }
    String errorMessage  = RB.getStringResource(RB_KEY, "validateStopClass.ex.txt");
    throw new IntrospectionException(MessageFormat.format(errorMessage, stopClass.getName(), beanClass.getName()));
  }


  private static boolean throwsException(Method methd, Class exception) {
    Class[] exceptions    = BaseSecuritySupport.securitySupport.getMethodExceptionTypes(methd);
    for (int i=0; i<exceptions.length; i++) {
      if (exceptions[i] == exception) {
        return true;
      }
    }
    return false;
  }


  protected static int lookupPropertyIndex(java.beans.PropertyDescriptor[] props, int defaultIndex, String name) {
    for (int i=0; i < props.length; i++) {
      if (props[i].getName().equals(name))
        return i;
    }
    // Returns defaultIndex (possibly -1) when no property has that name.
    return defaultIndex;
  }


  public static java.beans.PropertyDescriptor getPropertyDescriptor(String name, java.beans.BeanInfo bi) {
    java.beans.PropertyDescriptor[]  props = bi.getPropertyDescriptors();
    for (int i=0; i < props.length; i++) {
      if (props[i].getName().equals(name))
        return props[i];
    }
    return null;
  }

  /**
   * Collects only the interfaces declared directly on each class in the superclass chain, not
   * superinterfaces; duplicates are kept.
   */
  public static Class[] getInterfaces(Class bean) {
    int count  = 0;
    for (Class cls = bean; cls != null; cls = cls.getSuperclass())
      count += cls.getInterfaces().length;

    Class[] interfaces    = new Class[count];
    int     index         = 0;
    for (Class cls = bean; cls != null; cls = cls.getSuperclass()) {
      Class[] tempInterfaces  = cls.getInterfaces();
      for (int i=0; i<tempInterfaces.length; i++)
        interfaces[index++] = tempInterfaces[i];
    }
    return interfaces;
  }

  // Lazily resolved classes
  static Class  introspectorClass;
  static Class  stringClass;
  static Class  propertyVetoExceptionClass;


  static Class classForName(String clsName)
  {
    Class cls;
    try {
      cls = Class.forName(clsName);
    } catch (ClassNotFoundException ex) {
      // Turns a missing class into an Error, so callers need no checked handling for these
      // classes.
      throw new NoClassDefFoundError(ex.getMessage());
    }
    return cls;
  }

}
