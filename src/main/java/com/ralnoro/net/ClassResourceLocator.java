package com.ralnoro.net;

import com.ralnoro.util.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * The ClassResourceLocator obtains the data stream to a resource using the
 * class loader for the relativeclass and the resouceName.
 * <p>
 * The ClassResourceLocator attempts to get the resource from the classLoader
 * and if that fails, it attempts to get the resource from the relativeClass
 * directly.
 */
public class ClassResourceLocator extends BaseResourceLocator 
	implements ResourceLocatorInterface
{
	static final long serialVersionUID = 2407231415924293430L;

	/**
	* The class to attempt resource relative.
	*/
	protected Class _relativeClass;
	/**
	* Creates a new ClassResourceLocator object.
	*/
	public ClassResourceLocator()
	{
	}
	/**
	* Creates a new ClasResourceLocator object and sets the resourceName.
	*/
	public ClassResourceLocator(String resourceName)
	{
		super(resourceName);
	}
	/**
	* creates a new ClassResourceLocator and also sets the relativeClass.
	* <p>
	* @param relativeClass The class to attempt to get the resource relative to.
	*/
	public ClassResourceLocator(Class relativeClass)
	{
		this();
		_relativeClass = relativeClass;
	}
	/**
	* creates a new ClassResourceLocator and set's the resourceNamet and
	* relativeClass.
	* <p>
	* @param resourceName the name of the resource.
	* @param RelativeClass The Class to get the resource relative to.
	*/
	public ClassResourceLocator(String resourceName, Class RelativeClass)
	{
		this(resourceName);
		_relativeClass = RelativeClass;
	}
	/**
	* sets the resourceName, which must be class relative.
	* <p>
	* Any '\' (backslash) is converted to '/' (forward slash).
	* <p>
	* @param resourceName the name of the resource.
	*/
	public void setResourceName(String resourceName)
	{
		if (resourceName != null)
		{
			// Backslashes become '/' because class loader resource names always use '/'.
			resourceName = resourceName.replace('\\', '/');
		}
		super.setResourceName(resourceName);
	}
	/**
	* retrieves the class set for relative.
	*/
	public Class getRelativeClass()
	{
		return _relativeClass;
	}
	/**
	* sets the class which the resource is relative to.
	* <p>
	* fires a PropertyChange "relativeClass" with the old and new values.
	*/
	public void setRelativeClass(Class relativeClass)
	{
		if (!Util.equal(_relativeClass, relativeClass))
		{
			Class old = _relativeClass;
			_relativeClass = relativeClass;
			firePropertyChange("relativeClass", old, relativeClass);
		}
	}
	/**
	* returns a URL to the resource.
	*/
	public URL getResource() throws MalformedURLException
	{
		// Runs privileged so that a caller with fewer permissions can still reach the class
		// loader.
		return (URL)AccessController.doPrivileged(new PrivilegedAction()
		{
			public Object run()
			{
				URL resource_url = null;

				try
				{
					if (getRelativeClass() != null)
					{
						// A null loader means the bootstrap loader; that case falls through to
						// Class.getResource below.
						ClassLoader class_loader = getRelativeClass().getClassLoader();
		
						if (class_loader != null && getResourceName() != null)
						{
							// Through the loader the name is taken from the classpath root, not
							// from the package.
							resource_url = class_loader.getResource(getResourceName());
							if (resource_url != null)
							{
								return resource_url;
							}
						}
					}
				}
				catch (SecurityException se)
				{
				}
				if (getResourceName() != null && getRelativeClass() != null)
				{
					// Class.getResource resolves a name without a leading '/' against the class's
					// package.
					resource_url = getRelativeClass().getResource(getResourceName());
				}
				return resource_url;
			}
		});
	}
	/**
	* returns the String encoded variant of this ResouceLocator.
	*/
	public String encode()
	{
		return new String("Class: ~<" + getRelativeClass() + ">~ ~<" + getResourceName() + ">~");
	}

	/**	
	* decodes the ResourceLocator Encoding and returns a new
	* ResourceLocatorInterface.
	* If the String_value does not correspond to this ResourceLocator.
	* then the method returns null.
	*/
	public static ResourceLocatorInterface decode(String String_value)
	{
		ClassResourceLocator crl = new ClassResourceLocator();

		if (String_value.startsWith("Class: "))
		{
			int first = String_value.indexOf(">~");
			if (first != -1)
			{
				try
				{
					// Offset 15 skips "Class: ~<class ", since Class.toString adds "class " or
					// "interface ". An interface name therefore does not load, and the relative
					// class stays null.
					if (first > 15)
					{
						crl.setRelativeClass(Class.forName(String_value.substring(15, first)));
					}
				}
				catch (ClassNotFoundException cnfe)
				{
				}
				crl.setResourceName(String_value.substring(first + 5, String_value.length() - 2));
			}
			return crl;
		}
		else
		{
			return null;
		}
	}
	/**
	* Called by clone.
	*/
	protected ResourceLocatorInterface createInstance(String string)
	{
		return (ResourceLocatorInterface)decode(string);
	}
}
