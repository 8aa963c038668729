/*
 * Holds a login's user id, password and name in three plain fields, with no store, remote call or
 * XML behind them. Values go in only through the one-argument setUserID, setPassword and setName,
 * and the matching getters hand them back unchanged. No other method reads or writes those fields.
 * So the state overloads, the association, XML, listener and change-list methods can be called in
 * any order without changing what the three getters return. No method body here throws the
 * declared RemoteException or MdException.
 */
package com.ralnoro.iquery.metadata.physical.inmemory.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Identity;
import com.ralnoro.metadata.remote.Login;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectListener;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.PropertyGroup;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * In-memory Login that only keeps a user id, password and name; every other
 * member is a no-op or returns a default value.
 */
public class OMALogin implements Login {
  
  /**
   * Null until setUserID(String) is called; no trimming or length check is applied, so an empty
   * string is stored and returned as empty.
   */
  private String  _userid;
  
  /**
   * Kept as the exact String passed to setPassword(String) and returned as is by getPassword; this
   * class neither transforms nor masks it.
   */
  private String  _password;
  
  /**
   * Written only by setName(String) and read only by getName; setName(String, int) and
   * setNameState leave it alone.
   */
  private String  _name;

  /**
   * Both initialize methods have empty bodies, so calling them before or after the setters changes
   * nothing; getRequiredAssociations and getPredAssociations still return null afterwards.
   */
  public void initializeRequiredObjects() throws RemoteException {
    
  }

  public void initializePredObjects() throws RemoteException {
    
  }

  /**
   * Returns the field directly: null before any setUserID(String), and after setUserID("u1") it
   * returns "u1".
   */
  public String getUserID() throws RemoteException {
    return _userid;
  }

  /**
   * Fixed at 0 whatever the setters were given, so a caller comparing this state to spot an edit
   * will not see setUserID reflected here.
   */
  public int getUserIDState() throws RemoteException {
    return 0;
  }

  /**
   * Reports 0 while setUserID accepts a value of any length, so this number is not a limit that
   * this class applies.
   */
  public int getUserIDMaxLength() throws RemoteException {
    return 0;
  }

  /**
   * Returns whatever setPassword(String) last stored, or null if it was never called;
   * setPassword(String, int) does not affect it.
   */
  public String getPassword() throws RemoteException {
    return _password;
  }

  /**
   * Like getUserIDState, stays 0 after setPassword or setPasswordState.
   */
  public int getPasswordState() throws RemoteException {
    return 0;
  }

  public int getPasswordMaxLength() throws RemoteException {
    return 0;
  }

  /**
   * Association getters return null rather than an empty list, so a caller that iterates the
   * result must check for null first.
   */
  public AssociationList getAssociatedIdentitys() throws RemoteException,
      MdException {
    return null;
  }

  public Identity getAssociatedIdentity() throws RemoteException, MdException {
    return null;
  }

  /**
   * Data sources, domains and libraries are never kept, so these return null even right after the
   * matching setter was called.
   */
  public AssociationList getDataSources() throws RemoteException, MdException {
    return null;
  }

  public AssociationList getDomains() throws RemoteException, MdException {
    return null;
  }

  public AuthenticationDomain getDomain() throws RemoteException, MdException {
    return null;
  }

  public AssociationList getLibraries() throws RemoteException, MdException {
    return null;
  }

  /**
   * The boolean overloads ignore the flag and return null, the same as their no-argument forms,
   * for true and false alike.
   */
  public AssociationList getAssociatedIdentitys(boolean state)
      throws RemoteException, MdException {
    return null;
  }

