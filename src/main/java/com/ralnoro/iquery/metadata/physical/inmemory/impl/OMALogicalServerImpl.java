/*
 * Presents a logical server to code that works through the LogicalServer remote interface, with no
 * object store behind it. The name, FQID and class identifier come from constants, so the matching
 * setters cannot change what the getters report. The only mutable state is the two
 * association-list fields. The one-argument setServiceTypes and setUsingComponents write them, and
 * the no-flag getters read them back, while the flagged getters and the state-taking setters for
 * the same associations never touch them. There is no required call order: a getter called before
 * its setter returns null, and no later call clears the fields.
 */
package com.ralnoro.iquery.metadata.physical.inmemory.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.Machine;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectListener;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.PropertyGroup;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SoftwareComponent;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * A minimal in-memory logical server implementation. Only the name, FQID,
 * class identifier, service types and using components carry values; every
 * other member is a no-op returning null, 0 or false.
 */
public class OMALogicalServerImpl implements LogicalServer {

	/**
	 * Holds the exact reference last passed to setServiceTypes(AssociationList), or null until
	 * that setter runs. getServiceTypes() returns it unchanged, while setServiceTypes(list, state)
	 * and getServiceTypes(boolean) neither read nor write it.
	 */
	private AssociationList _serviceTypes;
	/**
	 * Holds the exact reference last passed to setUsingComponents(AssociationList), or null until
	 * that setter runs. As with service types, only the one-argument setter and the no-flag getter
	 * use this field.
	 */
	private AssociationList _usingComponents;

	/**
	 * Static and final, and every setName overload is empty, so each instance of this class
	 * reports this same name for its whole life.
	 */
	private static final String IOM_SERVER_NAME = "IOM Server - Logical Workspace Server";


	/**
	 * Releases nothing and clears neither association field, so after dispose the getters still
	 * return the lists stored earlier and the object stays usable.
	 */
	public void dispose() throws RemoteException {
	}

	// override the getName method to return the IOM server name
	public String getName() throws RemoteException {
		// The name cannot be changed by any setter, and getNameState reports 0 whatever value
		// getName returns.
		return IOM_SERVER_NAME;
	}

	// override the getFQID method to return $LogicalServer
	public String getFQID() throws RemoteException { 
		// setFQID ignores its argument, so this literal is fixed. getId still returns null, so a
		// caller that looks the server up by id rather than FQID gets null.
		return "$LogicalServer";
	}

	/**
	 * Returns the stored reference itself, not a copy, so the caller and this object share one
	 * list object. The result is null if the setter was never called or was called with null. The
	 * MdException in the throws clause is never raised here. Java lets an implementation declare
	 * no more checked exceptions than the interface method, so these clauses follow
	 * LogicalServer's signatures.
	 */
	public AssociationList getServiceTypes() throws RemoteException, MdException {
		return _serviceTypes;
	}

	/**
	 * Accepts null and replaces any earlier list without merging. Callers must use this
	 * one-argument form for the value to be read back, because the overload that also takes a
	 * state discards the list.
	 */
	public void setServiceTypes(AssociationList al) throws RemoteException {
		_serviceTypes = al;
	}

	/**
	 * Returns the stored reference, or null before setUsingComponents(AssociationList) has run.
	 * Like getServiceTypes(), it hands out the shared object rather than a copy.
	 */
	public AssociationList getUsingComponents() throws RemoteException, MdException {
		return _usingComponents;
	}

	/**
	 * Overwrites the field, and null is allowed. The (list, state) overload does not write this
	 * field, so only this form changes what getUsingComponents() returns.
	 */
	public void setUsingComponents(AssociationList al) throws RemoteException {
		_usingComponents = al;
	}

	

	/**
	 * A caller that checks for unsaved changes sees none here, even after setServiceTypes or
	 * setUsingComponents has replaced a list.
	 */
	public boolean objectModified() throws RemoteException { return false; }
	/**
	 * Does not rewrite ids inside the two stored lists, so any ids they hold stay as they were
	 * after a rename elsewhere.
	 */
	public void updateAssnsIds(String oldId, String newId) throws RemoteException { }

