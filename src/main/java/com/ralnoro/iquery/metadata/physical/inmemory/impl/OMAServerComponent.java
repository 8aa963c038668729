/*
 * Presents a fixed, read-mostly server component through the full ServerComponent interface,
 * holding only two association lists as mutable state. A caller passes a list to
 * setServiceTypes(AssociationList) or setSourceConnections(AssociationList), the list reference
 * goes into a field, and the matching no-argument getter hands back that same reference. Every
 * other member returns a constant (the name, version, vendor, class identifier and product name
 * strings), or null, 0 or false, and every other setter drops its argument. The stored lists are
 * reachable only through those two getters, so a getter called before its setter returns null.
 */
package com.ralnoro.iquery.metadata.physical.inmemory.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Machine;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectListener;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.PropertyGroup;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.SoftwareComponent;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * An OMAServerComponent implements the OMA ServerComponent interface. <br>
 * 
 * <br>
 */

public class OMAServerComponent implements ServerComponent {

    /**
     * Null from construction until setSourceConnections(AssociationList) runs, and read only by
     * getSourceConnections(). The field keeps the caller's own list object, so later changes a
     * caller makes to that object show up through the getter.
     */
    private AssociationList _sourceConnections;
    
    /**
     * Null from construction until setServiceTypes(AssociationList) runs, and read only by
     * getServiceTypes(). Like the source-connection field, it holds the caller's reference, and a
     * later set call simply replaces it.
     */
    private AssociationList _serviceTypes;
    
    /**
     * Read only by getName(), so this constant is the name every instance reports. setName and its
     * overloads leave it unchanged.
     */
    private static final String IOM_WORKSPACE_SERVER_NAME = "IOM Server - Workspace Server";
    
    /**
     * Does nothing, so getRequiredAssociations() still returns null and isAssociationRequired
     * still returns false after this call.
     */
    public void initializeRequiredObjects() throws RemoteException {
    }

    /**
     * Does nothing, so getPredAssociations() still returns null and isPredAssociation still
     * returns false afterwards.
     */
    public void initializePredObjects() throws RemoteException {
    }

    /**
     * Returns 0 whatever has been passed to any of the four setIsLicensed overloads, because none
     * of them stores its value.
     */
    public int getIsLicensed() throws RemoteException {
        return 0;
    }

    /**
     * Every state getter in the class, this one included, returns 0, and every state setter and
     * every two-argument value-plus-state setter drops the state it is given. A caller therefore
     * cannot tell a changed attribute from an unchanged one through these methods.
     */
    public int getIsLicensedState() throws RemoteException {
        return 0;
    }

    /**
     * Returns null even after setInstallationLocation, because both of its overloads are empty.
     * Callers that format or compare the location need a null check.
     */
    public String getInstallationLocation() throws RemoteException {
        return null;
    }

    public int getInstallationLocationState() throws RemoteException {
        return 0;
    }

    /**
     * Like every MaxLength getter here, it returns 0. Code that uses this value to size or
     * truncate input before a set call gets a limit of zero.
     */
    public int getInstallationLocationMaxLength() throws RemoteException {
        return 0;
    }

    /**
     * Returns null, not an empty list. The singular getAssociatedMachine below also returns null,
     * and no setter for machines stores anything.
     */
    public AssociationList getAssociatedMachines() throws RemoteException, MdException {
        return null;
    }

    public Machine getAssociatedMachine() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getDescriptiveComponents() throws RemoteException, MdException {
        return null;
    }

    public SoftwareComponent getDescriptiveComponent() throws RemoteException, MdException {
        return null;
    }

    /**
     * Returns the exact reference last given to setServiceTypes(AssociationList), or null if that
     * setter has not run or was called with null. Passing a state through the two-argument setter
     * does not reach this getter.
     */
    public AssociationList getServiceTypes() throws RemoteException, MdException {
        return _serviceTypes;
    }

    /**
     * Returns the reference last stored by setSourceConnections(AssociationList), or null before
     * any such call. Only the single-argument setter feeds this field.
     */
    public AssociationList getSourceConnections() throws RemoteException, MdException {
        return _sourceConnections;
    }

    /**
     * This getter and each further no-argument association getter in this group return null. They
     * have no backing field, so callers must handle null before iterating.
     */
    public AssociationList getUsedByComponents() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getComputeTasks() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getDataPackages() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getInitProcesses() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getLicenses() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getNamedServices() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getProviderConnections() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getRegisteredEvents() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getServiceNames() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getUsingComponents() throws RemoteException, MdException {
        return null;
    }

