/*
 * Stand-in for the service template of the platform discovery service's client API (a product
 * not available here).
 */
package com.ralnoro.services.discovery;

/**
 * Describes a wanted service by the classes it must implement.
 */
public class ServiceTemplate
{
	Class[] classes;

	/**
	 * Constructor.
	 * @param classes the classes a matching service implements, all of them
	 */
	public ServiceTemplate(Class[] classes)
	{
		this.classes = classes;
	}
}
