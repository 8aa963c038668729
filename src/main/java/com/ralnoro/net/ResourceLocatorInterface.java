package com.ralnoro.net;

import java.net.MalformedURLException;
import java.net.URL;

/**
* The ResourceLocatorInterface provides 3 methods to assist in
* obtaining a <font color="blue">URL</font> to a resource:
* <ul>
* <li>
* getResourceName will very often return a relative path
* which the implemented class will then translate into a
* URL using a context or object relative URL.
* For example, the ClassResourceLocator will return a
* <font color="blue">relative path</font> and then 
* the implementation will use the ClassLoader with
* that relative path and then check for its existence.	
* <li>
* setResourceName will set the resourceName and do any things 
* needed with it.
* <li>
* getResource will return a URL for which a 
* <font color="blue">Stream</font> can be opened.
* </ul>
* <p>
* A ResourceLocator must also provide a String encoding of it's
* self and a decode function for reinstantiation.
* <p>
* A ResourceLocator is responsible for trying very hard to locate
* the resource, but cannot guarantee that testing for a resource
* will return a positive return on any platform.
*/
public interface ResourceLocatorInterface
{
	/**
	* returns the String representation of the resource.
	*/
	public String getResourceName();
	
	/**
	* Sets an identifying name for the resource.
	* Implements can determine if the actual resource
	* exists and do any thing to test if its existance.
	*/
	public void setResourceName(String resourceName);
	
	/**
	* returns a URL pointing to the actual data stream.
	*/
	public URL getResource() throws MalformedURLException;
	
}