	/**
	 * The licensing and installation-location getters report fixed values: 0 for ints and null for
	 * the location. Their setters are empty, so nothing written through them can be read back.
	 */
	public int getIsLicensed() throws RemoteException { return 0; }
	public int getIsLicensedState() throws RemoteException { return 0; }
	public String getInstallationLocation() throws RemoteException { return null; }
	public int getInstallationLocationState() throws RemoteException { return 0; }
	public int getInstallationLocationMaxLength() throws RemoteException { return 0; }
	/**
	 * Every association getter below, with or without the flag, returns null, and its setters
	 * ignore their input. The only exceptions are getServiceTypes(), getUsingComponents() and
	 * getComputeTasks(), which returns an empty list: an in-memory server has no stored processes.
	 */
	public AssociationList getAssociatedMachines() throws RemoteException, MdException { return null; }
	/**
	 * A caller that follows the server to its single machine or descriptive component gets null,
	 * not an empty result, and must guard for it before dereferencing.
	 */
	public Machine getAssociatedMachine() throws RemoteException, MdException { return null; }
	public AssociationList getDescriptiveComponents() throws RemoteException, MdException { return null; }
	public SoftwareComponent getDescriptiveComponent() throws RemoteException, MdException { return null; }
	
	public AssociationList getSourceConnections() throws RemoteException, MdException { return null; }
	public AssociationList getUsedByComponents() throws RemoteException, MdException { return null; }
	/**
	 * Builds a new OMAAssociationList on every call, passing the text "ComputeTasks", and keeps no
	 * reference to it. Two calls therefore return distinct objects, and a change made to one is
	 * not seen through the next call. setComputeTasks ignores its list, so compute tasks cannot be
	 * stored on this server.
	 */
	public AssociationList getComputeTasks() throws RemoteException, MdException { return new OMAAssociationList("ComputeTasks"); }
	public AssociationList getDataPackages() throws RemoteException, MdException { return null; }
	public AssociationList getInitProcesses() throws RemoteException, MdException { return null; }
	public AssociationList getLicenses() throws RemoteException, MdException { return null; }
	public AssociationList getNamedServices() throws RemoteException, MdException { return null; }
	public AssociationList getProviderConnections() throws RemoteException, MdException { return null; }
	public AssociationList getRegisteredEvents() throws RemoteException, MdException { return null; }
	public AssociationList getServiceNames() throws RemoteException, MdException { return null; }
	public AssociationList getAssociatedMachines(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getDescriptiveComponents(boolean flag) throws RemoteException, MdException { return null; }
	/**
	 * Returns null even after setServiceTypes(AssociationList) has stored a list, because this
	 * overload does not read _serviceTypes. Code that needs the stored list must call the
	 * no-argument getter.
	 */
	public AssociationList getServiceTypes(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getSourceConnections(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getUsedByComponents(boolean flag) throws RemoteException, MdException { return null; }
	/**
	 * Unlike getComputeTasks(), which returns a new list object, this flagged form returns null. A
	 * caller that switches between the two overloads sees different results.
	 */
	public AssociationList getComputeTasks(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getDataPackages(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getInitProcesses(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getLicenses(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getNamedServices(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getProviderConnections(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getRegisteredEvents(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getServiceNames(boolean flag) throws RemoteException, MdException { return null; }
	/**
	 * Ignores _usingComponents and returns null whatever the flag, so the stored list is reachable
	 * only through getUsingComponents().
	 */
	public AssociationList getUsingComponents(boolean flag) throws RemoteException, MdException { return null; }
	/**
	 * The licensing and installation-location setters, in every int, String and state form,
	 * discard their arguments. The String overloads do not parse or check their input.
	 */
	public void setIsLicensed(int value) throws RemoteException { }
	public void setIsLicensed(int value, int state) throws RemoteException { }
	public void setIsLicensed(String value) throws RemoteException { }
	public void setIsLicensed(String value, int state) throws RemoteException { }
	public void setIsLicensedState(int state) throws RemoteException { }
	public void setInstallationLocation(String value) throws RemoteException { }
	public void setInstallationLocation(String value, int state) throws RemoteException { }
	public void setInstallationLocationState(int state) throws RemoteException { }
	public void setAssociatedMachines(AssociationList list) throws RemoteException { }
	public void setAssociatedMachines(AssociationList list, int state) throws RemoteException { }
	public void setAssociatedMachine(Machine machine) throws RemoteException { }
	public void setDescriptiveComponents(AssociationList list) throws RemoteException { }
	public void setDescriptiveComponents(AssociationList list, int state) throws RemoteException { }
	public void setDescriptiveComponent(SoftwareComponent component) throws RemoteException { }
	/**
	 * Discards both arguments, so _serviceTypes keeps its previous value. A caller passing a state
	 * must also call setServiceTypes(AssociationList) for the list to be kept.
	 */
	public void setServiceTypes(AssociationList list, int state) throws RemoteException { }
	public void setSourceConnections(AssociationList list) throws RemoteException { }
	public void setSourceConnections(AssociationList list, int state) throws RemoteException { }
	public void setUsedByComponents(AssociationList list) throws RemoteException { }
	public void setUsedByComponents(AssociationList list, int state) throws RemoteException { }
	public void setComputeTasks(AssociationList list) throws RemoteException { }
	public void setComputeTasks(AssociationList list, int state) throws RemoteException { }
	public void setDataPackages(AssociationList list) throws RemoteException { }
	public void setDataPackages(AssociationList list, int state) throws RemoteException { }
	public void setInitProcesses(AssociationList list) throws RemoteException { }
	public void setInitProcesses(AssociationList list, int state) throws RemoteException { }
	public void setLicenses(AssociationList list) throws RemoteException { }
	public void setLicenses(AssociationList list, int state) throws RemoteException { }
	public void setNamedServices(AssociationList list) throws RemoteException { }
	public void setNamedServices(AssociationList list, int state) throws RemoteException { }
	public void setProviderConnections(AssociationList list) throws RemoteException { }
	public void setProviderConnections(AssociationList list, int state) throws RemoteException { }
	public void setRegisteredEvents(AssociationList list) throws RemoteException { }
	public void setRegisteredEvents(AssociationList list, int state) throws RemoteException { }
	public void setServiceNames(AssociationList list) throws RemoteException { }
	public void setServiceNames(AssociationList list, int state) throws RemoteException { }
	/**
	 * Discards the list, leaving _usingComponents unchanged. Only
	 * setUsingComponents(AssociationList) writes that field.
	 */
	public void setUsingComponents(AssociationList list, int state) throws RemoteException { }
	/**
	 * The software-version, vendor and spec attributes report null for strings. Their State and
	 * MaxLength getters report 0, so no attribute here carries a value or a length limit.
	 */
	public String getSoftwareVersion() throws RemoteException { return null; }
	public int getSoftwareVersionState() throws RemoteException { return 0; }
	public int getSoftwareVersionMaxLength() throws RemoteException { return 0; }
	/**
	 * Major and minor are ints, so they report 0 rather than null, and a caller cannot tell an
	 * unset version from a zero one.
	 */
	public int getMajor() throws RemoteException { return 0; }
	public int getMajorState() throws RemoteException { return 0; }
	public int getMinor() throws RemoteException { return 0; }
	public int getMinorState() throws RemoteException { return 0; }
	public String getVendor() throws RemoteException { return null; }
	public int getVendorState() throws RemoteException { return 0; }
	public int getVendorMaxLength() throws RemoteException { return 0; }
	public String getSpecVersion() throws RemoteException { return null; }
	public int getSpecVersionState() throws RemoteException { return 0; }
	public int getSpecVersionMaxLength() throws RemoteException { return 0; }
	public String getSpecVendor() throws RemoteException { return null; }
	public int getSpecVendorState() throws RemoteException { return 0; }
	public int getSpecVendorMaxLength() throws RemoteException { return 0; }
	public String getVendorIdentifier() throws RemoteException { return null; }
	public int getVendorIdentifierState() throws RemoteException { return 0; }
	public int getVendorIdentifierMaxLength() throws RemoteException { return 0; }
	/**
	 * Returns a fixed literal, and every setClassIdentifier overload is empty, so no caller can
	 * change it. getClassIdentifierMaxLength reports 0 even though this string is nonempty, so a
	 * caller comparing the string's length with that maximum finds it longer.
	 */
	public String getClassIdentifier() throws RemoteException { return "440196D4-90F0-11D0-9F41-00A024BB830C"; }


	/* (non-Javadoc)
	 * 
	 * always returns 0
	 * 
	 * @see com.ralnoro.metadata.remote.CMetadata#getClassIdentifierState()
	 */
	public int getClassIdentifierState() throws RemoteException { return 0; }
	
	public int getClassIdentifierMaxLength() throws RemoteException { return 0; }
	/**
	 * Product name, platform and product identifier are unset: each getter returns null, and its
	 * State and MaxLength getters return 0.
	 */
	public String getProductName() throws RemoteException { return null; }
	public int getProductNameState() throws RemoteException { return 0; }
	public int getProductNameMaxLength() throws RemoteException { return 0; }
	public String getPlatform() throws RemoteException { return null; }
	public int getPlatformState() throws RemoteException { return 0; }
	public int getPlatformMaxLength() throws RemoteException { return 0; }
	public String getProductIdentifier() throws RemoteException { return null; }
	public int getProductIdentifierState() throws RemoteException { return 0; }
	public int getProductIdentifierMaxLength() throws RemoteException { return 0; }
	/**
	 * These software-component association getters return null, not empty lists, so a caller that
	 * iterates the result must check for null first.
	 */
	public AssociationList getCustomizedProperties() throws RemoteException, MdException { return null; }
	public AssociationList getCustomizedTransformations() throws RemoteException, MdException { return null; }
	public AssociationList getCustomizedTypes() throws RemoteException, MdException { return null; }
	public AssociationList getEditedProperties() throws RemoteException, MdException { return null; }
	public AssociationList getEditedTypes() throws RemoteException, MdException { return null; }
	public AssociationList getImplementedObjects() throws RemoteException, MdException { return null; }
	public AssociationList getSoftwareGroups() throws RemoteException, MdException { return null; }
	public AssociationList getSoftwareTrees() throws RemoteException, MdException { return null; }
	public AssociationList getValidatedProperties() throws RemoteException, MdException { return null; }
	public AssociationList getValidatedTypes() throws RemoteException, MdException { return null; }
	public AssociationList getDeployedComponents() throws RemoteException, MdException { return null; }
	public AssociationList getPropertyGroups() throws RemoteException, MdException { return null; }
	/**
	 * The flagged forms of the software-component associations also return null whatever the flag,
	 * the same as the forms without it.
	 */
	public AssociationList getCustomizedProperties(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getCustomizedTransformations(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getCustomizedTypes(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getEditedProperties(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getEditedTypes(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getImplementedObjects(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getSoftwareGroups(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getSoftwareTrees(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getValidatedProperties(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getValidatedTypes(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getDeployedComponents(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getPropertyGroups(boolean flag) throws RemoteException, MdException { return null; }
	/**
	 * Both initializers are empty, so no required or predefined association objects are ever
	 * created. getRequiredAssociations and getPredAssociations also report null.
	 */
	public void initializeRequiredObjects() throws RemoteException { }
	public void initializePredObjects() throws RemoteException { }
	/**
	 * The setters for version, vendor, spec and identifier attributes discard their arguments.
	 * setMajor(String) and setMinor(String) do not parse, so getMajor and getMinor stay 0.
	 */
	public void setSoftwareVersion(String value) throws RemoteException { }
	public void setSoftwareVersion(String value, int state) throws RemoteException { }
	public void setSoftwareVersionState(int state) throws RemoteException { }
	public void setMajor(int value) throws RemoteException { }
	public void setMajor(int value, int state) throws RemoteException { }
	public void setMajor(String value) throws RemoteException { }
	public void setMajor(String value, int state) throws RemoteException { }
	public void setMajorState(int state) throws RemoteException { }
	public void setMinor(int value) throws RemoteException { }
	public void setMinor(int value, int state) throws RemoteException { }
	public void setMinor(String value) throws RemoteException { }
	public void setMinor(String value, int state) throws RemoteException { }
	public void setMinorState(int state) throws RemoteException { }
	public void setVendor(String value) throws RemoteException { }
	public void setVendor(String value, int state) throws RemoteException { }
	public void setVendorState(int state) throws RemoteException { }
	public void setSpecVersion(String value) throws RemoteException { }
	public void setSpecVersion(String value, int state) throws RemoteException { }
	public void setSpecVersionState(int state) throws RemoteException { }
	public void setSpecVendor(String value) throws RemoteException { }
	public void setSpecVendor(String value, int state) throws RemoteException { }
	public void setSpecVendorState(int state) throws RemoteException { }
	public void setVendorIdentifier(String value) throws RemoteException { }
	public void setVendorIdentifier(String value, int state) throws RemoteException { }
	public void setVendorIdentifierState(int state) throws RemoteException { }
	/**
	 * Every class-identifier setter is empty, so getClassIdentifier keeps returning its literal
	 * after any of these calls.
	 */
	public void setClassIdentifier(String value) throws RemoteException { }
	public void setClassIdentifier(String value, int state) throws RemoteException { }
	public void setClassIdentifierState(int state) throws RemoteException { }
	public void setProductName(String value) throws RemoteException { }
	public void setProductName(String value, int state) throws RemoteException { }
	public void setProductNameState(int state) throws RemoteException { }
	public void setPlatform(String value) throws RemoteException { }
	public void setPlatform(String value, int state) throws RemoteException { }
	public void setPlatformState(int state) throws RemoteException { }
	public void setProductIdentifier(String value) throws RemoteException { }
	public void setProductIdentifier(String value, int state) throws RemoteException { }
	public void setProductIdentifierState(int state) throws RemoteException { }
	/**
	 * The software-component association setters keep nothing, and a later get of the same
	 * association still returns null.
	 */
	public void setCustomizedProperties(AssociationList list) throws RemoteException { }
	public void setCustomizedProperties(AssociationList list, int state) throws RemoteException { }
	public void setCustomizedTransformations(AssociationList list) throws RemoteException { }
	public void setCustomizedTransformations(AssociationList list, int state) throws RemoteException { }
	public void setCustomizedTypes(AssociationList list) throws RemoteException { }
	public void setCustomizedTypes(AssociationList list, int state) throws RemoteException { }
	public void setEditedProperties(AssociationList list) throws RemoteException { }
	public void setEditedProperties(AssociationList list, int state) throws RemoteException { }
	public void setEditedTypes(AssociationList list) throws RemoteException { }
	public void setEditedTypes(AssociationList list, int state) throws RemoteException { }
	public void setImplementedObjects(AssociationList list) throws RemoteException { }
	public void setImplementedObjects(AssociationList list, int state) throws RemoteException { }
	public void setSoftwareGroups(AssociationList list) throws RemoteException { }
	public void setSoftwareGroups(AssociationList list, int state) throws RemoteException { }
	public void setSoftwareTrees(AssociationList list) throws RemoteException { }
	public void setSoftwareTrees(AssociationList list, int state) throws RemoteException { }
	public void setValidatedProperties(AssociationList list) throws RemoteException { }
	public void setValidatedProperties(AssociationList list, int state) throws RemoteException { }
	public void setValidatedTypes(AssociationList list) throws RemoteException { }
	public void setValidatedTypes(AssociationList list, int state) throws RemoteException { }
	public void setDeployedComponents(AssociationList list) throws RemoteException { }
	public void setDeployedComponents(AssociationList list, int state) throws RemoteException { }
	public void setPropertyGroups(AssociationList list) throws RemoteException { }
	public void setPropertyGroups(AssociationList list, int state) throws RemoteException { }
	/**
	 * Lock owner and change state are unset: the string getters return null and the State and
	 * MaxLength getters return 0. isLocked further down is false, which matches a null lock owner.
	 */
	public String getLockedBy() throws RemoteException { return null; }
	public int getLockedByState() throws RemoteException { return 0; }
	public int getLockedByMaxLength() throws RemoteException { return 0; }
	public String getChangeState() throws RemoteException { return null; }
	public int getChangeStateState() throws RemoteException { return 0; }
	public int getChangeStateMaxLength() throws RemoteException { return 0; }
	/**
	 * These root-level associations, such as notes, keywords and properties, return null, so a
	 * caller walking the object's associations finds nothing to follow.
	 */
	public AssociationList getChanges() throws RemoteException, MdException { return null; }
	public AssociationList getKeywords() throws RemoteException, MdException { return null; }
	public AssociationList getNotes() throws RemoteException, MdException { return null; }
	public AssociationList getTargetTransformations() throws RemoteException, MdException { return null; }
	public AssociationList getUsingPrototypes() throws RemoteException, MdException { return null; }
	/**
	 * The single-object getters getUsingPrototype and getPrimaryPropertyGroup return null rather
	 * than a default object.
	 */
	public Root getUsingPrototype() throws RemoteException, MdException { return null; }
	public AssociationList getAccessControls() throws RemoteException, MdException { return null; }
	public AssociationList getDocuments() throws RemoteException, MdException { return null; }
	public AssociationList getExtensions() throws RemoteException, MdException { return null; }
	public AssociationList getExternalIdentities() throws RemoteException, MdException { return null; }
	public AssociationList getGroups() throws RemoteException, MdException { return null; }
	public AssociationList getImplementors() throws RemoteException, MdException { return null; }
	public AssociationList getLocalizedAttributes() throws RemoteException, MdException { return null; }
	public AssociationList getPrimaryPropertyGroups() throws RemoteException, MdException { return null; }
	public PropertyGroup getPrimaryPropertyGroup() throws RemoteException, MdException { return null; }
	public AssociationList getProperties() throws RemoteException, MdException { return null; }
	public AssociationList getPropertySets() throws RemoteException, MdException { return null; }
	public AssociationList getResponsibleParties() throws RemoteException, MdException { return null; }
	public AssociationList getSourceTransformations() throws RemoteException, MdException { return null; }
	public AssociationList getSpecSourceTransformations() throws RemoteException, MdException { return null; }
	public AssociationList getSpecTargetTransformations() throws RemoteException, MdException { return null; }
	public AssociationList getTimestamps() throws RemoteException, MdException { return null; }
	public AssociationList getTrees() throws RemoteException, MdException { return null; }
	public AssociationList getUsedByPrototypes() throws RemoteException, MdException { return null; }
	public AssociationList getVariables() throws RemoteException, MdException { return null; }
	/**
	 * The flagged root-level association getters return null for either flag value, the same as
	 * the forms without the flag.
	 */
	public AssociationList getChanges(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getKeywords(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getNotes(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getTargetTransformations(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getUsingPrototypes(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getAccessControls(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getDocuments(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getExtensions(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getExternalIdentities(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getGroups(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getImplementors(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getLocalizedAttributes(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getPrimaryPropertyGroups(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getProperties(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getPropertySets(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getResponsibleParties(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getSourceTransformations(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getSpecSourceTransformations(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getSpecTargetTransformations(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getTimestamps(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getTrees(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getUsedByPrototypes(boolean flag) throws RemoteException, MdException { return null; }
	public AssociationList getVariables(boolean flag) throws RemoteException, MdException { return null; }
	/**
	 * The lock-owner and change-state setters discard their values, so getLockedBy and
	 * getChangeState stay null.
	 */
	public void setLockedBy(String value) throws RemoteException { }
	public void setLockedBy(String value, int state) throws RemoteException { }
	public void setLockedByState(int state) throws RemoteException { }
	public void setChangeState(String value) throws RemoteException { }
	public void setChangeState(String value, int state) throws RemoteException { }
	public void setChangeStateState(int state) throws RemoteException { }
	/**
	 * The root-level association setters, in both the list and the (list, state) forms, keep
	 * nothing, so the paired getters still return null.
	 */
	public void setChanges(AssociationList list) throws RemoteException { }
	public void setChanges(AssociationList list, int state) throws RemoteException { }
	public void setKeywords(AssociationList list) throws RemoteException { }
	public void setKeywords(AssociationList list, int state) throws RemoteException { }
	public void setNotes(AssociationList list) throws RemoteException { }
	public void setNotes(AssociationList list, int state) throws RemoteException { }
	public void setTargetTransformations(AssociationList list) throws RemoteException { }
	public void setTargetTransformations(AssociationList list, int state) throws RemoteException { }
	public void setUsingPrototypes(AssociationList list) throws RemoteException { }
	public void setUsingPrototypes(AssociationList list, int state) throws RemoteException { }
	/**
	 * Like setPrimaryPropertyGroup, this discards the single object, so its getter still returns
	 * null.
	 */
	public void setUsingPrototype(Root root) throws RemoteException { }
	public void setAccessControls(AssociationList list) throws RemoteException { }
	public void setAccessControls(AssociationList list, int state) throws RemoteException { }
	public void setDocuments(AssociationList list) throws RemoteException { }
	public void setDocuments(AssociationList list, int state) throws RemoteException { }
	public void setExtensions(AssociationList list) throws RemoteException { }
	public void setExtensions(AssociationList list, int state) throws RemoteException { }
	public void setExternalIdentities(AssociationList list) throws RemoteException { }
	public void setExternalIdentities(AssociationList list, int state) throws RemoteException { }
	public void setGroups(AssociationList list) throws RemoteException { }
	public void setGroups(AssociationList list, int state) throws RemoteException { }
	public void setImplementors(AssociationList list) throws RemoteException { }
	public void setImplementors(AssociationList list, int state) throws RemoteException { }
	public void setLocalizedAttributes(AssociationList list) throws RemoteException { }
	public void setLocalizedAttributes(AssociationList list, int state) throws RemoteException { }
	public void setPrimaryPropertyGroups(AssociationList list) throws RemoteException { }
	public void setPrimaryPropertyGroups(AssociationList list, int state) throws RemoteException { }
	public void setPrimaryPropertyGroup(PropertyGroup group) throws RemoteException { }
	public void setProperties(AssociationList list) throws RemoteException { }
	public void setProperties(AssociationList list, int state) throws RemoteException { }
	public void setPropertySets(AssociationList list) throws RemoteException { }
	public void setPropertySets(AssociationList list, int state) throws RemoteException { }
	public void setResponsibleParties(AssociationList list) throws RemoteException { }
	public void setResponsibleParties(AssociationList list, int state) throws RemoteException { }
	public void setSourceTransformations(AssociationList list) throws RemoteException { }
	public void setSourceTransformations(AssociationList list, int state) throws RemoteException { }
	public void setSpecSourceTransformations(AssociationList list) throws RemoteException { }
	public void setSpecSourceTransformations(AssociationList list, int state) throws RemoteException { }
	public void setSpecTargetTransformations(AssociationList list) throws RemoteException { }
	public void setSpecTargetTransformations(AssociationList list, int state) throws RemoteException { }
	public void setTimestamps(AssociationList list) throws RemoteException { }
	public void setTimestamps(AssociationList list, int state) throws RemoteException { }
	public void setTrees(AssociationList list) throws RemoteException { }
	public void setTrees(AssociationList list, int state) throws RemoteException { }
	public void setUsedByPrototypes(AssociationList list) throws RemoteException { }
	public void setUsedByPrototypes(AssociationList list, int state) throws RemoteException { }
	public void setVariables(AssociationList list) throws RemoteException { }
	public void setVariables(AssociationList list, int state) throws RemoteException { }
	/**
	 * The XML builders return null, not an empty string. A caller joining results with + gets the
	 * text "null", and the overload taking a StringBuffer appends nothing to it.
	 */
	public String getUpdateSimpleSubstring() throws RemoteException { return null; }
	public String createUpdateSimpleXML() throws RemoteException { return null; }
	public String createObjectXML(CMetadata metadata) throws RemoteException { return null; }
	public String createObjectXML(CMetadata metadata, boolean flag) throws RemoteException { return null; }
	public String createObjectRefreshXML(CMetadata metadata, boolean flag1, boolean flag2) throws RemoteException { return null; }
	public String createEmptyXML() throws RemoteException { return null; }
	public String closeUpdateMetadataXML(String value1, String value2) throws RemoteException { return null; }
	public String createUpdateAssociationXML() throws MdException, RemoteException { return null; }
	public String createUpdateAssociationXML(CMetadata metadata, StringBuffer buffer) throws MdException, RemoteException { return null; }
	public String doCreateUpdateXML(CMetadata metadata) throws MdException, RemoteException { return null; }
	/**
	 * Writes nothing anywhere. getObjectStore returns null, so there is no store to push updates
	 * to.
	 */
	public void updateMetadataAll() throws MdException, RemoteException { }
	/**
	 * The attribute and association maps are null rather than empty, and setAttrs discards its
	 * map, so no attribute can enter the object through a map.
	 */
	public Map getAttrs() throws RemoteException { return null; }
	public void setAttrs(Map attrs) throws RemoteException { }
	public Map getAttrsStates() throws RemoteException { return null; }
	public Map getAssocs() throws RemoteException { return null; }
	public Map getAssocsWA() throws RemoteException { return null; }
	/**
	 * setMdObjectAssociation keeps nothing, and getMdObjectAssociation returns null for every
	 * name. The stored service types and using components are reachable only through their own
	 * getters.
	 */
	public void setMdObjectAssociation(AssociationList list) throws RemoteException { }
	public AssociationList getMdObjectAssociation(String name) throws RemoteException, MdException { return null; }
	/**
	 * Listeners are not recorded and firing delivers nothing, so the setters that do store lists
	 * notify no one.
	 */
	public void addMdObjectListener(MdObjectListener listener) throws RemoteException { }
	public void removeMdObjectListener(MdObjectListener listener) throws RemoteException { }
	public void fireMdObjectModified(MdEvent event) throws RemoteException { }
	/**
	 * Returns null, not an empty list, when a caller asks for views of this object.
	 */
	public ArrayList getViewList() throws RemoteException { return null; }
	/**
	 * Every getAssociatedObjects overload returns null whatever association name, type, flag,
	 * filter or metadata it is given.
	 */
	public AssociationList getAssociatedObjects(String association) throws MdException, RemoteException { return null; }
	public AssociationList getAssociatedObjects(String association, String type, boolean flag, String filter, CMetadata metadata) throws MdException, RemoteException { return null; }
	public AssociationList getAssociatedObjects(String association, String type) throws MdException, RemoteException { return null; }
	/**
	 * Reports false and removes nothing, so the object and its stored lists are unaffected.
	 */
	public boolean delete() throws RemoteException { return false; }
	/**
	 * The client-side object is not kept, so a caller that sets one and reads it back gets null.
	 */
	public Object getClientSideOnlyObject() throws RemoteException { return null; }
	public void setClientSideOnlyObject(Object object) throws RemoteException { }
	/**
	 * The object reports itself unlocked, not checked out, and in change-management state 0.
	 */
	public boolean isLocked() throws RemoteException { return false; }
	public boolean isCheckedOut() throws RemoteException { return false; }
	public int getChangeManagementState() throws RemoteException { return 0; }
	/**
	 * The target repository and import type are not stored, so getChgMgtExternalIdentityImportType
	 * returns 0 whatever was set.
	 */
	public void setChangeManagementTargetRepository(String repository) throws RemoteException { }
	public void setChgMgtExternalIdentityImportType(int type) throws RemoteException { }
	public int getChgMgtExternalIdentityImportType() throws RemoteException { return 0; }
	/**
	 * The name setters are empty, which keeps getName fixed on IOM_SERVER_NAME.
	 */
	public void setName(String value) throws RemoteException { }
	public void setName(String value, int state) throws RemoteException { }
	public void setNameState(int state) throws RemoteException { }
	/**
	 * Created and updated timestamps are not kept: the getters return null and the State getters
	 * return 0.
	 */
	public void setMetadataCreated(String value) throws RemoteException { }
	public int getMetadataCreatedState() throws RemoteException { return 0; }
	public void setMetadataCreated(String value, int state) throws RemoteException { }
	public void setMetadataCreatedState(int state) throws RemoteException { }
	public int getMetadataUpdatedState() throws RemoteException { return 0; }
	public void setMetadataUpdated(String value) throws RemoteException { }
	public void setMetadataUpdated(String value, int state) throws RemoteException { }
	public void setMetadataUpdatedState(int state) throws RemoteException { }
	public String getMetadataCreated() throws RemoteException { return null; }
	public String getMetadataUpdated() throws RemoteException { return null; }
	/**
	 * The description setters discard their arguments, so getDesc returns null and getDescState
	 * returns 0.
	 */
	public void setDesc(String value) throws RemoteException { }
	public void setDesc(String value, int state) throws RemoteException { }
	public void setDescState(int state) throws RemoteException { }
	public String getDesc() throws RemoteException { return null; }
	public int getDescState() throws RemoteException { return 0; }
	public int getNameState() throws RemoteException { return 0; }
	/**
	 * The server reports no repository id, even though getFQID returns a fixed value.
	 */
	public String getRepositoryID() throws RemoteException { return null; }
	/**
	 * Both setFQID overloads are empty, so getFQID cannot be redirected to another id.
	 */
	public void setFQID(String value) throws RemoteException { }
	public void setFQID(String value, int state) throws RemoteException { }
	/**
	 * getId returns null, and the id setters discard their values, so a get after a set still
	 * returns null.
	 */
	public String getId() throws RemoteException { return null; }
	public void setId(String value) throws RemoteException { }
	public void setId(String value, int state) throws RemoteException { }
	public void setIdState(int state) throws RemoteException { }
	public int getIdState() throws RemoteException { return 0; }
	/**
	 * The metadata type is not stored, and getCMetadataType returns null, so a caller comparing it
	 * with a type name gets no match.
	 */
	public void setCMetadataType(String type) throws RemoteException { }
	public String getCMetadataType() throws RemoteException { return null; }
	/**
	 * isNewObject and getState report fixed values. The reset methods do nothing, and in
	 * particular they leave both association fields holding whatever their setters stored.
	 */
	public boolean isNewObject() throws RemoteException { return false; }
	public int getState() throws RemoteException { return 0; }
	public void setState(int state) throws RemoteException { }
	public void resetState(int state) throws RemoteException { }
	public void resetObject() throws RemoteException { }
	public void resetStates() throws RemoteException { }
	/**
	 * getObjectStore returns null and setObjectStore keeps nothing, so a caller cannot attach a
	 * store to this object.
	 */
	public MdStore getObjectStore() throws RemoteException { return null; }
	public void setObjectStore(MdStore store) throws RemoteException { }
	/**
	 * The change list is never kept: add, remove and clear are empty, and getChangeList returns
	 * null rather than an empty Vector.
	 */
	public void addElementToChangeList(CMetadata metadata) throws RemoteException { }
	public void removeElementFromChangeList(CMetadata metadata) throws RemoteException { }
	public void clearChangeList() throws RemoteException { }
	public Vector getChangeList() throws RemoteException { return null; }
	/**
	 * getRequiredAssociations returns null, and isAssociationRequired returns false for every
	 * name, null included, so validation finds nothing required.
	 */
	public Vector getRequiredAssociations() throws RemoteException { return null; }
	public boolean isAssociationRequired(String association) throws RemoteException { return false; }
	/**
	 * getPredAssociations returns null and isPredAssociation returns false for every name, the
	 * same as the required-association pair.
	 */
	public Vector getPredAssociations() throws RemoteException { return null; }
	public boolean isPredAssociation(String association) throws RemoteException { return false; }

}
