package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.NamedObjectInterface;
import com.ralnoro.iquery.metadata.PropertyChangeListenee;

import org.w3c.dom.Element;

/**
 * A resource that a business model can reference. Besides the usability
 * methods, it has a simple single boolean isUnresolved() method telling
 * whether the resource could be resolved.
 */
public interface BusinessModelResource extends UsabilityInterface, NamedObjectInterface, PropertyChangeListenee {

	/**
	 * Determine whether this BusinessModelResource is real or unresolved.
	 *
	 * @return boolean --  resolved = false; stub (unresolved) = true
	 */
	boolean isUnresolved();

	/**
	 * Write function for writing a resource reference.
     * @param refList a reference list in which external references must be
     * recorded/stored.
     */
	Element writeExternalReference(Element parent, BusinessModelResourceList refList)
       throws MetadataException;
  
	/**
	 * Writes an element recording that this resource is used, with external references recorded in
	 * refList in the same way as writeExternalReference.
	 */
	Element writeUse(Element parent, BusinessModelResourceList refList)
       throws MetadataException;
       
    /**
     * Get a string that should uniquely identify this object in a map
     * for efficient look-up
     *
     * @return a <code>String</code> with information that should help you
     * uniquely identify this object.
     * 
     * @xatt.ignore
     */
    String getIdentityString();
}
