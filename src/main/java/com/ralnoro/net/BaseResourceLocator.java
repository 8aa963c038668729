package com.ralnoro.net;

import com.ralnoro.util.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;

import javax.swing.event.SwingPropertyChangeSupport;

/**
* The BaseReesourceLocator is the base implementation of the 
* ResourceLocatorInterface.
* This <font color="blue">ResourceLocator</font> requirs that the full 
* <font color="blue">URL</font> be set to the resourceName and the 
* getResource method will mearly return a new URL for the resourceName.
*/
public class BaseResourceLocator implements ResourceLocatorInterface, Serializable, Cloneable
{
	static final long serialVersionUID = -4196827828100369237L;
	
	/**
	* mode constants returned by getMode
	*/
	public static final int WEBAF	 	= 1;
	public static final int WEBEIS 		= 2;
	public static final int RUNTIME 	= 3;
	
	/**
	* The URL which refs to the resource
	*/
	protected String _resource;
	
	/**
	* the Property Changed Delegate
	*/
	protected transient SwingPropertyChangeSupport _pcs = new SwingPropertyChangeSupport(this);
	
	/**
	* creates a BaseResourceLocator object.
	*/
	public BaseResourceLocator()
	{
		
	}
	/**
	* creates a BaseResourceLocator and also sets the
	* resourceName.
	* @param resourceName the name of the resource.
	*/
	public BaseResourceLocator(String resourceName)
	{
		this();
		setResourceName(resourceName);
	}
	/**
	* returns the resourceName (URL).
	*/
	public String getResourceName()
	{
		return _resource;
	}
	/**
	* sets the resourceName of this BaseResourceLocator.	
	*/
	public void setResourceName(String resourceName)
	{
		// An empty name and the literal text "null" both count as unset. This lets "null" written
		// by encode decode back to null.
		if (resourceName != null && (resourceName.length() == 0 || (resourceName.equals("null"))))
		{
			resourceName = null;
		}
		
		// An event fires only on a real change, after any normalising.
		if (!Util.equal(_resource, resourceName))
		{
			String old = _resource;
			_resource = resourceName;
			firePropertyChange("resourceName", old, resourceName);
		}
	}
	
	/**
	* returns a URL pointing to the resource (resourceName).
	*/
	public URL getResource() throws MalformedURLException
	{
		return (getResourceName() != null ? new URL(getResourceName()) : null);
	}
	
	/**
	* returns a readable form of this BaseResourceLocator.
	*/
	public String toString()
	{
		String className = getClass().getName();
		URL url = null;
		try
		{
			url = getResource();
		}
		catch (MalformedURLException murle)
		{
		}
		if (url != null)
		{
			className = className + ": " + url.toExternalForm(); 
		}
		return className;
	}
	
	/**
	* returns true if the specified object is of this type and the objects equal.
	*/
	public boolean equals(Object object)
	{
		if (!(object instanceof ResourceLocatorInterface))
		{
			return false;
		}
		
		// Locators of different classes are never equal, even when they resolve to the same URL.
		if (getClass() != object.getClass())
		{
			return false;
		}
		try
		{
			URL cmp = getResource();
			URL rli = ((ResourceLocatorInterface)object).getResource();

			// Two locators that both resolve to null are equal; one null against a non-null is
			// not.
			if (cmp == null || rli == null)
			{
				return Util.equal(cmp, rli);
			}
			// The external forms are compared as strings so that URL.equals is not used, since
			// that may resolve host names.
			if (Util.equal(cmp.toExternalForm(),rli.toExternalForm()))
			{
				return true;
			}
		}
		catch (MalformedURLException murle)
		{
		}
		return false;
	}
	
	/**
	* returns a hash code consistent with equals.
	*/
	public int hashCode()
	{
		try
		{
			URL url = getResource();
			return (url != null ? url.toExternalForm().hashCode() : 0);
		}
		catch (MalformedURLException murle)
		{
		}
		return 0;
	}
	
