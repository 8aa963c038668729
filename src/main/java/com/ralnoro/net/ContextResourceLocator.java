package com.ralnoro.net;

import com.ralnoro.util.Util;

import java.net.MalformedURLException;
import java.net.URL;

/**
* The ContextResourceLocator class uses a 
* <font color="blue">Context URL</font> as a basis for obtaining
* resources.  
* <p>
* First, the context is set, then the getResource returns a new 
* <font color="blue">URL</font> using the Context URL as the base
* defined by:
* <pre>
*	return new URL(getContext(), getResourceName());
* </pre>
* <p>
* The encoded form of the ContextResourceLocator is:
* "Context: ~&lt;context_path&gt;~ ~&lt;resourceName&gt;~"
* <p>
* The value of this ResourceLocator comes when it is set to some
* context and the resourceName is relative to it.  Then the
* resources can be moved to another context and only the
* context URL needs to change.
*/
public class ContextResourceLocator extends BaseResourceLocator
	implements ResourceLocatorInterface
{
	static final long serialVersionUID = -507629717298299238L;

	protected URL _context;
	
	/**
	* creates an instance of ContextResourceLocator.
	*/
	public ContextResourceLocator()
	{
	}
	/**
	* creates an instance of ContextResourceLocator and also
	* sets the resourceName.
	* <p>
	* @param resourceName The local URL (directory and/or file name).
	*/
	public ContextResourceLocator(String resourceName)
	{
		super(resourceName);
	}
	/**
	* retrieves the Context URL.
	*/
	public URL getContext()
	{
		return _context;
	}
	/**
	* sets the context, which is the prefix for the resource URL that follows.
	* <p>
	* The PropertyChange event fires an event for changing the context URL.
	* <p>
	* @param context The URL the resource name is relative to.
	*/
	public void setContext(URL context)
	{
		if (!Util.equal(_context, context))
		{
			URL old = _context;
			_context = context;
			firePropertyChange("context", old, context);
		}
	}
	/**
	* returns a URL object pointing to the resource.
	*/
	public URL getResource() throws MalformedURLException
	{
		// A null context needs an absolute resource name. With a null resource name this throws
		// rather than returning null.
		return new URL(getContext(), getResourceName());
	}
	/**
	* returns the String encoded form of this ResourceLocator.
	*/
	public String encode()
	{
		// A null context is written as "null", which decode cannot parse, so the context stays
		// null.
		return new String("Context: ~<" + getContext() + ">~ ~<" + getResourceName() + ">~");
	}
	
	/**
	* decodes the String Encoding of this ResourceLocator
	* and returns a new ResourceLocatorInterface.	 
	* <p>
	* If the string does not correspond to a ContextResourceLocator
	* then the method returns null.
	*/
	public static ResourceLocatorInterface decode(String String_value)
	{
		ContextResourceLocator crl = new ContextResourceLocator();

		if (String_value.startsWith("Context: "))
		{
			int first = String_value.indexOf(">~");
			if (first != -1)
			{
				try
				{
					crl.setContext(new URL(String_value.substring(11, first)));
				}
				catch (MalformedURLException mue)
				{
				}
				// The resource name starts 5 past the first ">~", skipping ">~ ~<".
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
