package com.ralnoro.iquery.metadata.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.PropertyChangeListenee;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelObject;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utilities class for 
 * <code>com.ralnoro.iquery.metadata.impl</code>
 * */
public class Utils {
  static Class businessModelResourceClass;
  static Class businessModelResourceReferencerClass;

	
	/**
	 * Converts the File object to a dom Document.
	 * @param file the File object
	 * @return the dom Document
	 * @throws IOException 
	 */
	public static Document loadXmlFile(File file) throws IOException {
		Document doc = null;
		try {
			// getCanonicalPath can itself throw an IOException. The canonical form is also what
			// appears in the not-found message.
			String canonicalPath = file.getCanonicalPath();
			if (!file.exists()) {
				throw (new IOException(canonicalPath + " could not be found."));
			}
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			// open the XML doc through a "file:////" URI
			canonicalPath = canonicalPath.replace('\\', '/');
			doc  = builder.parse("file:////" + canonicalPath);
		}
		catch (IOException ex) {
			// An IOException is rethrown as it is, so it is not wrapped a second time by the
			// general handler below.
			throw ex;
		} catch (Exception ex) {
			// Parser configuration and parse errors are turned into an IOException with the
			// original as its cause. Callers only need to handle IOException.
			IOException exception = new IOException(ex.toString());
			exception.initCause(ex);
			throw exception;
		}
		return doc;
	}