	public int getMode()
	{
		try
		{
			/* check WEBAF project directory */
			String projectDir = System.getProperty("webaf.project.directory");

			// A denied property read is treated as unset, so mode detection never fails under a
			// security manager.
			if (projectDir != null && projectDir.length() != 0)
			{
				return WEBAF;
			}
		}
		catch (AccessControlException ace)
		{
		}

		try
		{
			/* check WEBEIS document directory */
			String docDir = System.getProperty("webeis.document.directory");

			if (docDir != null && docDir.length() != 0)
			{
				return WEBEIS;
			}
		}
		catch (AccessControlException ace)
		{
		}

		/* not WEBAF / WEBEIS generate file path from current directory */
		return RUNTIME;
	}
	
	public String getProjectDirectory()
	{
		int mode = getMode();
		if (mode == WEBAF)
		{
			return System.getProperty("webaf.project.directory");
		}
		else if (mode == WEBEIS)
		{
			return System.getProperty("webeis.document.directory");
		}
		// In RUNTIME mode the current working directory is the base.
		return System.getProperty("user.dir");
	}
	/**
	* returns the readable encoded form of this BaseResourceLocator.
	*/
	public String encode()
	{
		return new String("URL: ~<" + getResourceName() + ">~");
	}
	
	/**
	* creates a new BaseResourceLocator from a string, only if the string was
	* produced by encode.  
	*/
	public static ResourceLocatorInterface decode(String string)
	{
		BaseResourceLocator rl = new BaseResourceLocator();

		if (string.startsWith("URL: "))
		{
			// Offset 7 skips "URL: ~<" and the last two characters drop ">~".
			rl.setResourceName(string.substring(7, string.length() - 2));
			return rl;
		}
		return null;
	}
	/**
	* Called by clone
	*/
	protected ResourceLocatorInterface createInstance(String string)
	{
		return (ResourceLocatorInterface)decode(string);
	}
	
	/**
	* Clones this BaseResourceLocator.
	* <p>
	* returns a non-equality clone.
	*/
	public Object clone()
	{
		// A clone goes through encode and decode, so only what encode writes survives; listeners
		// are not copied.
		return createInstance(encode());
	}

	/*
	*	creates a ResourceLocator for the encoded string.
	*/
	static public ResourceLocatorInterface getResourceLocator(String encoded)
	{
		// Each decoder checks its own prefix, so the first one to match wins. The order matters
		// only if prefixes overlap.
		ResourceLocatorInterface rli = decode(encoded);
		
		if (rli == null)
		{
			rli = AppletResourceLocator.decode(encoded);
			if (rli == null)
			{
				rli = ClassResourceLocator.decode(encoded);
				if (rli == null)
				{
					rli = ContextResourceLocator.decode(encoded);
					if (rli == null)
					{
						rli = FileResourceLocator.decode(encoded);
					}
				}
			}
		}
		return rli;
	}
	
	private void readObject(java.io.ObjectInputStream s)
			throws IOException, ClassNotFoundException
	{
		try
		{
			// The transient support object is rebuilt even if reading fails, so a partly read
			// locator never holds a null _pcs.
			s.defaultReadObject();
		}
		finally
		{
			_pcs = new SwingPropertyChangeSupport(this);
		}

	}
	
	/**
	* Registers a listener for the PropertyChange event.
	* <p>
	* @param listener the PropertyChangeListener.
	*/
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		_pcs.addPropertyChangeListener(listener);
	}
	/**
	* Registers a listener for the PropertyChange event for a specific property.
	* <p>
	* @param propertyName the specific property name.
	* @param listener the PropertyChangeListener.
	*/
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		_pcs.addPropertyChangeListener(propertyName, listener);
	}
	/**
	* Removes a listener for the PropertyChange event.
	* <p>
	* @param listener the PropertyChangeListener.
	*/
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		_pcs.removePropertyChangeListener(listener);
	}
	/**
	* Removes a listener for the PropertyChange event for a specific property.
	* <p>
	* @param propertyName the specific property name.
	* @param listener the PropertyChangeListener.
	*/
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		_pcs.removePropertyChangeListener(propertyName, listener);
	}
	/**
	* fires a property change event.
	* <p>
	* @param propertyName the name of the property which changed.
	* @param oldValue the old Value (previous value)
	* @param newValue the new Value (value after the change).
	*/
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		_pcs.firePropertyChange(propertyName, oldValue, newValue);
	}
	/**
	* fires a property change event
	* <p>
	* @param event fires the event.
	*/
	public void firePropertyChange(PropertyChangeEvent event)
	{
		_pcs.firePropertyChange(event);
	}
}