  public AssociationList getDataSources(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getDomains(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getLibraries(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  /**
   * Stores the reference as given; passing null clears the user id, so getUserID then returns
   * null.
   */
  public void setUserID(String value) throws RemoteException {
    this._userid=value;

  }

  /**
   * The two-argument form discards both value and state: setUserID("u1", s) leaves getUserID
   * unchanged. Only the one-argument form stores a value.
   */
  public void setUserID(String value, int state) throws RemoteException {

  }

  /**
   * Ignored, so getUserIDState keeps returning 0.
   */
  public void setUserIDState(int state) throws RemoteException {

  }

  /**
   * Same storage rule as setUserID(String): the reference is kept as given, and null clears the
   * password.
   */
  public void setPassword(String value) throws RemoteException {
    this._password=value;

  }

  /**
   * Discards value and state like setUserID(String, int), so the stored password is unchanged
   * after this call.
   */
  public void setPassword(String value, int state) throws RemoteException {

  }

  public void setPasswordState(int state) throws RemoteException {

  }

  /**
   * Association setters keep nothing, so a later call to the matching getter still returns null.
   */
  public void setAssociatedIdentitys(AssociationList value)
      throws RemoteException {

  }

  public void setAssociatedIdentitys(AssociationList value, int state)
      throws RemoteException {

  }

  public void setAssociatedIdentity(Identity value) throws RemoteException {

  }

  public void setDataSources(AssociationList value) throws RemoteException {

  }

  public void setDataSources(AssociationList value, int state)
      throws RemoteException {

  }

  public void setDomains(AssociationList value) throws RemoteException {

  }

  public void setDomains(AssociationList value, int state)
      throws RemoteException {

  }

  public void setDomain(AuthenticationDomain value) throws RemoteException {

  }

  public void setLibraries(AssociationList value) throws RemoteException {

  }

  public void setLibraries(AssociationList value, int state)
      throws RemoteException {

  }

  /**
   * Lock data is never held: getLockedBy is null, and isLocked stays false to match.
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
   * Change state is not tracked; both the value and its state and length report null or 0.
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
   * This run of inherited association getters all return null, and none depends on the user id,
   * password or name that were set.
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

  public AssociationList getTargetTransformations() throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getUsingPrototypes() throws RemoteException,
      MdException {
    return null;
  }

  /**
   * The single-valued links, using prototype and primary property group, return null just like the
   * list forms.
   */
  public Root getUsingPrototype() throws RemoteException, MdException {
    return null;
  }

  public AssociationList getAccessControls() throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getDocuments() throws RemoteException, MdException {
    return null;
  }

  public AssociationList getExtensions() throws RemoteException, MdException {
    return null;
  }

  public AssociationList getExternalIdentities() throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getGroups() throws RemoteException, MdException {
    return null;
  }

  public AssociationList getImplementors() throws RemoteException, MdException {
    return null;
  }

  public AssociationList getLocalizedAttributes() throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getPrimaryPropertyGroups() throws RemoteException,
      MdException {
    return null;
  }

  public PropertyGroup getPrimaryPropertyGroup() throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getProperties() throws RemoteException, MdException {
    return null;
  }

  public AssociationList getPropertySets() throws RemoteException, MdException {
    return null;
  }

  public AssociationList getResponsibleParties() throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getSourceTransformations() throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getSpecSourceTransformations() throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getSpecTargetTransformations() throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getTimestamps() throws RemoteException, MdException {
    return null;
  }

  public AssociationList getTrees() throws RemoteException, MdException {
    return null;
  }

  public AssociationList getUsedByPrototypes() throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getVariables() throws RemoteException, MdException {
    return null;
  }

  /**
   * Each boolean overload returns null for either flag value, matching its no-argument form.
   */
  public AssociationList getChanges(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getKeywords(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getNotes(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getTargetTransformations(boolean state)
      throws RemoteException, MdException {
    return null;
  }

  public AssociationList getUsingPrototypes(boolean state)
      throws RemoteException, MdException {
    return null;
  }

  public AssociationList getAccessControls(boolean state)
      throws RemoteException, MdException {
    return null;
  }

  public AssociationList getDocuments(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getExtensions(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getExternalIdentities(boolean state)
      throws RemoteException, MdException {
    return null;
  }

  public AssociationList getGroups(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getImplementors(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getLocalizedAttributes(boolean state)
      throws RemoteException, MdException {
    return null;
  }

  public AssociationList getPrimaryPropertyGroups(boolean state)
      throws RemoteException, MdException {
    return null;
  }

  public AssociationList getProperties(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getPropertySets(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getResponsibleParties(boolean state)
      throws RemoteException, MdException {
    return null;
  }

  public AssociationList getSourceTransformations(boolean state)
      throws RemoteException, MdException {
    return null;
  }

  public AssociationList getSpecSourceTransformations(boolean state)
      throws RemoteException, MdException {
    return null;
  }

  public AssociationList getSpecTargetTransformations(boolean state)
      throws RemoteException, MdException {
    return null;
  }

  public AssociationList getTimestamps(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getTrees(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  public AssociationList getUsedByPrototypes(boolean state)
      throws RemoteException, MdException {
    return null;
  }

  public AssociationList getVariables(boolean state) throws RemoteException,
      MdException {
    return null;
  }

  /**
   * Ignored along with its overloads, so getLockedBy stays null and isLocked stays false.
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

  /**
   * None of these association setters retains its list, whether or not a state is passed.
   */
  public void setChanges(AssociationList value) throws RemoteException {

  }

  public void setChanges(AssociationList value, int state)
      throws RemoteException {

  }

  public void setKeywords(AssociationList value) throws RemoteException {

  }

  public void setKeywords(AssociationList value, int state)
      throws RemoteException {

  }

  public void setNotes(AssociationList value) throws RemoteException {

  }

  public void setNotes(AssociationList value, int state)
      throws RemoteException {

  }

  public void setTargetTransformations(AssociationList value)
      throws RemoteException {

  }

  public void setTargetTransformations(AssociationList value, int state)
      throws RemoteException {

  }

  public void setUsingPrototypes(AssociationList value) throws RemoteException {

  }

  public void setUsingPrototypes(AssociationList value, int state)
      throws RemoteException {

  }

  /**
   * The single-valued setters, setUsingPrototype and setPrimaryPropertyGroup, also discard their
   * argument.
   */
  public void setUsingPrototype(Root value) throws RemoteException {

  }

  public void setAccessControls(AssociationList value) throws RemoteException {

  }

  public void setAccessControls(AssociationList value, int state)
      throws RemoteException {

  }

  public void setDocuments(AssociationList value) throws RemoteException {

  }

  public void setDocuments(AssociationList value, int state)
      throws RemoteException {

  }

  public void setExtensions(AssociationList value) throws RemoteException {

  }

  public void setExtensions(AssociationList value, int state)
      throws RemoteException {

  }

  public void setExternalIdentities(AssociationList value)
      throws RemoteException {

  }

  public void setExternalIdentities(AssociationList value, int state)
      throws RemoteException {

  }

  public void setGroups(AssociationList value) throws RemoteException {

  }

  public void setGroups(AssociationList value, int state)
      throws RemoteException {

  }

  public void setImplementors(AssociationList value) throws RemoteException {

  }

  public void setImplementors(AssociationList value, int state)
      throws RemoteException {

  }

  public void setLocalizedAttributes(AssociationList value)
      throws RemoteException {

  }

  public void setLocalizedAttributes(AssociationList value, int state)
      throws RemoteException {

  }

  public void setPrimaryPropertyGroups(AssociationList value)
      throws RemoteException {

  }

  public void setPrimaryPropertyGroups(AssociationList value, int state)
      throws RemoteException {

  }

  public void setPrimaryPropertyGroup(PropertyGroup value)
      throws RemoteException {

  }

  public void setProperties(AssociationList value) throws RemoteException {

  }

  public void setProperties(AssociationList value, int state)
      throws RemoteException {

  }

  public void setPropertySets(AssociationList value) throws RemoteException {

  }

  public void setPropertySets(AssociationList value, int state)
      throws RemoteException {

  }

  public void setResponsibleParties(AssociationList value)
      throws RemoteException {

  }

  public void setResponsibleParties(AssociationList value, int state)
      throws RemoteException {

  }

  public void setSourceTransformations(AssociationList value)
      throws RemoteException {

  }

  public void setSourceTransformations(AssociationList value, int state)
      throws RemoteException {

  }

  public void setSpecSourceTransformations(AssociationList value)
      throws RemoteException {

  }

  public void setSpecSourceTransformations(AssociationList value, int state)
      throws RemoteException {

  }

  public void setSpecTargetTransformations(AssociationList value)
      throws RemoteException {

  }

  public void setSpecTargetTransformations(AssociationList value, int state)
      throws RemoteException {

  }

  public void setTimestamps(AssociationList value) throws RemoteException {

  }

  public void setTimestamps(AssociationList value, int state)
      throws RemoteException {

  }

  public void setTrees(AssociationList value) throws RemoteException {

  }

  public void setTrees(AssociationList value, int state)
      throws RemoteException {

  }

  public void setUsedByPrototypes(AssociationList value)
      throws RemoteException {

  }

  public void setUsedByPrototypes(AssociationList value, int state)
      throws RemoteException {

  }

  public void setVariables(AssociationList value) throws RemoteException {

  }

  public void setVariables(AssociationList value, int state)
      throws RemoteException {

  }

  /**
   * XML builders return null, not an empty string; in Java, concatenating the result into a string
   * yields the text "null".
   */
  public String getUpdateSimpleSubstring() throws RemoteException {
    return null;
  }

  public String createUpdateSimpleXML() throws RemoteException {
    return null;
  }

  /**
   * The CMetadata argument and the flags are not read, so the result is null for any object,
   * including null.
   */
  public String createObjectXML(CMetadata obj) throws RemoteException {
    return null;
  }

  public String createObjectXML(CMetadata obj, boolean initial)
      throws RemoteException {
    return null;
  }

  public String createObjectRefreshXML(CMetadata obj, boolean initial,
      boolean req) throws RemoteException {
    return null;
  }

  public String createEmptyXML() throws RemoteException {
    return null;
  }

  public String closeUpdateMetadataXML(String xmlString, String tag)
      throws RemoteException {
    return null;
  }

  public String createUpdateAssociationXML() throws MdException,
      RemoteException {
    return null;
  }

  /**
   * Neither reads nor appends to the StringBuffer passed in, so its contents are the same after
   * the call.
   */
  public String createUpdateAssociationXML(CMetadata compareObj,
      StringBuffer xmlString) throws MdException, RemoteException {
    return null;
  }

  public String doCreateUpdateXML(CMetadata compareObj) throws MdException,
      RemoteException {
    return null;
  }

  /**
   * Does nothing, so values given to the setters are not sent anywhere by this call.
   */
  public void updateMetadataAll() throws MdException, RemoteException {

  }

  /**
   * Null here, and setAttrs ignores its map, so the user id, password and name are reachable only
   * through their own getters.
   */
  public Map getAttrs() throws RemoteException {
    return null;
  }

  public void setAttrs(Map hashtable) throws RemoteException {

  }

  public Map getAttrsStates() throws RemoteException {
    return null;
  }

  public Map getAssocs() throws RemoteException {
    return null;
  }

  public Map getAssocsWA() throws RemoteException {
    return null;
  }

  /**
   * The association map is not kept; getMdObjectAssociation returns null for any name.
   */
  public void setMdObjectAssociation(AssociationList assns)
      throws RemoteException {

  }

  public AssociationList getMdObjectAssociation(String asn)
      throws RemoteException, MdException {
    return null;
  }

  /**
   * No listener reference is kept, and fireMdObjectModified notifies nobody, so the setters raise
   * no events.
   */
  public void addMdObjectListener(MdObjectListener l) throws RemoteException {

  }

  public void removeMdObjectListener(MdObjectListener l)
      throws RemoteException {

  }

  public void fireMdObjectModified(MdEvent event) throws RemoteException {

  }

  /**
   * Returns null rather than an empty ArrayList.
   */
  public ArrayList getViewList() throws RemoteException {
    return null;
  }

  /**
   * Every overload returns null regardless of the association name, type or reverse flag.
   */
  public AssociationList getAssociatedObjects(String assoc)
      throws MdException, RemoteException {
    return null;
  }

  public AssociationList getAssociatedObjects(String assoc, String prop,
      boolean reverse, String assnType, CMetadata type) throws MdException,
      RemoteException {
    return null;
  }

  public AssociationList getAssociatedObjects(String assoc, String type)
      throws MdException, RemoteException {
    return null;
  }

  /**
   * Returns false without clearing any field; the user id, password and name survive it.
   */
  public boolean delete() throws RemoteException {
    return false;
  }

  /**
   * Releases nothing, and the three fields keep their values afterwards.
   */
  public void dispose() throws RemoteException {

  }

  /**
   * Reports false even after the setters changed the user id, password or name.
   */
  public boolean objectModified() throws RemoteException {
    return false;
  }

  /**
   * The original and new ids are not used, so this call has no effect.
   */
  public void updateAssnsIds(String origId, String newId)
      throws RemoteException {

  }

  /**
   * Whatever is passed to setClientSideOnlyObject is dropped, so this returns null even after that
   * call.
   */
  public Object getClientSideOnlyObject() throws RemoteException {
    return null;
  }

  public void setClientSideOnlyObject(Object clientSideOnlyData)
      throws RemoteException {

  }

  /**
   * isLocked, isCheckedOut and getChangeManagementState return fixed values, false, false and 0,
   * independent of any setter.
   */
  public boolean isLocked() throws RemoteException {
    return false;
  }

  public boolean isCheckedOut() throws RemoteException {
    return false;
  }

  public int getChangeManagementState() throws RemoteException {
    return 0;
  }

  /**
   * Repository name and import type are discarded; getChgMgtExternalIdentityImportType stays 0.
   */
  public void setChangeManagementTargetRepository(String repositoryName)
      throws RemoteException {

  }

  public void setChgMgtExternalIdentityImportType(int type)
      throws RemoteException {

  }

  public int getChgMgtExternalIdentityImportType() throws RemoteException {
    return 0;
  }

  /**
   * Stores the reference as given; null clears the name.
   */
  public void setName(String value) throws RemoteException {
    _name = value;

  }

  /**
   * Discards both value and state, so getName keeps its earlier value.
   */
  public void setName(String value, int state) throws RemoteException {

  }

  public void setNameState(int state) throws RemoteException {

  }

  /**
   * Created and updated timestamps are never stored; their getters return null and their state
   * getters return 0.
   */
  public void setMetadataCreated(String value) throws RemoteException {

  }

  public int getMetadataCreatedState() throws RemoteException {
    return 0;
  }

  public void setMetadataCreated(String value, int state)
      throws RemoteException {

  }

  public void setMetadataCreatedState(int state) throws RemoteException {

  }

  public int getMetadataUpdatedState() throws RemoteException {
    return 0;
  }

  public void setMetadataUpdated(String value) throws RemoteException {

  }

  public void setMetadataUpdated(String value, int state)
      throws RemoteException {

  }

  public void setMetadataUpdatedState(int state) throws RemoteException {

  }

  public String getMetadataCreated() throws RemoteException {
    return null;
  }

  public String getMetadataUpdated() throws RemoteException {
    return null;
  }

  /**
   * Returns the last value from setName(String), or null before any such call.
   */
  public String getName() throws RemoteException {
    return _name;
  }

  /**
   * Description setters keep nothing, so getDesc returns null and getDescState 0.
   */
  public void setDesc(String value) throws RemoteException {

  }

  public void setDesc(String value, int state) throws RemoteException {

  }

  public void setDescState(int state) throws RemoteException {

  }

  public String getDesc() throws RemoteException {
    return null;
  }

  public int getDescState() throws RemoteException {
    return 0;
  }

  /**
   * Fixed at 0 even after setName, like the user id and password states.
   */
  public int getNameState() throws RemoteException {
    return 0;
  }

  /**
   * Repository id, id and FQID are all null and their setters discard values, so two instances
   * cannot be told apart by id.
   */
  public String getRepositoryID() throws RemoteException {
    return null;
  }

  public void setFQID(String value) throws RemoteException {

  }

  public void setFQID(String value, int state) throws RemoteException {

  }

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
   * The type string is dropped, so getCMetadataType returns null after this call.
   */
  public void setCMetadataType(String value) throws RemoteException {

  }

  public String getCMetadataType() throws RemoteException {
    return null;
  }

  /**
   * isNewObject is false and getState is 0; setState and resetState do not change either.
   */
  public boolean isNewObject() throws RemoteException {
    return false;
  }

  public int getState() throws RemoteException {
    return 0;
  }

  public void setState(int state) throws RemoteException {

  }

  public void resetState(int state) throws RemoteException {

  }

  /**
   * Does not clear the user id, password or name, unlike what a reset might suggest.
   */
  public void resetObject() throws RemoteException {

  }

  public void resetStates() throws RemoteException {

  }

  /**
   * Returns null whether or not setObjectStore was called, since the store is not kept.
   */
  public MdStore getObjectStore() throws RemoteException {
    return null;
  }

  public void setObjectStore(MdStore newStore) throws RemoteException {

  }

  /**
   * The change list keeps nothing: add, remove and clear have no effect, and getChangeList returns
   * null, not an empty Vector.
   */
  public void addElementToChangeList(CMetadata obj) throws RemoteException {

  }

  public void removeElementFromChangeList(CMetadata obj)
      throws RemoteException {

  }

  public void clearChangeList() throws RemoteException {

  }

  public Vector getChangeList() throws RemoteException {
    return null;
  }

  public Vector getRequiredAssociations() throws RemoteException {
    return null;
  }

  /**
   * Returns false for any association name, including null.
   */
  public boolean isAssociationRequired(String assn) throws RemoteException {
    return false;
  }

  public Vector getPredAssociations() throws RemoteException {
    return null;
  }

  /**
   * Returns false for every name, consistent with getPredAssociations returning null.
   */
  public boolean isPredAssociation(String assn) throws RemoteException {
    return false;
  }
}
