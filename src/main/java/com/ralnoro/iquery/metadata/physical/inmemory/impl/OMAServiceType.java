/*
 * Provides a ServiceType whose only live state is a name: setName(String) stores it in _name and
 * getName returns it, while getFQID always yields the fixed text "$serviceType". Every other
 * accessor answers a constant null, 0 or false, and every other mutator, listener hook and
 * lifecycle call returns without effect. No method body throws, despite the declared
 * RemoteException and MdException. No call order is required; the name may be read before it is
 * set and then comes back null.
 */
package com.ralnoro.iquery.metadata.physical.inmemory.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectListener;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.PropertyGroup;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServiceType;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * Each instance holds only its own name, so two instances never share state; everything else a
 * caller reads back is the same constant for every instance.
 */
public class OMAServiceType implements ServiceType{
	
	/**
	 * Starts as null and changes only through the single-argument setName; no other method reads
	 * or writes it except getName.
	 */
	private String _name;
	
	/**
	 * Both initializers return at once, so getRequiredAssociations and getPredAssociations still
	 * return null after either has run.
	 */
	public void initializeRequiredObjects() throws RemoteException{};
	public void initializePredObjects() throws RemoteException{};
	/**
	 * The interface name reads back as null with state 0 and maximum length 0, whatever was passed
	 * to the setters further down.
	 */
	public String getInterfaceName() throws RemoteException{return null;};
	public int getInterfaceNameState() throws RemoteException{return 0;};
	public int getInterfaceNameMaxLength() throws RemoteException{return 0;};
	public String getClassIdentifier() throws RemoteException{return null;};
	public int getClassIdentifierState() throws RemoteException{return 0;};
	public int getClassIdentifierMaxLength() throws RemoteException{return 0;};
	/**
	 * Both overloads return null whatever the flag, so a caller that walks the deployed components
	 * must check for null before iterating.
	 */
	public AssociationList getDeployedComponents() throws RemoteException,
	MdException{return null;};
	public AssociationList getDeployedComponents(boolean flag)
			throws RemoteException, MdException{return null;};
	/**
	 * Setting the interface name, with or without a state, records nothing: a following
	 * getInterfaceName still gives null and getInterfaceNameState still 0.
	 */
	public void setInterfaceName(String value) throws RemoteException{};
	public void setInterfaceName(String value, int state) throws RemoteException{};
	public void setInterfaceNameState(int state) throws RemoteException{};
	/**
	 * The class identifier works the same way; value and state are dropped, and getClassIdentifier
	 * keeps returning null.
	 */
	public void setClassIdentifier(String value) throws RemoteException{};
	public void setClassIdentifier(String value, int state)
			throws RemoteException{};
	public void setClassIdentifierState(int state) throws RemoteException{};
	/**
	 * The list is not kept, so later changes the caller makes to it have no effect here, and
	 * getDeployedComponents still returns null.
	 */
	public void setDeployedComponents(AssociationList list)
			throws RemoteException{};
	public void setDeployedComponents(AssociationList list, int state)
			throws RemoteException{};
	/**
	 * Lock owner and change state read as null with state and length 0; isLocked stays false
	 * regardless of what setLockedBy received.
	 */
	public String getLockedBy() throws RemoteException{return null;};
	public int getLockedByState() throws RemoteException{return 0;};
	public int getLockedByMaxLength() throws RemoteException{return 0;};
	public String getChangeState() throws RemoteException{return null;};
	public int getChangeStateState() throws RemoteException{return 0;};
	public int getChangeStateMaxLength() throws RemoteException{return 0;};
	/**
	 * Each association getter without a flag returns null rather than an empty list; the boolean
	 * overloads further down give the same null.
	 */
	public AssociationList getChanges() throws RemoteException, MdException{return null;};
	public AssociationList getKeywords() throws RemoteException, MdException{return null;};
	public AssociationList getNotes() throws RemoteException, MdException{return null;};
	public AssociationList getTargetTransformations() throws RemoteException,
	MdException{return null;};
	public AssociationList getUsingPrototypes() throws RemoteException,
	MdException{return null;};
	/**
	 * getUsingPrototype returns null even after setUsingPrototype, since that setter drops its
	 * Root.
	 */
	public Root getUsingPrototype() throws RemoteException, MdException{return null;};
	public AssociationList getAccessControls() throws RemoteException,
	MdException{return null;};
	public AssociationList getDocuments() throws RemoteException, MdException{return null;};
	public AssociationList getExtensions() throws RemoteException, MdException{return null;};
	public AssociationList getExternalIdentities() throws RemoteException,
	MdException{return null;};
	public AssociationList getGroups() throws RemoteException, MdException{return null;};
	public AssociationList getImplementors() throws RemoteException, MdException{return null;};
	public AssociationList getLocalizedAttributes() throws RemoteException,
	MdException{return null;};
	public AssociationList getPrimaryPropertyGroups() throws RemoteException,
	MdException{return null;};
	/**
	 * Returns null even after setPrimaryPropertyGroup was called with a group, because the setter
	 * keeps nothing.
	 */
	public PropertyGroup getPrimaryPropertyGroup() throws RemoteException,
	MdException{return null;};
	public AssociationList getProperties() throws RemoteException, MdException{return null;};
	public AssociationList getPropertySets() throws RemoteException, MdException{return null;};
	public AssociationList getResponsibleParties() throws RemoteException,
	MdException{return null;};
	public AssociationList getSourceTransformations() throws RemoteException,
	MdException{return null;};
	public AssociationList getSpecSourceTransformations()
			throws RemoteException, MdException{return null;};
	public AssociationList getSpecTargetTransformations()
			throws RemoteException, MdException{return null;};
	public AssociationList getTimestamps() throws RemoteException, MdException{return null;};
	public AssociationList getTrees() throws RemoteException, MdException{return null;};
	public AssociationList getUsedByPrototypes() throws RemoteException,
	MdException{return null;};
	public AssociationList getVariables() throws RemoteException, MdException{return null;};
	/**
	 * The flag is never read: calling any of these with true or with false gives the same null as
	 * the overload without it.
	 */
	public AssociationList getChanges(boolean flag) throws RemoteException,
	MdException{return null;};
	public AssociationList getKeywords(boolean flag) throws RemoteException,
	MdException{return null;};
	public AssociationList getNotes(boolean flag) throws RemoteException,
	MdException{return null;};
	public AssociationList getTargetTransformations(boolean flag)
			throws RemoteException, MdException{return null;};
	public AssociationList getUsingPrototypes(boolean flag)
			throws RemoteException, MdException{return null;};
	public AssociationList getAccessControls(boolean flag)
			throws RemoteException, MdException{return null;};
	public AssociationList getDocuments(boolean flag) throws RemoteException,
	MdException{return null;};
	public AssociationList getExtensions(boolean flag) throws RemoteException,
	MdException{return null;};
	public AssociationList getExternalIdentities(boolean flag)
			throws RemoteException, MdException{return null;};
	public AssociationList getGroups(boolean flag) throws RemoteException,
	MdException{return null;};
	public AssociationList getImplementors(boolean flag)
			throws RemoteException, MdException{return null;};
	public AssociationList getLocalizedAttributes(boolean flag)
			throws RemoteException, MdException{return null;};
	public AssociationList getPrimaryPropertyGroups(boolean flag)
			throws RemoteException, MdException{return null;};
	public AssociationList getProperties(boolean flag) throws RemoteException,
	MdException{return null;};
	public AssociationList getPropertySets(boolean flag)
			throws RemoteException, MdException{return null;};
	public AssociationList getResponsibleParties(boolean flag)
			throws RemoteException, MdException{return null;};
	public AssociationList getSourceTransformations(boolean flag)
			throws RemoteException, MdException{return null;};
	public AssociationList getSpecSourceTransformations(boolean flag)
			throws RemoteException, MdException{return null;};
	public AssociationList getSpecTargetTransformations(boolean flag)
			throws RemoteException, MdException{return null;};
	public AssociationList getTimestamps(boolean flag) throws RemoteException,
	MdException{return null;};
	public AssociationList getTrees(boolean flag) throws RemoteException,
	MdException{return null;};
	public AssociationList getUsedByPrototypes(boolean flag)
			throws RemoteException, MdException{return null;};
	public AssociationList getVariables(boolean flag) throws RemoteException,
	MdException{return null;};
	/**
	 * Setting the lock owner or change state, with or without a state, is discarded; getLockedBy
	 * and getChangeState still return null.
	 */
	public void setLockedBy(String value) throws RemoteException{};
	public void setLockedBy(String value, int state) throws RemoteException{};
	public void setLockedByState(int state) throws RemoteException{};
	public void setChangeState(String value) throws RemoteException{};
	public void setChangeState(String value, int state) throws RemoteException{};
	public void setChangeStateState(int state) throws RemoteException{};
	/**
	 * Every association setter, with or without a state, discards the list; for example
	 * setKeywords(list) followed by getKeywords() gives null.
	 */
	public void setChanges(AssociationList list) throws RemoteException{};
	public void setChanges(AssociationList list, int state)
			throws RemoteException{};
	public void setKeywords(AssociationList list) throws RemoteException{};
	public void setKeywords(AssociationList list, int state)
			throws RemoteException{};
	public void setNotes(AssociationList list) throws RemoteException{};
	public void setNotes(AssociationList list, int state) throws RemoteException{};
	public void setTargetTransformations(AssociationList list)
			throws RemoteException{};
	public void setTargetTransformations(AssociationList list, int state)
			throws RemoteException{};
	public void setUsingPrototypes(AssociationList list)
			throws RemoteException{};
	public void setUsingPrototypes(AssociationList list, int state)
			throws RemoteException{};
	public void setUsingPrototype(Root root) throws RemoteException{};
	public void setAccessControls(AssociationList list)
			throws RemoteException{};
	public void setAccessControls(AssociationList list, int state)
			throws RemoteException{};
	public void setDocuments(AssociationList list) throws RemoteException{};
	public void setDocuments(AssociationList list, int state)
			throws RemoteException{};
	public void setExtensions(AssociationList list) throws RemoteException{};
	public void setExtensions(AssociationList list, int state)
			throws RemoteException{};
	public void setExternalIdentities(AssociationList list)
			throws RemoteException{};
	public void setExternalIdentities(AssociationList list, int state)
			throws RemoteException{};
	public void setGroups(AssociationList list) throws RemoteException{};
	public void setGroups(AssociationList list, int state) throws RemoteException{};
	public void setImplementors(AssociationList list) throws RemoteException{};
	public void setImplementors(AssociationList list, int state)
			throws RemoteException{};
	public void setLocalizedAttributes(AssociationList list)
			throws RemoteException{};
	public void setLocalizedAttributes(AssociationList list, int state)
			throws RemoteException{};
	public void setPrimaryPropertyGroups(AssociationList list)
			throws RemoteException{};
	public void setPrimaryPropertyGroups(AssociationList list, int state)
			throws RemoteException{};
	/**
	 * The group is not stored, so getPrimaryPropertyGroup and getPrimaryPropertyGroups still
	 * return null.
	 */
	public void setPrimaryPropertyGroup(PropertyGroup group)
			throws RemoteException{};
	public void setProperties(AssociationList list) throws RemoteException{};
	public void setProperties(AssociationList list, int state)
			throws RemoteException{};
	public void setPropertySets(AssociationList list) throws RemoteException{};
	public void setPropertySets(AssociationList list, int state)
			throws RemoteException{};
	public void setResponsibleParties(AssociationList list)
			throws RemoteException{};
	public void setResponsibleParties(AssociationList list, int state)
			throws RemoteException{};
	public void setSourceTransformations(AssociationList list)
			throws RemoteException{};
	public void setSourceTransformations(AssociationList list, int state)
			throws RemoteException{};
	public void setSpecSourceTransformations(AssociationList list)
			throws RemoteException{};
	public void setSpecSourceTransformations(AssociationList list, int state)
			throws RemoteException{};
	public void setSpecTargetTransformations(AssociationList list)
			throws RemoteException{};
	public void setSpecTargetTransformations(AssociationList list, int state)
			throws RemoteException{};
	public void setTimestamps(AssociationList list) throws RemoteException{};
	public void setTimestamps(AssociationList list, int state)
			throws RemoteException{};
	public void setTrees(AssociationList list) throws RemoteException{};
	public void setTrees(AssociationList list, int state) throws RemoteException{};
	public void setUsedByPrototypes(AssociationList list)
			throws RemoteException{};
	public void setUsedByPrototypes(AssociationList list, int state)
			throws RemoteException{};
	public void setVariables(AssociationList list) throws RemoteException{};
	public void setVariables(AssociationList list, int state)
			throws RemoteException{};
	/**
	 * Every XML builder returns null for any input, including createEmptyXML; Java string
	 * concatenation would turn such a result into the four letters null.
	 */
	public String getUpdateSimpleSubstring() throws RemoteException{return null;};
	public String createUpdateSimpleXML() throws RemoteException{return null;};
	public String createObjectXML(CMetadata metadata) throws RemoteException{return null;};
	public String createObjectXML(CMetadata metadata, boolean flag)
			throws RemoteException{return null;};
	public String createObjectRefreshXML(CMetadata metadata, boolean flag1,
			boolean flag2) throws RemoteException{return null;};
	public String createEmptyXML() throws RemoteException{return null;};
	/**
	 * Neither argument is read; the two strings are not joined, and the result is null.
	 */
	public String closeUpdateMetadataXML(String first, String second)
			throws RemoteException {return null;}
	public String createUpdateAssociationXML() throws MdException,
	RemoteException{return null;}
	/**
	 * The buffer is left exactly as the caller passed it, and the metadata argument is not
	 * consulted.
	 */
	public String createUpdateAssociationXML(CMetadata metadata, StringBuffer buffer)
			throws MdException, RemoteException{return null;}
	public String doCreateUpdateXML(CMetadata metadata) throws MdException,
	RemoteException{return null;}
	/**
	 * Returns without doing any work and throws nothing, so a caller cannot tell from this call
	 * whether anything was written.
	 */
	public void updateMetadataAll() throws MdException, RemoteException{}
	/**
	 * The attribute and association maps come back as null, not as empty maps; setAttrs keeps
	 * nothing, so getAttrs stays null after it.
	 */
	public Map getAttrs() throws RemoteException{return null;}
	public void setAttrs(Map attrs) throws RemoteException{}
	public Map getAttrsStates() throws RemoteException{return null;}
	public Map getAssocs() throws RemoteException{return null;}
	public Map getAssocsWA() throws RemoteException{return null;}
	public void setMdObjectAssociation(AssociationList list)
			throws RemoteException{return;}
	public AssociationList getMdObjectAssociation(String name)
			throws RemoteException, MdException{return null;}
	/**
	 * Listeners are not recorded, so fireMdObjectModified notifies nobody, even a listener added
	 * just before the event.
	 */
	public void addMdObjectListener(MdObjectListener listener)
			throws RemoteException{return;}
	public void removeMdObjectListener(MdObjectListener listener)
			throws RemoteException{return;}
	public void fireMdObjectModified(MdEvent event) throws RemoteException{return;}
	public ArrayList getViewList() throws RemoteException{return null;}
	/**
	 * All three lookups return null for any association name, type, flag, template or metadata,
	 * including null arguments.
	 */
	public AssociationList getAssociatedObjects(String association)
			throws MdException, RemoteException{return null;}
	public AssociationList getAssociatedObjects(String association, String type,
			boolean flag, String template, CMetadata metadata) throws MdException,
	RemoteException{return null;}
	public AssociationList getAssociatedObjects(String association, String type)
			throws MdException, RemoteException{return null;}
	/**
	 * delete reports false and removes nothing; dispose does nothing, and the object remains
	 * usable afterwards with its name intact.
	 */
	public boolean delete() throws RemoteException{return false;}
	public void dispose() throws RemoteException{}
	/**
	 * Reports false even after setName has changed _name, so name changes are not seen as
	 * modifications.
	 */
	public boolean objectModified() throws RemoteException{return false;}
	/**
	 * No association ids are rewritten; both id arguments are ignored.
	 */
	public void updateAssnsIds(String oldId, String newId)
			throws RemoteException{}
	/**
	 * The client-side object is not kept, so getClientSideOnlyObject returns null right after
	 * setClientSideOnlyObject.
	 */
	public Object getClientSideOnlyObject() throws RemoteException{return null;}
	public void setClientSideOnlyObject(Object object) throws RemoteException{return;}
	/**
	 * Lock and checkout always report false and the change management state 0; the repository and
	 * import-type setters do not change these.
	 */
	public boolean isLocked() throws RemoteException{return false;}
	public boolean isCheckedOut() throws RemoteException{return false;}
	public int getChangeManagementState() throws RemoteException{return 0;}
	public void setChangeManagementTargetRepository(String repository)
			throws RemoteException{return;}
	public void setChgMgtExternalIdentityImportType(int type)
			throws RemoteException{return;}
	public int getChgMgtExternalIdentityImportType() throws RemoteException{return 0;}
	/**
	 * The only writer of _name; a null argument is stored as given, and getName then returns null.
	 */
	public void setName(String name) throws RemoteException{_name = name;}
	/**
	 * Neither the two-argument setName nor setNameState touches _name, so setName("a", s) leaves
	 * the earlier name in place; getNameState stays 0.
	 */
	public void setName(String name, int state) throws RemoteException{}
	public void setNameState(int state) throws RemoteException{}
	/**
	 * Created and updated timestamps and their states are dropped; their getters keep returning
	 * null and 0.
	 */
	public void setMetadataCreated(String value) throws RemoteException{}
	public int getMetadataCreatedState() throws RemoteException{return 0;}
	public void setMetadataCreated(String value, int state) throws RemoteException{return;}
	public void setMetadataCreatedState(int state) throws RemoteException{return;}
	public int getMetadataUpdatedState() throws RemoteException{return 0;}
	public void setMetadataUpdated(String value) throws RemoteException{return;}
	public void setMetadataUpdated(String value, int state)
			throws RemoteException{return;}
	public void setMetadataUpdatedState(int state) throws RemoteException{return;}
	public String getMetadataCreated() throws RemoteException{return null;}
	public String getMetadataUpdated() throws RemoteException{return null;}
	/**
	 * Returns _name as last set through setName(String), or null if that was never called.
	 */
	public String getName() throws RemoteException{return _name;}
	/**
	 * The description and its state are not stored; getDesc stays null and getDescState 0.
	 */
	public void setDesc(String value) throws RemoteException{return;}
	public void setDesc(String value, int state) throws RemoteException{return;}
	public void setDescState(int state) throws RemoteException{return;}
	public String getDesc() throws RemoteException{return null;}
	public int getDescState() throws RemoteException{return 0;}
	public int getNameState() throws RemoteException{return 0;}
	public String getRepositoryID() throws RemoteException{return null;}
	/**
	 * Both setFQID overloads ignore their arguments, so getFQID keeps its fixed value.
	 */
	public void setFQID(String id) throws RemoteException{return;}
	public void setFQID(String id, int state) throws RemoteException{return;}
	/**
	 * getId is null and the id setters discard input; getRepositoryID is null as well.
	 */
	public String getId() throws RemoteException{return null;}
	public void setId(String id) throws RemoteException{return;}
	public void setId(String id, int state) throws RemoteException{return;}
	public void setIdState(int state) throws RemoteException{return;}
	public int getIdState() throws RemoteException{return 0;}
	/**
	 * Joins "$" and "serviceType" into "$serviceType", the same for every instance; after
	 * setName("x") or setFQID("y") the result is still "$serviceType", so it does not depend on
	 * the name or id.
	 */
	public String getFQID() throws RemoteException{
		return "$"+"serviceType";
	}
	/**
	 * The metadata type is not kept; getCMetadataType returns null after any setCMetadataType.
	 */
	public void setCMetadataType(String type) throws RemoteException{return;}
	public String getCMetadataType() throws RemoteException{return null;}
	/**
	 * isNewObject is false and getState is 0; setState and the reset calls do nothing, so the
	 * state stays 0 whatever is passed.
	 */
	public boolean isNewObject() throws RemoteException{return false;}
	public int getState() throws RemoteException{return 0;}
	public void setState(int state) throws RemoteException{return;}
	public void resetState(int state) throws RemoteException{return;}
	public void resetObject() throws RemoteException{return;}
	public void resetStates() throws RemoteException{return;}
	/**
	 * getObjectStore returns null even after setObjectStore, since the store is not kept.
	 */
	public MdStore getObjectStore() throws RemoteException{return null;}
	public void setObjectStore(MdStore store) throws RemoteException{return;}
	/**
	 * The change list is never populated: add, remove and clear have no effect, and getChangeList
	 * returns null rather than an empty Vector.
	 */
	public void addElementToChangeList(CMetadata metadata) throws RemoteException{return;}
	public void removeElementFromChangeList(CMetadata metadata)
			throws RemoteException{return;}
	public void clearChangeList() throws RemoteException{return;}
	public Vector getChangeList() throws RemoteException{return null;}
	/**
	 * Required and predecessor associations come back as null vectors, and both checks answer
	 * false for any name, including null.
	 */
	public Vector getRequiredAssociations() throws RemoteException{return null;}
	public boolean isAssociationRequired(String name) throws RemoteException{return false;}
	public Vector getPredAssociations() throws RemoteException{return null;}
	public boolean isPredAssociation(String name) throws RemoteException{return false;}

}