    /**
     * All boolean-flag association getters return null and never read the flag. That includes the
     * service-type and source-connection forms below.
     */
    public AssociationList getAssociatedMachines(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getDescriptiveComponents(boolean flag) throws RemoteException, MdException {
        return null;
    }

    /**
     * Unlike the no-argument getServiceTypes(), this overload never reads the stored field. For
     * example, after setServiceTypes(list), getServiceTypes() returns list but
     * getServiceTypes(true) and getServiceTypes(false) both return null.
     */
    public AssociationList getServiceTypes(boolean flag) throws RemoteException, MdException {
        return null;
    }

    /**
     * Never reads the stored field. After setSourceConnections(list), getSourceConnections()
     * returns list while this overload returns null for either flag value.
     */
    public AssociationList getSourceConnections(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getUsedByComponents(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getComputeTasks(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getDataPackages(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getInitProcesses(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getLicenses(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getNamedServices(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getProviderConnections(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getRegisteredEvents(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getServiceNames(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getUsingComponents(boolean flag) throws RemoteException, MdException {
        return null;
    }

    /**
     * This setter and its int, String and state overloads all discard their arguments, so
     * getIsLicensed stays 0.
     */
    public void setIsLicensed(int value) throws RemoteException {
    }

    public void setIsLicensed(int value, int state) throws RemoteException {
    }

    public void setIsLicensed(String value) throws RemoteException {
    }

    public void setIsLicensed(String value, int state) throws RemoteException {
    }

    public void setIsLicensedState(int state) throws RemoteException {
    }

    public void setInstallationLocation(String value) throws RemoteException {
    }

    public void setInstallationLocation(String value, int state) throws RemoteException {
    }

    public void setInstallationLocationState(int state) throws RemoteException {
    }

    /**
     * Like every association setter other than the two single-argument ones for service types and
     * source connections, this one stores nothing, so the matching getter keeps returning null.
     */
    public void setAssociatedMachines(AssociationList list) throws RemoteException {
    }

    public void setAssociatedMachines(AssociationList list, int state) throws RemoteException {
    }

    public void setAssociatedMachine(Machine machine) throws RemoteException {
    }

    public void setDescriptiveComponents(AssociationList list) throws RemoteException {
    }

    public void setDescriptiveComponents(AssociationList list, int state) throws RemoteException {
    }

    public void setDescriptiveComponent(SoftwareComponent component) throws RemoteException {
    }

    /**
     * Replaces the stored service-type list with the given reference. Null is accepted and resets
     * the getter to null. When it is called twice, the last call wins, because there is no merging
     * or copying.
     */
    public void setServiceTypes(AssociationList list) throws RemoteException {
        _serviceTypes = list;
    }

    /**
     * Stores nothing, so the field keeps whatever the single-argument overload last set. A caller
     * that switches to this form to pass a state will see getServiceTypes() return the older list,
     * or null.
     */
    public void setServiceTypes(AssociationList list, int state) throws RemoteException {
    }

    /**
     * Replaces the stored source-connection list with the given reference. Passing null clears it,
     * and repeated calls keep only the last list.
     */
    public void setSourceConnections(AssociationList list) throws RemoteException {
        _sourceConnections = list;
    }

    /**
     * Leaves _sourceConnections unchanged. Only the single-argument overload writes that field.
     */
    public void setSourceConnections(AssociationList list, int state) throws RemoteException {
    }

    public void setUsedByComponents(AssociationList list) throws RemoteException {
    }

    public void setUsedByComponents(AssociationList list, int state) throws RemoteException {
    }

    public void setComputeTasks(AssociationList list) throws RemoteException {
    }

    public void setComputeTasks(AssociationList list, int state) throws RemoteException {
    }

    public void setDataPackages(AssociationList list) throws RemoteException {
    }

    public void setDataPackages(AssociationList list, int state) throws RemoteException {
    }

    public void setInitProcesses(AssociationList list) throws RemoteException {
    }

    public void setInitProcesses(AssociationList list, int state) throws RemoteException {
    }

    public void setLicenses(AssociationList list) throws RemoteException {
    }

    public void setLicenses(AssociationList list, int state) throws RemoteException {
    }

    public void setNamedServices(AssociationList list) throws RemoteException {
    }

    public void setNamedServices(AssociationList list, int state) throws RemoteException {
    }

    public void setProviderConnections(AssociationList list) throws RemoteException {
    }

    public void setProviderConnections(AssociationList list, int state) throws RemoteException {
    }

    public void setRegisteredEvents(AssociationList list) throws RemoteException {
    }

    public void setRegisteredEvents(AssociationList list, int state) throws RemoteException {
    }

    public void setServiceNames(AssociationList list) throws RemoteException {
    }

    public void setServiceNames(AssociationList list, int state) throws RemoteException {
    }

    public void setUsingComponents(AssociationList list) throws RemoteException {
    }

    public void setUsingComponents(AssociationList list, int state) throws RemoteException {
    }

    /**
     * Returns the same fixed version literal on every call, and setSoftwareVersion cannot change
     * it. getMajor and getMinor are not derived from this string, so both stay 0 whatever it
     * contains.
     */
    public String getSoftwareVersion() throws RemoteException {
        return "9.0";
    }

    public int getSoftwareVersionState() throws RemoteException {
        return 0;
    }

    public int getSoftwareVersionMaxLength() throws RemoteException {
        return 0;
    }

    /**
     * Returns 0 and does not parse the version string, so major and minor numbers cannot be read
     * back consistently with getSoftwareVersion.
     */
    public int getMajor() throws RemoteException {
        return 0;
    }

    public int getMajorState() throws RemoteException {
        return 0;
    }

    public int getMinor() throws RemoteException {
        return 0;
    }

    public int getMinorState() throws RemoteException {
        return 0;
    }

    /**
     * Returns a fixed vendor literal on every call, and the setVendor overloads discard their
     * input. getVendorIdentifier, by contrast, returns null.
     */
    public String getVendor() throws RemoteException {
        return "SAS Institute";
    }

    public int getVendorState() throws RemoteException {
        return 0;
    }

    public int getVendorMaxLength() throws RemoteException {
        return 0;
    }

    /**
     * Returns null, as do getSpecVendor, getVendorIdentifier, getPlatform and
     * getProductIdentifier. Only the version, vendor, class identifier and product name among the
     * software attributes come back as strings.
     */
    public String getSpecVersion() throws RemoteException {
        return null;
    }

    public int getSpecVersionState() throws RemoteException {
        return 0;
    }

    public int getSpecVersionMaxLength() throws RemoteException {
        return 0;
    }

    public String getSpecVendor() throws RemoteException {
        return null;
    }

    public int getSpecVendorState() throws RemoteException {
        return 0;
    }

    public int getSpecVendorMaxLength() throws RemoteException {
        return 0;
    }

    public String getVendorIdentifier() throws RemoteException {
        return null;
    }

    public int getVendorIdentifierState() throws RemoteException {
        return 0;
    }

    public int getVendorIdentifierMaxLength() throws RemoteException {
        return 0;
    }

    /**
     * Returns the same hard-coded identifier string on every call, whatever is passed to
     * setClassIdentifier. Code that matches components by class identifier will see every instance
     * of this class as the same kind.
     */
    public String getClassIdentifier() throws RemoteException {
        return "440196D4-90F0-11D0-9F41-00A024BB830C";
    }

    public int getClassIdentifierState() throws RemoteException {
        return 0;
    }

    public int getClassIdentifierMaxLength() throws RemoteException {
        return 0;
    }

    /**
     * Returns a fixed product-name literal. It differs from the string getName returns, so code
     * that reads one of them will not see the other.
     */
    public String getProductName() throws RemoteException {
        return "SAS Workspace";
    }

    public int getProductNameState() throws RemoteException {
        return 0;
    }

    public int getProductNameMaxLength() throws RemoteException {
        return 0;
    }

    /**
     * Returns null, and setPlatform is ignored, so callers that branch on platform need a null
     * case.
     */
    public String getPlatform() throws RemoteException {
        return null;
    }

    public int getPlatformState() throws RemoteException {
        return 0;
    }

    public int getPlatformMaxLength() throws RemoteException {
        return 0;
    }

    public String getProductIdentifier() throws RemoteException {
        return null;
    }

    public int getProductIdentifierState() throws RemoteException {
        return 0;
    }

    public int getProductIdentifierMaxLength() throws RemoteException {
        return 0;
    }

    /**
     * This and the other software-component association getters in this group return null. No
     * setter feeds them.
     */
    public AssociationList getCustomizedProperties() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getCustomizedTransformations() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getCustomizedTypes() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getEditedProperties() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getEditedTypes() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getImplementedObjects() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getSoftwareGroups() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getSoftwareTrees() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getValidatedProperties() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getValidatedTypes() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getDeployedComponents() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getPropertyGroups() throws RemoteException, MdException {
        return null;
    }

    /**
     * The boolean overloads in this group also return null and never read the flag.
     */
    public AssociationList getCustomizedProperties(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getCustomizedTransformations(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getCustomizedTypes(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getEditedProperties(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getEditedTypes(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getImplementedObjects(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getSoftwareGroups(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getSoftwareTrees(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getValidatedProperties(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getValidatedTypes(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getDeployedComponents(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getPropertyGroups(boolean flag) throws RemoteException, MdException {
        return null;
    }

    /**
     * Setters for the software attributes discard their values. The constants and nulls returned
     * by the getters above stay fixed for the life of the object.
     */
    public void setSoftwareVersion(String value) throws RemoteException {
    }

    public void setSoftwareVersion(String value, int state) throws RemoteException {
    }

    public void setSoftwareVersionState(int state) throws RemoteException {
    }

    /**
     * Neither the int nor the String forms of setMajor, and likewise setMinor, store anything, so
     * no string parsing or range check happens here.
     */
    public void setMajor(int value) throws RemoteException {
    }

    public void setMajor(int value, int state) throws RemoteException {
    }

    public void setMajor(String value) throws RemoteException {
    }

    public void setMajor(String value, int state) throws RemoteException {
    }

    public void setMajorState(int state) throws RemoteException {
    }

    public void setMinor(int value) throws RemoteException {
    }

    public void setMinor(int value, int state) throws RemoteException {
    }

    public void setMinor(String value) throws RemoteException {
    }

    public void setMinor(String value, int state) throws RemoteException {
    }

    public void setMinorState(int state) throws RemoteException {
    }

    public void setVendor(String value) throws RemoteException {
    }

    public void setVendor(String value, int state) throws RemoteException {
    }

    public void setVendorState(int state) throws RemoteException {
    }

    public void setSpecVersion(String value) throws RemoteException {
    }

    public void setSpecVersion(String value, int state) throws RemoteException {
    }

    public void setSpecVersionState(int state) throws RemoteException {
    }

    public void setSpecVendor(String value) throws RemoteException {
    }

    public void setSpecVendor(String value, int state) throws RemoteException {
    }

    public void setSpecVendorState(int state) throws RemoteException {
    }

    public void setVendorIdentifier(String value) throws RemoteException {
    }

    public void setVendorIdentifier(String value, int state) throws RemoteException {
    }

    public void setVendorIdentifierState(int state) throws RemoteException {
    }

    public void setClassIdentifier(String value) throws RemoteException {
    }

    public void setClassIdentifier(String value, int state) throws RemoteException {
    }

    public void setClassIdentifierState(int state) throws RemoteException {
    }

    public void setProductName(String value) throws RemoteException {
    }

    public void setProductName(String value, int state) throws RemoteException {
    }

    public void setProductNameState(int state) throws RemoteException {
    }

    public void setPlatform(String value) throws RemoteException {
    }

    public void setPlatform(String value, int state) throws RemoteException {
    }

    public void setPlatformState(int state) throws RemoteException {
    }

    public void setProductIdentifier(String value) throws RemoteException {
    }

    public void setProductIdentifier(String value, int state) throws RemoteException {
    }

    public void setProductIdentifierState(int state) throws RemoteException {
    }

    /**
     * The association setters from here through setPropertyGroups are empty, so the related
     * getters stay null.
     */
    public void setCustomizedProperties(AssociationList list) throws RemoteException {
    }

    public void setCustomizedProperties(AssociationList list, int state) throws RemoteException {
    }

    public void setCustomizedTransformations(AssociationList list) throws RemoteException {
    }

    public void setCustomizedTransformations(AssociationList list, int state) throws RemoteException {
    }

    public void setCustomizedTypes(AssociationList list) throws RemoteException {
    }

    public void setCustomizedTypes(AssociationList list, int state) throws RemoteException {
    }

    public void setEditedProperties(AssociationList list) throws RemoteException {
    }

    public void setEditedProperties(AssociationList list, int state) throws RemoteException {
    }

    public void setEditedTypes(AssociationList list) throws RemoteException {
    }

    public void setEditedTypes(AssociationList list, int state) throws RemoteException {
    }

    public void setImplementedObjects(AssociationList list) throws RemoteException {
    }

    public void setImplementedObjects(AssociationList list, int state) throws RemoteException {
    }

    public void setSoftwareGroups(AssociationList list) throws RemoteException {
    }

    public void setSoftwareGroups(AssociationList list, int state) throws RemoteException {
    }

    public void setSoftwareTrees(AssociationList list) throws RemoteException {
    }

    public void setSoftwareTrees(AssociationList list, int state) throws RemoteException {
    }

    public void setValidatedProperties(AssociationList list) throws RemoteException {
    }

    public void setValidatedProperties(AssociationList list, int state) throws RemoteException {
    }

    public void setValidatedTypes(AssociationList list) throws RemoteException {
    }

    public void setValidatedTypes(AssociationList list, int state) throws RemoteException {
    }

    public void setDeployedComponents(AssociationList list) throws RemoteException {
    }

    public void setDeployedComponents(AssociationList list, int state) throws RemoteException {
    }

    public void setPropertyGroups(AssociationList list) throws RemoteException {
    }

    public void setPropertyGroups(AssociationList list, int state) throws RemoteException {
    }

    /**
     * Returns null. isLocked() returns false and setLockedBy stores nothing, so lock state cannot
     * be set or observed through this object.
     */
    public String getLockedBy() throws RemoteException {
        return null;
    }

    public int getLockedByState() throws RemoteException {
        return 0;
    }

    public int getLockedByMaxLength() throws RemoteException {
        return 0;
    }

    /**
     * Returns null regardless of setChangeState. The matching state getter returns 0, and the
     * MaxLength getter also returns 0.
     */
    public String getChangeState() throws RemoteException {
        return null;
    }

    public int getChangeStateState() throws RemoteException {
        return 0;
    }

    public int getChangeStateMaxLength() throws RemoteException {
        return 0;
    }

    /**
     * The general metadata association getters from here on return null. They cover changes,
     * keywords, notes, transformations, prototypes, access controls, properties, timestamps, trees
     * and variables.
     */
    public AssociationList getChanges() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getKeywords() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getNotes() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getTargetTransformations() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getUsingPrototypes() throws RemoteException, MdException {
        return null;
    }

    /**
     * Returns null, and setUsingPrototype discards its argument, so no prototype can be attached.
     */
    public Root getUsingPrototype() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getAccessControls() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getDocuments() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getExtensions() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getExternalIdentities() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getGroups() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getImplementors() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getLocalizedAttributes() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getPrimaryPropertyGroups() throws RemoteException, MdException {
        return null;
    }

    /**
     * Returns null, and setPrimaryPropertyGroup stores nothing, so property lookups through the
     * primary group must handle null.
     */
    public PropertyGroup getPrimaryPropertyGroup() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getProperties() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getPropertySets() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getResponsibleParties() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getSourceTransformations() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getSpecSourceTransformations() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getSpecTargetTransformations() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getTimestamps() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getTrees() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getUsedByPrototypes() throws RemoteException, MdException {
        return null;
    }

    public AssociationList getVariables() throws RemoteException, MdException {
        return null;
    }

    /**
     * The boolean-flag forms of the general association getters return null for both flag values.
     */
    public AssociationList getChanges(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getKeywords(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getNotes(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getTargetTransformations(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getUsingPrototypes(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getAccessControls(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getDocuments(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getExtensions(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getExternalIdentities(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getGroups(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getImplementors(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getLocalizedAttributes(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getPrimaryPropertyGroups(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getProperties(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getPropertySets(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getResponsibleParties(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getSourceTransformations(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getSpecSourceTransformations(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getSpecTargetTransformations(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getTimestamps(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getTrees(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getUsedByPrototypes(boolean flag) throws RemoteException, MdException {
        return null;
    }

    public AssociationList getVariables(boolean flag) throws RemoteException, MdException {
        return null;
    }

    /**
     * Both overloads discard the value, so getLockedBy remains null.
     */
    public void setLockedBy(String value) throws RemoteException {
    }

    public void setLockedBy(String value, int state) throws RemoteException {
    }

    public void setLockedByState(int state) throws RemoteException {
    }

    public void setChangeState(String value) throws RemoteException {
    }

    public void setChangeState(String value, int state) throws RemoteException {
    }

    public void setChangeStateState(int state) throws RemoteException {
    }

    public void setChanges(AssociationList list) throws RemoteException {
    }

    public void setChanges(AssociationList list, int state) throws RemoteException {
    }

    public void setKeywords(AssociationList list) throws RemoteException {
    }

    public void setKeywords(AssociationList list, int state) throws RemoteException {
    }

    public void setNotes(AssociationList list) throws RemoteException {
    }

    public void setNotes(AssociationList list, int state) throws RemoteException {
    }

    public void setTargetTransformations(AssociationList list) throws RemoteException {
    }

    public void setTargetTransformations(AssociationList list, int state) throws RemoteException {
    }

    public void setUsingPrototypes(AssociationList list) throws RemoteException {
    }

    public void setUsingPrototypes(AssociationList list, int state) throws RemoteException {
    }

    /**
     * Empty, so getUsingPrototype() keeps returning null.
     */
    public void setUsingPrototype(Root root) throws RemoteException {
    }

    public void setAccessControls(AssociationList list) throws RemoteException {
    }

    public void setAccessControls(AssociationList list, int state) throws RemoteException {
    }

    public void setDocuments(AssociationList list) throws RemoteException {
    }

    public void setDocuments(AssociationList list, int state) throws RemoteException {
    }

    public void setExtensions(AssociationList list) throws RemoteException {
    }

    public void setExtensions(AssociationList list, int state) throws RemoteException {
    }

    public void setExternalIdentities(AssociationList list) throws RemoteException {
    }

    public void setExternalIdentities(AssociationList list, int state) throws RemoteException {
    }

    public void setGroups(AssociationList list) throws RemoteException {
    }

    public void setGroups(AssociationList list, int state) throws RemoteException {
    }

    public void setImplementors(AssociationList list) throws RemoteException {
    }

    public void setImplementors(AssociationList list, int state) throws RemoteException {
    }

    public void setLocalizedAttributes(AssociationList list) throws RemoteException {
    }

    public void setLocalizedAttributes(AssociationList list, int state) throws RemoteException {
    }

    public void setPrimaryPropertyGroups(AssociationList list) throws RemoteException {
    }

    public void setPrimaryPropertyGroups(AssociationList list, int state) throws RemoteException {
    }

    /**
     * Empty, so getPrimaryPropertyGroup() keeps returning null.
     */
    public void setPrimaryPropertyGroup(PropertyGroup group) throws RemoteException {
    }

    public void setProperties(AssociationList list) throws RemoteException {
    }

    public void setProperties(AssociationList list, int state) throws RemoteException {
    }

    public void setPropertySets(AssociationList list) throws RemoteException {
    }

    public void setPropertySets(AssociationList list, int state) throws RemoteException {
    }

    public void setResponsibleParties(AssociationList list) throws RemoteException {
    }

    public void setResponsibleParties(AssociationList list, int state) throws RemoteException {
    }

    public void setSourceTransformations(AssociationList list) throws RemoteException {
    }

    public void setSourceTransformations(AssociationList list, int state) throws RemoteException {
    }

    public void setSpecSourceTransformations(AssociationList list) throws RemoteException {
    }

    public void setSpecSourceTransformations(AssociationList list, int state) throws RemoteException {
    }

    public void setSpecTargetTransformations(AssociationList list) throws RemoteException {
    }

    public void setSpecTargetTransformations(AssociationList list, int state) throws RemoteException {
    }

    public void setTimestamps(AssociationList list) throws RemoteException {
    }

    public void setTimestamps(AssociationList list, int state) throws RemoteException {
    }

    public void setTrees(AssociationList list) throws RemoteException {
    }

    public void setTrees(AssociationList list, int state) throws RemoteException {
    }

    public void setUsedByPrototypes(AssociationList list) throws RemoteException {
    }

    public void setUsedByPrototypes(AssociationList list, int state) throws RemoteException {
    }

    public void setVariables(AssociationList list) throws RemoteException {
    }

    public void setVariables(AssociationList list, int state) throws RemoteException {
    }

    /**
     * Every XML-producing method from here returns null rather than an empty string. Java string
     * concatenation would turn that into the text "null", so callers building requests from these
     * results must check for null first.
     */
    public String getUpdateSimpleSubstring() throws RemoteException {
        return null;
    }

    public String createUpdateSimpleXML() throws RemoteException {
        return null;
    }

    /**
     * Returns null without reading the metadata argument. The overload with a flag and the refresh
     * form below behave the same way.
     */
    public String createObjectXML(CMetadata metadata) throws RemoteException {
        return null;
    }

    public String createObjectXML(CMetadata metadata, boolean flag) throws RemoteException {
        return null;
    }

    public String createObjectRefreshXML(CMetadata metadata, boolean flag, boolean otherFlag) throws RemoteException {
        return null;
    }

    public String createEmptyXML() throws RemoteException {
        return null;
    }

    /**
     * Returns null without reading either string argument.
     */
    public String closeUpdateMetadataXML(String value, String otherValue) throws RemoteException {
        return null;
    }

    /**
     * Declares MdException but never throws it, and returns null.
     */
    public String createUpdateAssociationXML() throws MdException, RemoteException {
        return null;
    }

    /**
     * Does not append anything to the passed StringBuffer. The buffer comes back to the caller
     * unchanged, and the method returns null.
     */
    public String createUpdateAssociationXML(CMetadata metadata, StringBuffer buffer) throws MdException, RemoteException {
        return null;
    }

    /**
     * Returns null, and the metadata argument is not read.
     */
    public String doCreateUpdateXML(CMetadata metadata) throws MdException, RemoteException {
        return null;
    }

    /**
     * Does nothing, so lists stored through setServiceTypes and setSourceConnections are not sent
     * or saved anywhere by this call.
     */
    public void updateMetadataAll() throws MdException, RemoteException {
    }

    /**
     * Returns null, and setAttrs discards its map. The constants returned by getName, getVendor
     * and similar getters are not exposed through any attribute map.
     */
    public Map getAttrs() throws RemoteException {
        return null;
    }

    public void setAttrs(Map map) throws RemoteException {
    }

    /**
     * Returns null, matching the state getters, which all report 0.
     */
    public Map getAttrsStates() throws RemoteException {
        return null;
    }

    /**
     * Returns null, as does getAssocsWA. The two stored lists are reachable only through
     * getServiceTypes() and getSourceConnections(), not through any association map.
     */
    public Map getAssocs() throws RemoteException {
        return null;
    }

    public Map getAssocsWA() throws RemoteException {
        return null;
    }

    /**
     * Empty, so it does not update _serviceTypes or _sourceConnections even if the list represents
     * one of those associations.
     */
    public void setMdObjectAssociation(AssociationList list) throws RemoteException {
    }

    /**
     * Returns null for every name, including names that match the two stored associations.
     */
    public AssociationList getMdObjectAssociation(String name) throws RemoteException, MdException {
        return null;
    }

    /**
     * The listener is not kept, so fireMdObjectModified has no one to notify. Likewise,
     * removeMdObjectListener has nothing to remove.
     */
    public void addMdObjectListener(MdObjectListener listener) throws RemoteException {
    }

    public void removeMdObjectListener(MdObjectListener listener) throws RemoteException {
    }

    /**
     * Empty: no listener is called and the event is not read.
     */
    public void fireMdObjectModified(MdEvent event) throws RemoteException {
    }

    /**
     * Returns null rather than an empty ArrayList.
     */
    public ArrayList getViewList() throws RemoteException {
        return null;
    }

    /**
     * All three getAssociatedObjects overloads return null without reading their arguments, and
     * the five-argument form also ignores its metadata argument.
     */
    public AssociationList getAssociatedObjects(String name) throws MdException, RemoteException {
        return null;
    }

    public AssociationList getAssociatedObjects(String name, String value, boolean flag, String otherValue, CMetadata metadata)
            throws MdException, RemoteException {
        return null;
    }

    public AssociationList getAssociatedObjects(String name, String value) throws MdException, RemoteException {
        return null;
    }

    /**
     * Returns false and leaves both stored lists in place.
     */
    public boolean delete() throws RemoteException {
        return false;
    }

    /**
     * Does nothing, so the stored list references stay held after disposal.
     */
    public void dispose() throws RemoteException {
    }

    /**
     * Returns false even after setServiceTypes or setSourceConnections has replaced a stored list.
     */
    public boolean objectModified() throws RemoteException {
        return false;
    }

    /**
     * Empty: neither argument is read and no stored association is changed.
     */
    public void updateAssnsIds(String value, String otherValue) throws RemoteException {
    }

    /**
     * Returns null even after setClientSideOnlyObject, whose argument is not kept.
     */
    public Object getClientSideOnlyObject() throws RemoteException {
        return null;
    }

    public void setClientSideOnlyObject(Object object) throws RemoteException {
    }

    /**
     * Returns false unconditionally. isCheckedOut below does the same.
     */
    public boolean isLocked() throws RemoteException {
        return false;
    }

    public boolean isCheckedOut() throws RemoteException {
        return false;
    }

    /**
     * Returns 0, and neither change-management setter below stores its argument.
     * getChgMgtExternalIdentityImportType therefore also returns 0 after any set call.
     */
    public int getChangeManagementState() throws RemoteException {
        return 0;
    }

    public void setChangeManagementTargetRepository(String repository) throws RemoteException {
    }

    public void setChgMgtExternalIdentityImportType(int type) throws RemoteException {
    }

    public int getChgMgtExternalIdentityImportType() throws RemoteException {
        return 0;
    }

    /**
     * Both setName overloads and setNameState discard their input, so getName keeps returning
     * IOM_WORKSPACE_SERVER_NAME.
     */
    public void setName(String value) throws RemoteException {
    }

    public void setName(String value, int state) throws RemoteException {
    }

    public void setNameState(int state) throws RemoteException {
    }

    /**
     * The creation and update timestamp setters store nothing, so getMetadataCreated and
     * getMetadataUpdated return null.
     */
    public void setMetadataCreated(String value) throws RemoteException {
    }

    public int getMetadataCreatedState() throws RemoteException {
        return 0;
    }

    public void setMetadataCreated(String value, int state) throws RemoteException {
    }

    public void setMetadataCreatedState(int state) throws RemoteException {
    }

    public int getMetadataUpdatedState() throws RemoteException {
        return 0;
    }

    public void setMetadataUpdated(String value) throws RemoteException {
    }

    public void setMetadataUpdated(String value, int state) throws RemoteException {
    }

    public void setMetadataUpdatedState(int state) throws RemoteException {
    }

    /**
     * Returns null; no creation timestamp is held.
     */
    public String getMetadataCreated() throws RemoteException {
        return null;
    }

    public String getMetadataUpdated() throws RemoteException {
        return null;
    }

    /**
     * Returns the class constant, the only name any instance reports.
     */
    public String getName() throws RemoteException {
        return IOM_WORKSPACE_SERVER_NAME;
    }

    public void setDesc(String value) throws RemoteException {
    }

    public void setDesc(String value, int state) throws RemoteException {
    }

    public void setDescState(int state) throws RemoteException {
    }

    /**
     * Returns null whatever setDesc was given.
     */
    public String getDesc() throws RemoteException {
        return null;
    }

    public int getDescState() throws RemoteException {
        return 0;
    }

    public int getNameState() throws RemoteException {
        return 0;
    }

    /**
     * Returns null. getId and getFQID below also return null, so every instance shares the same
     * null identity.
     */
    public String getRepositoryID() throws RemoteException {
        return null;
    }

    /**
     * Both overloads ignore the value, leaving getFQID() null.
     */
    public void setFQID(String value) throws RemoteException {
    }

    public void setFQID(String value, int state) throws RemoteException {
    }

    /**
     * Returns null even after setId. Code that keys maps or compares objects by this id cannot
     * tell two instances apart.
     */
    public String getId() throws RemoteException {
        return null;
    }

    public void setId(String value) throws RemoteException {
    }

    public void setId(String value, int state) throws RemoteException {
    }

    public void setIdState(int state) throws RemoteException {
    }

    public int getIdState() throws RemoteException {
        return 0;
    }

    public String getFQID() throws RemoteException {
        return null;
    }

    /**
     * Empty, so getCMetadataType() returns null whatever type string was passed.
     */
    public void setCMetadataType(String type) throws RemoteException {
    }

    public String getCMetadataType() throws RemoteException {
        return null;
    }

    /**
     * Returns false, so callers choosing between create and update paths will treat this object as
     * existing.
     */
    public boolean isNewObject() throws RemoteException {
        return false;
    }

    /**
     * Returns 0. setState, resetState and resetStates below do not change it.
     */
    public int getState() throws RemoteException {
        return 0;
    }

    public void setState(int state) throws RemoteException {
    }

    public void resetState(int state) throws RemoteException {
    }

    /**
     * Does nothing. In particular it does not clear the two stored lists, which can only be
     * cleared by passing null to their single-argument setters.
     */
    public void resetObject() throws RemoteException {
    }

    public void resetStates() throws RemoteException {
    }

    /**
     * Returns null, and setObjectStore discards its argument, so no store is associated with this
     * object.
     */
    public MdStore getObjectStore() throws RemoteException {
        return null;
    }

    public void setObjectStore(MdStore store) throws RemoteException {
    }

    /**
     * Not added anywhere. removeElementFromChangeList and clearChangeList have nothing to act on,
     * and getChangeList returns null.
     */
    public void addElementToChangeList(CMetadata metadata) throws RemoteException {
    }

    public void removeElementFromChangeList(CMetadata metadata) throws RemoteException {
    }

    public void clearChangeList() throws RemoteException {
    }

    public Vector getChangeList() throws RemoteException {
        return null;
    }

    /**
     * Returns null rather than an empty Vector, and initializeRequiredObjects does not change
     * that.
     */
    public Vector getRequiredAssociations() throws RemoteException {
        return null;
    }

    /**
     * Returns false for every name, including null, and the name argument is not read.
     */
    public boolean isAssociationRequired(String name) throws RemoteException {
        return false;
    }

    /**
     * Returns null whether or not initializePredObjects has run.
     */
    public Vector getPredAssociations() throws RemoteException {
        return null;
    }

    /**
     * Returns false for any name, so no association is ever reported as a pred association.
     */
    public boolean isPredAssociation(String name) throws RemoteException {
        return false;
    }
}