	/**
	 * Converts the InputStream object to a dom Document.
	 * @param inputStream the InputStream
	 * @return the dom Document
	 */
	public static Document loadXmlFile(InputStream inputStream) throws IOException {
		Document doc = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The stream is read by the parser. This method does not close it.
			doc  = builder.parse(inputStream);
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			IOException exception = new IOException(ex.toString());
			exception.initCause(ex);
			throw exception;
		}
		return doc;
	}

	/**
	 * Adds elements (of type t) in the second list to the first list, if the first list 
   * does not already contain that item.
	 * @param addIntoThisList the first list.  Items from list2 are added into here.
	 * @param itemsToAdd the list whose items will be added to list1
	 */
	public static void addButNoDuplicates(List addIntoThisList, List itemsToAdd) {
		Iterator itr = itemsToAdd.iterator();
		while (itr.hasNext()) {
			Object item = itr.next();
			// Items already present, or repeated within itemsToAdd, are added only once. This uses
			// equals and scans the list for each item.
			if (addIntoThisList.contains(item) == false) {
				addIntoThisList.add(item);
			}
		}
	}

	/**
	 * Returns a list of objects that occur in both lists in the parameters.
       @param list1 a list of objects
       @param list2 another list of objects
       @return the intersection of list1 and list2
	 */
	public static List intersect(List list1, List list2) {
		List outList = new ArrayList();
		Iterator itr = list1.iterator();
		while (itr.hasNext()) {
			Object o = itr.next();
			if (list2.contains(o)) {
				// The variable o is typed Object, so this calls the single-item overload. The
				// result holds each common item once, even if list1 repeats it.
				Utils.addButNoDuplicates(outList, o);
			}
		}
		return outList;
	}

	/**
	 * Adds an element (of type t) to list, if list does not already contain that item.
	 * @param list the list whose contents will be added into
	 * @param item  the item to add into the list
       @return the index of "item" in list, after the item has been added
	 */
	public static int addButNoDuplicates(List list, Object item) {
		int index = list.indexOf(item);
		if (index == -1) {
			// The new index is the size before the add. For example, adding to a list of 3 items
			// returns 3.
			index = list.size();
			list.add(item);
		}
		return index;
	}

       /**
        * Creates and returns a list which contains only the objects in "list"
        * which are of class "type" or a subclass of "type."  This method uses
        * "instanceof" to decide membership in the output list.
        * @param list input list
        * @param type Class for which to search.
        * @return a list of all objects in "list" of similar class type(s) as the parameter "type"
        */
       public static List filterList(List list, Class type) {
              List result = new ArrayList();
              Iterator itr = list.iterator();
              while (itr.hasNext()) {
            	  Object o = itr.next();
                     if (type.isInstance(o)) {
                            result.add(o);
                     }
              }
              return result;
        }

    
    /**
     * Returns a string identifying this object: the identity string for a
     * BusinessModelResource, "null" for null, otherwise its toString().
     * @return a string identifying this object.
     * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#getIdentityString
     */
    public static String toString(Object obj) {
    	if (obj == null) {
    		return "null";
    	} else if(obj instanceof BusinessModelResource) {
            // A resource is shown by its identity string, not by its toString.
            return ((BusinessModelResource)obj).getIdentityString();       
        } else {
           return obj.toString();
        }
    }

    
	/**
	 * Prints the list of names.  Note the List is assumed to contain
     * BusinessModelResources
	 * @param list	the list
	 * @return the toString output for the list
	 */
	public static String toString(List list) {
       String output = "";
		if (list != null) {
			String listString = "[";
			Iterator listItr = list.iterator();
			while (listItr.hasNext()) {
				// A separator is added once the string holds more than the opening bracket. Two
				// items therefore give "[x;y]".
				if (listString.length() > 1) {
					listString += ";";
				}
				Object o = listItr.next();
				listString += Utils.toString(o);
			}
			listString += "]";
			output = listString;
		} else {
			output = "null";
		}
        return output;
	}
   
    /**
     * Returns whether the objects in the parameters are identical;  either
     * they are both null, or they point to objects which return true
     * when the "equals" method is invoked on one and the other is used
     * as a parameter.  
     * @param o1 an object
     * @param o2 another object
     * @return true (if both objects are null), 
     * or (if the equals() method identifies them as "equal")
     * false otherwise.
     */
    public static boolean equalsIncludingNulls(Object o1, Object o2) {
        boolean returnValue = false;
        // equals is called only on o1, so an asymmetric equals can give different results
        // depending on the argument order.
        if((o1 == null && o2 == null) ||
           (o1 != null && o2 != null && o1.equals(o2) == true)) {
            returnValue = true;
        }
        
        return returnValue;
    }

    public static String hexDecodeText(String storedText)
            throws MetadataException {
        try {
            // every two hex characters encode one byte of UTF-8 text
            int l = storedText.length();
            // An odd length cannot be split into two-character pairs, so it is rejected before any
            // decoding.
            if (l % 2 != 0) {
                throw (new MetadataException(
                        "Bad stored text, length not a multiple of 2: " + l));
            }
            else {
                int desiredLength = l / 2;
                byte[] bs = new byte[desiredLength];
                for (int i = 0; i < desiredLength; i++) {
                    String hexByte = storedText.substring(i * 2, i * 2 + 2);
                    // Each pair is parsed in base 16 and narrowed to a byte. For example, "41"
                    // gives 65 and "ff" gives 255, which is stored as -1. A pair that is not hex
                    // throws NumberFormatException, which is not caught here.
                    bs[i] = (byte)Integer.parseInt(hexByte, 16);
                }
                // The bytes are read as UTF-8, so one character may span several pairs. For
                // example, "4142" decodes to "AB".
                return (new String(bs, "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException(IQMetadataResourceBundle
                    .getStringResource("Utils.ShouldNeverHappen.txt"), ex);
        }
    }

    /**
     * Given an element, returns a list of the child elements.
     * 
     * @param e
     *            element
     * @return list of child elements in the elements, or an empty list if none.
     * 
     */
    public static List getKidElements(Element e) {
        List output = new ArrayList();
        NodeList nl = e.getChildNodes();
        if (nl != null) {
            // Only Element nodes are kept; text, comment and other node types are skipped. The
            // elements stay in document order.
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                if (n instanceof Element) {
                    output.add(n);
                }
            }
        }
        return output;
    }

    /**
     * Returns the element among the kid elements of the parameter element
     * with a name that matches "tagName;"  null if no such element.  Note that
     * this method only searches for direct descendants and does not search
     * recursively.
     * @param parentElement the parent element of the element to find
     * @param tagName the name of the kid element to find
     * @return the element among the kid elements of the parameter element
     * with a name that matches "tagName;"  null if no such element.
     */
    public static Element getSpecificKidElement(Element parentElement, String tagName) {
        Element output = null;
        List kids = Utils.getKidElements(parentElement);
        // The loop stops at the first match, so when several children share the tag name, the
        // earliest one in document order is returned.
        for(int i = 0; i < kids.size() && output == null; i++) {
            Element thisElement = (Element)kids.get(i);
            if(thisElement.getTagName().equals(tagName) == true) {
                output = thisElement;
            }
        }
        return output;
    }

    /**
     * Determines whether a String is null or empty.
     * @param testString the string to test for nullness and emptiness.
     * @return true if testString is null or zero-length.
     */
    public static boolean isEmpty(final String testString) {
        return testString == null || testString.length() == 0;
    }
    
    /**
     * Returns a new list holding the contents of the parameter list.  If the parameter
     * list is null, the output is an empty list.
     * @param inputList an input list.
     * @return a non-null list (with the contents of the parameter list if not null).
     */
    public final static List getGoodInputList(final List inputList) {
        List output = null;
        if(inputList == null) {
            output = ListFactory.newList();
        } else {
            // A null inputList still yields a non-null list, so callers can iterate without a null
            // check.
            output = ListFactory.newList(inputList);
        }
        return output;
    }
    
    /**
     * Returns the list of elements in list1 which are not in
     * list2.
     * @param list1
     * @param list2
     * @return all elements in list1 which are not also in list2.
     */
    public final static List inList1ButNotInList2(final List list1, final List list2) {
        List output = null;
        output = new ArrayList();
        Iterator itr = list1.iterator();
        while(itr.hasNext() == true) {
            Object test = itr.next();
            // Membership uses equals. Duplicates in list1 that are not in list2 are all kept.
            if(list2.contains(test) == false) {
                output.add(test);
            }
        }
        return output;
    }

    /**
     * Goes through the list of objects and removes the listener from all which
     * implement PropertyChangeListenee.
     * @param listener a Property Change Listener
     * @param targets a Collection of objects
     */
    public final static void removeListenerOnTheseObjects(PropertyChangeListener listener, List targets) {
        Iterator itr = targets.iterator();
        while(itr.hasNext() == true) {
            Object listenee = itr.next();
            if(listenee instanceof PropertyChangeListenee) {
                ((PropertyChangeListenee)listenee).removeListener(listener);
            }
        }        
    }
    
    /**
     * Goes through the list of objects and adds the listener to all which
     * implement PropertyChangeListenee.
     * @param listener a Property Change Listener
     * @param targets a Collection of objects
     */
    public final static void addListenerOnTheseObjects(PropertyChangeListener listener, List targets) {
        Iterator itr = targets.iterator();
        while(itr.hasNext() == true) {
            Object listenee = itr.next();
            if(listenee instanceof PropertyChangeListenee) {
                ((PropertyChangeListenee)listenee).addListener(listener);
            }
        }        
    }
    
    /**
     * Adds a newListener PropertyChangeListener to the list now listening.
     * @param nowListening a list of Objects that implement PropertyChangeListener to
     * which we may add newListener.
     * @param newListener the new listener to add to the list of objects listening.
     */
    public static void addListener(List nowListening, PropertyChangeListener newListener) {
        if(nowListening != null && newListener != null) {
            // Synchronizing on the list itself makes the contains check and the add one step with
            // respect to the other methods that lock this list. A listener is therefore never
            // added twice.
            synchronized(nowListening) {
                if(nowListening.contains(newListener) == false) {
                    nowListening.add(newListener);
                }
            }
        }
    }

    /**
     * Removes a listener from a list of objects listening.
     * @param nowListening a list of Objects that implement PropertyChangeListener from
     * which we may remove oldListener.
     * @param oldListener the old listener to remove from the list of objects listening.
     */
    public static void removeListener(List nowListening, PropertyChangeListener oldListener) {
        if(nowListening != null && oldListener != null) {
            synchronized(nowListening) {
                nowListening.remove(oldListener);
            }
        }
    }
    
    /**
     * Fires a change event on the array of listeners.
     * @param listenerList the list of listeners (only entries of type
     * java.beans.PropertyChangeListener are notified).
     * @param source the source of the property change event
     * @param propertyName the name of the property change event
     * @param oldValue the old value
     * @param newValue the new value
     */
    public static void fireChangeEvent(List listenerList, Object source, String propertyName, Object oldValue, Object newValue) {
        // No event is created when there are no listeners or no source.
        if(listenerList != null && listenerList.size() > 0 && source != null) {
            // One event instance is built and handed to every listener in turn.
            PropertyChangeEvent event = new PropertyChangeEvent(source, propertyName, oldValue, newValue);
            // The lock is the same list monitor that addListener and removeListener use. Listeners
            // cannot be added or removed while this iterator is running, and the lock is held for
            // as long as the listeners take.
            synchronized(listenerList) {
                Iterator itr = listenerList.iterator();
                while(itr.hasNext() == true) {
                    Object obj = itr.next();
                    if(obj instanceof PropertyChangeListener) {
                        try {
                            ((PropertyChangeListener)obj).propertyChange(event);
                        } catch(Throwable t) {
                            // A failure in one listener is logged and swallowed, so the remaining
                            // listeners are still notified.
                            Logger.error(IQMetadataResourceBundle.getStringResource("Utils.ExceptionDuringListenerNotif.txt"),Utils.class,t);
                        }
                    }
                }
            }            
        }
    }    
    
    /**
     * Verifies that the parameter class is BusinessModelResource or one of its
     * subclasses or subinterfaces.
     * 
     * @param type the class to verify
     * @return the parameter class
     * @throws IllegalArgumentException if type is null or not a BusinessModelResource type.
     */
    public static Class verifyResourceClass(Class type) {
       if(type == null) {
    	  // A null type is rejected with an empty message.
    	  throw new IllegalArgumentException("");
       }
       // The BusinessModelResource class is looked up by name on the first call and kept in the
       // static field, so later calls skip the lookup. A type is accepted when it is that class or
       // any subclass or subinterface of it.
       if((businessModelResourceClass == null ? (businessModelResourceClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessModelResource")) : businessModelResourceClass).isAssignableFrom(type) == false) {
          throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("Utils.MustSpecifyClassOrInterf.txt"));
       }
       return type;
    }

    /**
     * If the "object" is an instance of resourceClass, the object is added into the list
     * provided it is not already present.  If depth is not 0 and the object is a
     * BusinessModelResourceReferencer, the resources it references are added too.
     * @param tCollection a list of BusinessModelResources
     * @param object an object which may or may not be an instance of BusinessModelResources or
     * which may or may not contain BusinessModelResources in its getResources() method.
     * @param resourceClass the class of resources to add
     * @param depth see getResources()
     * @see com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer#getResources
     */
    public static void addResource(List tCollection, Object object, Class resourceClass, int depth) {
        if(object != null) {
           if(resourceClass.isInstance(object) == true) {
              Utils.addButNoDuplicates(tCollection, object);
           }
           // The referencer class is resolved lazily in the same way as in verifyResourceClass. A
           // depth of 0 stops the descent into referenced resources. Any other depth is passed
           // unchanged to getResources, which decides how deep to go.
           if(depth != 0 && (businessModelResourceReferencerClass == null ? (businessModelResourceReferencerClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer")) : businessModelResourceReferencerClass).isAssignableFrom(object.getClass()) == true) {
              // The referenced resources are merged into tCollection through addButNoDuplicates,
              // so a resource reached both directly and through a referencer is listed once.
              Utils.addButNoDuplicates(tCollection, ((BusinessModelResourceReferencer)object).getResources(resourceClass, depth));
           }            
        }
    }
            

    /**
     * In the "object" passed as a parameter, replaces all occurrences of oldResource with newResource
     * if the object implements BusinessModelResourceReferencer.
     * @param object the object possible containing references to BusinessModelResources
     * @param oldResource the old BusinessModelResource (if found in the object, it will be
     * replaced)
     * @param newResource the new BusinessModelResource which will replace oldResource
     * @param businessModel if the "object" is a BusinessModelObject:
     * - if businessModel is the BusinessModel in which the object is registered as an object, the replacement will be performed.
     * - null businessModel will not cause replacement (use to ignore this replacement call)
     * - any other businessModel causes no replacement
     * @return newResource if object is oldResource itself and of the same class; otherwise
     * the parameter object.
     */
    public static Object replaceResource(Object object, BusinessModelResource oldResource, BusinessModelResource newResource, BusinessModel businessModel) throws MetadataException {
        Object output = object;
        // If any argument is null, nothing is replaced and the parameter object is returned as it
        // was.
        if(businessModel == null || object == null || oldResource == null || newResource == null) {
            //ignore this replacement request
        } else {
            if(object == oldResource) {
                // The classes must match exactly. A newResource of a subclass or superclass is not
                // substituted; only a warning is logged, and the original object is returned.
                if(object.getClass() == newResource.getClass()) {
                    output = newResource;
                } else {
                    Logger.warn(IQMetadataResourceBundle.getMessageString("Utils.CouldNotReplaceResource.txt", new String[] { object.toString(), object.getClass().toString() }), Utils.class);
                }
            } else {
                if(object instanceof BusinessModelResourceReferencer) {
                    if(object instanceof BusinessModelObject) {
                        //object is a BusinessModelObject, replace only within its own model
                        BusinessModelObject bmObject = (BusinessModelObject)object;
                        // The models are compared by identity. An object registered in a different
                        // BusinessModel instance is left untouched, even if that model is equal.
                        if(businessModel == bmObject.getBusinessModel()) {
                            bmObject.replaceResource(oldResource, newResource, businessModel);
                        }
                    } else {
                        //object is not a BusinessModelOject, just replace the resources
                        ((BusinessModelResourceReferencer)object).replaceResource(oldResource, newResource, businessModel);
                    }
                }
            }
        }
        return output;
    }
    


    /**
     * Returns true if all objects of the list are instances of the
     * classes passed in as a list.
     * @param tCollection the input list
     * @param classList a list of classes to match
     * @return true if all objects of the list are instances of the
     * classes passed in as a list.
     */
    public static boolean checkObjectTypes(List tCollection, Class[] classList) {
        boolean output = true;
        Iterator itr = tCollection.iterator();
        // The scan stops at the first object that fails. An empty list gives true.
        while(itr.hasNext() == true && output == true) {
            Object obj = itr.next();
            output = checkObjectType(obj, classList);
        }
        return output;
    }
    
    /**
     * Determines class type of the object.
     * @param object object whose class type will be tested.
     * @param classList an array of classes against which we shall test the object
     * @return true if the object is an instance of one of the objects in classList
     */
    public static boolean checkObjectType(Object object, Class classList[]) {
        boolean output = false;
        // An empty classList matches nothing, so the result is false.
        for(int i = 0; i < classList.length && output == false; i++) {
            output = classList[i].isInstance(object);
        }
        return output;
    }    
    
    /**
     * Ensures that the object passed in the parameter is a non-null Object of class in the
     * classList parameter.  This is intended to be used for testing an argument
     * to a public method.  Assert should be used for non-public methods.
     * @param testObject object to test.
     * @param classList
     * @throws IllegalArgumentException if the object has class which is not represented in
     * classList.
     */
    public static void ensureProperArgumentType(Object testObject, Class classList[]) {
        // The null check comes first, so testObject.getClass() below always has a non-null
        // receiver.
        ensureNonNullArgument(testObject);
        boolean properClass = Utils.checkObjectType(testObject, classList);
        if(properClass == false) {
            String requiredClassNames = "";
            // The required class names are joined with commas for the message. For example, two
            // classes give "a.B,c.D".
            for(int i = 0; i < classList.length; i++) {
                if(requiredClassNames.length() != 0) {
                    requiredClassNames += ",";
                }
                requiredClassNames += classList[i].getName();
            }
            String args[] = { testObject.getClass().getName(), requiredClassNames };
            throw(new IllegalArgumentException(IQMetadataResourceBundle.getMessageString("Utils.ImproperObjTypeSpecified.txt", args)));
        }
    }    

    /**
     * Ensures that all objects in testObjects are Objects of class in the
     * classList parameter.  This is intended to be used for testing an argument
     * to a public method.  Assert should be used for non-public methods.
     * @param testObjects objects to test.
     * @param classList
     * @throws IllegalArgumentException if any of the objects in testObjects has 
     * class which is not represented in
     * classList or if testObjects is null.
     */
    public static void ensureProperArgumentTypes(List testObjects, Class classList[]) {
        ensureNonNullArgument(testObjects);
        Iterator itr = testObjects.iterator();
        while(itr.hasNext()) {
            Object testObject = itr.next();
            ensureProperArgumentType(testObject, classList);
        }
    }
    
    /**
     * Ensures that the object passed in the parameter is a non-null object.  This is intended
     * to be used for testing an argument of a public method.  Assert should be used for 
     * non-public methods.
     * @param testObject object to test.
     * @throws IllegalArgumentException if testObject is null.
     */
    public static void ensureNonNullArgument(Object testObject) {
        if(testObject == null) {
            throw(new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("Utils.NullObj.txt")));
        }        
    }
    
    /**
     * Returns true if this list contains two or more equal objects according to its "equals" method.
     * @param testList a list to test for duplicates
     * @return true if this list contains two or more equal objects.
     */
    public static boolean hasDuplicateValues(List testList) {
        boolean output = false;
        // The loop runs over a copy, while each pass builds a fresh copy of testList. testList
        // itself is never modified.
        List clone = new ArrayList(testList);
        for(int i = 0; i < clone.size() && output == false; i++) {
            Object base = clone.get(i);
            List others = new ArrayList(testList);
            // Because i is an int, this calls remove(int) and drops position i, not the first
            // equal object. Without this, base would always find itself in others and every
            // non-empty list would report duplicates.
            others.remove(i);
            if(others.contains(base) == true) {
                output = true;
            }
        }
        return output;
    }
    
    /**
     * Removes duplicates from testList.
     * @param testList the list to modify.
     */
    public static void removeDuplicates(List testList) {
        for(int i = 0; i < testList.size(); i++) {
            Object base = testList.get(i);
            // Copies of base are removed starting from the last one and moving backwards, until
            // lastIndexOf reports base's own position i. The first occurrence is kept and the
            // order is preserved. For example, [a,b,a,c,a] becomes [a,b,c].
            for(int lastIndexOf = testList.lastIndexOf(base); lastIndexOf != i; lastIndexOf = testList.lastIndexOf(base)) {
                testList.remove(lastIndexOf);
            }
        }
    }
    
    /**
     * Sorts the items in a list using their "toString" operator.
     * @param itemList  the list to sort.
     */
    public static void sortListUsingToString(List itemList) {
        Collections.sort(itemList, new Comparator() {
            public int compare(Object o1, Object o2) {
                // The collator uses the default locale, so the sort order depends on it. A null
                // element throws NullPointerException from toString.
                return Collator.getInstance().compare(o1.toString(), o2.toString());
            }
        });
    }
    
    /**
     * This method returns the objects of type 'requiredType1' within businessModel.  If passReferences is 'true',
     * base data items from other business models that are referenced by data item references in businessModel
     * are removed from the returned list.
     * @param businessModel  BusinessModel which is being used as parent of a query
     * @param passReferences if true, references are included and their foreign base data items are dropped
     * @param requiredType1 the object type(s) to return in the returned List
     * @return List of objects of type 'requiredType1' from businessModel
     */    
    public static List filterObjects(BusinessModel businessModel, boolean passReferences, Class requiredType1) {
        if(businessModel == null) {
            throw(new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("Utils.FilterObjectsNullBusinessModel.txt")));
        }
        List output = null;
        output = businessModel.getObjects(passReferences, requiredType1);        
        if(passReferences && output.size() > 0) {
            Iterator itr = output.iterator();
            List removeList = new ArrayList();
            while(itr.hasNext() == true) {
                // The cast assumes that getObjects returns only BusinessModelObjects. Any other
                // object would throw ClassCastException.
                BusinessModelObject bmo = (BusinessModelObject)itr.next();
                // Only references that belong to this model are considered. A foreign base data
                // item is dropped only when one of this model's own references points to it.
                if(bmo instanceof DataItemReference && bmo.getBusinessModel() == businessModel) {
                    DataItemReference dataItemRef = (DataItemReference)bmo;
                    DataItem baseDataItem = dataItemRef.getBaseDataItem();
                    if(baseDataItem.getBusinessModel() != businessModel) {
                        removeList.add(baseDataItem);
                    }
                }                
            }
            // Removal is done after the scan, because removing from output while iterating over it
            // would break the iterator. Each remove(Object) drops only the first equal entry.
            itr = removeList.iterator();
            while(itr.hasNext() == true) {
                Object listObject = itr.next();
                output.remove(listObject);
            }
        }
        
        return output;
    }

    static Class loadClass(String className) {
      try {
        return Class.forName(className);
      }
      catch (ClassNotFoundException ex) {
        // A missing class is turned into NoClassDefFoundError. Callers therefore see an unchecked
        // Error, not a checked exception they must declare.
        throw new NoClassDefFoundError(ex.getMessage());
      }

    }
    


}
