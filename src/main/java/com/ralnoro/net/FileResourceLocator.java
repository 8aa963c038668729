package com.ralnoro.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
*  The FileResourceLocator obtains the data stream to the resource using
*  a file relative or absolute path.
*/
public class FileResourceLocator extends BaseResourceLocator 
	implements ResourceLocatorInterface
{
	static final long serialVersionUID = -1793970847181329099L;
	
	/**
	* creates an instance of FileResourceLocator.
	*/
	public FileResourceLocator()
	{
	}
	
	/**
	* creates an instance of FileResourceLocator and 
	* sets the resourceName.
	* <p>
	* @param resourceName the file resourceName path.
	*/
	public FileResourceLocator(String resourceName)
	{
		super(resourceName);
	}
	
	/**
	* returns a URL object to the file.
	*/
	public URL getResource() throws MalformedURLException
	{
		// A relative path resolves against the current directory. The file does not need to exist.
		return (getResourceName() != null ? (new File(getResourceName())).toURL() : null);
	}

	/**
	* returns the String encoded form of this ResourceLocator.
	*/
	public String encode()
	{
		return new String("File: ~<" + getResourceName() + ">~");
	}
	
	/**
	* decodes the encoded String form of a ResourceLocator and 
	* returns a new ResourceLocatorInterface.
	* <p>
	* If the string does not correspond to this ResouceLocator,
	* then the method returns null.
	*/
	public static ResourceLocatorInterface decode(String String_value)
	{
		FileResourceLocator frl = new FileResourceLocator();

		if (String_value.startsWith("File: "))
		{
			// Offset 8 skips "File: ~<" and the last two characters drop ">~"; the text "null"
			// decodes back to null.
			frl.setResourceName(String_value.substring(8, String_value.length() - 2));
			return frl;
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
