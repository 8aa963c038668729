/*
 * Holds a domain name and a list of logins in plain fields behind the AuthenticationDomain remote
 * interface. Only setName(String) with getName, and setLogins(AssociationList) with both getLogins
 * overloads, share state. Every other member returns null, 0 or false, or returns at once. No call
 * order is needed: a getter called before its setter yields null. The fields are neither volatile
 * nor guarded, so a value set on one thread is seen on another only through ordering the caller
 * provides.
 */
package com.ralnoro.iquery.metadata.physical.inmemory.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.CMetadata;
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
 * In-memory AuthenticationDomain that only keeps a name and its logins.
 * All other members do nothing and return empty defaults.
 */

public class OMAAuthenticationDomain implements AuthenticationDomain
{
	/**
	 * Written only by setName(String) and read only by getName. It starts null, and setName(null)
	 * returns it to null. The two-argument setName and setNameState leave it as it was.
	 */
	private String _name;
	/**
	 * Holds the exact reference passed to setLogins(AssociationList), with no copy made here, so
	 * later changes the caller makes to that list show through getLogins. The explicit null
	 * matches the Java default, so both getLogins overloads return null until a list is set.
	 */
	private AssociationList _logins=null;

    /**
     * Returns at once, so a caller that runs this before use finds _name and _logins unchanged.
     */
    public void initializeRequiredObjects( ) throws java.rmi.RemoteException {}

    /**
     * Like initializeRequiredObjects, this touches neither field.
     */
    public void initializePredObjects( ) throws java.rmi.RemoteException {}

    /**
     * Returns null rather than an empty list, so code that iterates the result must test for null
     * first.
     */
    public AssociationList getConnections(  )
            throws java.rmi.RemoteException, MdException
    {return null;}


    /** 
        * A Metadata Object's Logins.
        * 
        * @return The Metadata Object's Logins.
        *
        * @see com.ralnoro.metadata.remote.AuthenticationDomain
        */



    public AssociationList getLogins(  )
            throws java.rmi.RemoteException, MdException
    {return _logins;}

    /**
     * The flag is not read, and the result is null exactly as in the no-argument form.
     */
    public AssociationList getConnections( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}


    /** 
        * A Metadata Object's Logins.
        * 
        * @return The Metadata Object's Logins.
        *
        * @see com.ralnoro.metadata.remote.AuthenticationDomain
        */



    public AssociationList getLogins( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return _logins;}

    /**
     * The list is not kept, so a later getConnections still returns null.
     */
    public void setConnections( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    /**
     * Both the list and iState are discarded.
     */
    public void setConnections( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}


    /** 
        * A Metadata Object's Logins.
        * 
        * @param  assnList A Metadata Object's Logins.
        *
        * @see com.ralnoro.metadata.remote.AuthenticationDomain
        */



    public void setLogins( AssociationList assnList )
            throws java.rmi.RemoteException
    {
        // Stores the caller's reference directly. Passing null clears the logins, so both
        // getLogins overloads return null again.
        _logins=assnList;
    }

    /**
     * This overload does not assign _logins. A list passed here with a state value is dropped, and
     * getLogins keeps returning whatever the one-argument form last stored.
     */
    public void setLogins( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    /**
     * No lock holder is tracked. The result is null, which agrees with isLocked returning false.
     */
    public String getLockedBy(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * Returns 0, the same value every *State getter in this class gives.
     */
    public int getLockedByState(  )
            throws java.rmi.RemoteException
    {return 0;}

    /**
     * Reports 0 as the maximum length. No length is enforced anywhere here, including on the name
     * stored by setName.
     */
    public int getLockedByMaxLength(  )
            throws java.rmi.RemoteException
    {return 0;}

    /**
     * No change state is kept, so this returns null while getChangeStateState returns 0.
     */
    public String getChangeState(  )
            throws java.rmi.RemoteException
    {return null;}

    public int getChangeStateState(  )
            throws java.rmi.RemoteException
    {return 0;}

    public int getChangeStateMaxLength(  )
            throws java.rmi.RemoteException
    {return 0;}

    /**
     * From here through getVariables, every association getter returns null whatever the
     * association. Only getLogins reads a field.
     */
    public AssociationList getChanges(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getKeywords(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getNotes(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getTargetTransformations(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getUsingPrototypes(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    /**
     * The single-prototype form returns null, like the list form above it.
     */
    public Root getUsingPrototype(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getAccessControls(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getDocuments(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getExtensions(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getExternalIdentities(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getGroups(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getImplementors(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getLocalizedAttributes(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getPrimaryPropertyGroups(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    /**
     * Returns null, and setPrimaryPropertyGroup below does not change that.
     */
    public PropertyGroup getPrimaryPropertyGroup(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getProperties(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getPropertySets(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getResponsibleParties(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getSourceTransformations(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getSpecSourceTransformations(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getSpecTargetTransformations(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getTimestamps(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getTrees(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getUsedByPrototypes(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getVariables(  )
            throws java.rmi.RemoteException, MdException
    {return null;}

    /**
     * From here through getVariables(boolean), each overload ignores bLoadAssociatedObject and
     * returns null, matching its no-argument counterpart.
     */
    public AssociationList getChanges( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getKeywords( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getNotes( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getTargetTransformations( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getUsingPrototypes( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getAccessControls( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getDocuments( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getExtensions( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getExternalIdentities( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getGroups( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getImplementors( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getLocalizedAttributes( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getPrimaryPropertyGroups( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getProperties( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getPropertySets( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getResponsibleParties( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getSourceTransformations( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getSpecSourceTransformations( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getSpecTargetTransformations( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getTimestamps( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getTrees( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getUsedByPrototypes( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    public AssociationList getVariables( boolean bLoadAssociatedObject )
            throws java.rmi.RemoteException, MdException
    {return null;}

    /**
     * Locking setters record nothing, so after this call getLockedBy is still null and isLocked
     * still false.
     */
    public void setLockedBy( String sLockedBy )
            throws java.rmi.RemoteException
    {}

    public void setLockedBy( String sLockedBy, int iState )
            throws java.rmi.RemoteException
    {}

    /**
     * The state value is not kept; getLockedByState stays 0.
     */
    public void setLockedByState( int iState )
            throws java.rmi.RemoteException
    {}

    /**
     * The change state is discarded, so getChangeState still returns null.
     */
    public void setChangeState( String sChangeState )
            throws java.rmi.RemoteException
    {}

    public void setChangeState( String sChangeState, int iState )
            throws java.rmi.RemoteException
    {}

    public void setChangeStateState( int iState )
            throws java.rmi.RemoteException
    {}

    /**
     * From here through setVariables, each setter discards both the list and any iState. Of the
     * association setters, only setLogins(AssociationList) keeps a value.
     */
    public void setChanges( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setChanges( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setKeywords( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setKeywords( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setNotes( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setNotes( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setTargetTransformations( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setTargetTransformations( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setUsingPrototypes( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setUsingPrototypes( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    /**
     * The prototype is not stored; getUsingPrototype still returns null.
     */
    public void setUsingPrototype( Root rObject )
            throws java.rmi.RemoteException
    {}

    public void setAccessControls( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setAccessControls( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setDocuments( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setDocuments( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setExtensions( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setExtensions( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setExternalIdentities( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setExternalIdentities( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setGroups( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setGroups( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setImplementors( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setImplementors( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setLocalizedAttributes( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setLocalizedAttributes( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setPrimaryPropertyGroups( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setPrimaryPropertyGroups( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    /**
     * The group is not stored; getPrimaryPropertyGroup still returns null.
     */
    public void setPrimaryPropertyGroup( PropertyGroup propertyGroup )
            throws java.rmi.RemoteException
    {}

    public void setProperties( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setProperties( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setPropertySets( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setPropertySets( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setResponsibleParties( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setResponsibleParties( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setSourceTransformations( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setSourceTransformations( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setSpecSourceTransformations( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setSpecSourceTransformations( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setSpecTargetTransformations( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setSpecTargetTransformations( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setTimestamps( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setTimestamps( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setTrees( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setTrees( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setUsedByPrototypes( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setUsedByPrototypes( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    public void setVariables( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    public void setVariables( AssociationList assnList, int iState )
            throws java.rmi.RemoteException
    {}

    /**
     * No XML is built. Each XML-producing method from here on returns null, not an empty string,
     * so callers that concatenate results must handle null.
     */
    public String getUpdateSimpleSubstring(  )
            throws java.rmi.RemoteException
    {return null;}

    public String createUpdateSimpleXML(  )
            throws java.rmi.RemoteException
    {return null;}

    public String createObjectXML( CMetadata metadata )
            throws java.rmi.RemoteException
    {return null;}

    public String createObjectXML( CMetadata metadata, boolean bFlag )
            throws java.rmi.RemoteException
    {return null;}

    public String createObjectRefreshXML( CMetadata metadata, boolean bFlag, boolean bFlag2 )
            throws java.rmi.RemoteException
    {return null;}

    public String createEmptyXML(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * Neither argument is read, and the result is null for any id and type.
     */
    public String closeUpdateMetadataXML( String oId, String cMetadataType )
            throws java.rmi.RemoteException
    {return null;}

    public String createUpdateAssociationXML(  )
            throws MdException, RemoteException
    {return null;}

    /**
     * The StringBuffer is not written to, so its contents stay as the caller left them.
     */
    public String createUpdateAssociationXML( CMetadata cLast, StringBuffer sb )
            throws MdException, RemoteException
    {return null;}

    public String doCreateUpdateXML( CMetadata cLast )
            throws MdException, RemoteException
    {return null;}

    /**
     * Nothing is sent to any store. The name and logins live only in this object's fields.
     */
    public void updateMetadataAll(  )
            throws MdException, RemoteException
    {}

    /**
     * Returns null; the stored name and logins are not exposed through any attribute map.
     */
    public Map getAttrs(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * The map is not read, so a name inside it does not reach _name. Only setName(String) changes
     * the name.
     */
    public void setAttrs( Map attrs )
            throws java.rmi.RemoteException
    {}

    public Map getAttrsStates(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * Returns null; the login list is reachable only through getLogins, not through this map or
     * getAssocsWA.
     */
    public Map getAssocs(  )
            throws java.rmi.RemoteException
    {return null;}

    public Map getAssocsWA(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * This does not replace _logins; only setLogins(AssociationList) does.
     */
    public void setMdObjectAssociation( AssociationList assnList )
            throws java.rmi.RemoteException
    {}

    /**
     * Returns null for every association name, including the one for logins. Code that needs the
     * stored list must call getLogins.
     */
    public AssociationList getMdObjectAssociation( String sAssociationName )
            throws java.rmi.RemoteException, MdException
    {return null;}

    /**
     * Listeners are not registered. fireMdObjectModified therefore reaches no one, and setName and
     * setLogins fire no events.
     */
    public void addMdObjectListener( MdObjectListener obj )
            throws java.rmi.RemoteException
    {}

    public void removeMdObjectListener( MdObjectListener obj )
            throws java.rmi.RemoteException
    {}

    /**
     * The event is not delivered anywhere; the method returns without using evt.
     */
    public void fireMdObjectModified( MdEvent evt )
            throws java.rmi.RemoteException
    {}

    /**
     * Returns null rather than an empty ArrayList.
     */
    public ArrayList getViewList(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * All three getAssociatedObjects overloads return null whatever names, ids or flags are
     * passed.
     */
    public AssociationList getAssociatedObjects( String sAssociationName )
            throws MdException, RemoteException
    {return null;}

    public AssociationList getAssociatedObjects( String assocId, String objId, boolean bFlag, String role, CMetadata cType )
            throws MdException, RemoteException
    {return null;}

    public AssociationList getAssociatedObjects( String name, String oId )
            throws MdException, RemoteException
    {return null;}

    /**
     * Returns false and leaves both fields set, so the object still answers getName and getLogins
     * afterwards.
     */
    public boolean delete(  )
            throws java.rmi.RemoteException
    {return false;}

    /**
     * Releases nothing and clears neither field; the object can still be used after this call.
     */
    public void dispose(  )
            throws java.rmi.RemoteException
    {}

    /**
     * Returns false even after setName or setLogins, because changes to the two fields are not
     * tracked.
     */
    public boolean objectModified(  )
            throws java.rmi.RemoteException
    {return false;}

    /**
     * Association ids are not rewritten; the stored login list is left exactly as it was passed
     * in.
     */
    public void updateAssnsIds( String sTempId, String sId )
            throws java.rmi.RemoteException
    {}

    public Object getClientSideOnlyObject(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * The object is not held, so getClientSideOnlyObject returns null even right after this call.
     */
    public void setClientSideOnlyObject( Object obj )
            throws java.rmi.RemoteException
    {}

    /**
     * Always false, regardless of any setLockedBy call.
     */
    public boolean isLocked(  )
            throws java.rmi.RemoteException
    {return false;}

    public boolean isCheckedOut(  )
            throws java.rmi.RemoteException
    {return false;}

    /**
     * Returns 0, like the other state getters here.
     */
    public int getChangeManagementState(  )
            throws java.rmi.RemoteException
    {return 0;}

    public void setChangeManagementTargetRepository( String sTargetId )
            throws java.rmi.RemoteException
    {}

    /**
     * The import type is discarded, so getChgMgtExternalIdentityImportType returns 0 after any
     * call.
     */
    public void setChgMgtExternalIdentityImportType( int iType )
            throws java.rmi.RemoteException
    {}

    public int getChgMgtExternalIdentityImportType(  )
            throws java.rmi.RemoteException
    {return 0;}


    /** 
        * 
        * @return A CMetadata's Name.
        *
        * @see com.ralnoro.metadata.remote.CMetadata
        */



    public String getName(  )
            throws java.rmi.RemoteException
    {return _name;}



    /** 
        * A CMetadata's Name.
        * 
        * @param  sName A CMetadata's Name.
        *
        * @see com.ralnoro.metadata.remote.CMetadata
        */


	
    public void setName( String sName )
            throws java.rmi.RemoteException
    {
        // Replaces the name with the given reference, null included. There is no length check and
        // no state update.
        _name=sName;
    }

    /**
     * Both name and state are dropped, and _name keeps its previous value. Code that needs the
     * name stored must call the one-argument form.
     */
    public void setName( String sName, int iState )
            throws java.rmi.RemoteException
    {}

    /**
     * getNameState still returns 0 after this call.
     */
    public void setNameState( int iState )
            throws java.rmi.RemoteException
    {}

    /**
     * The creation value is not kept; getMetadataCreated returns null.
     */
    public void setMetadataCreated( String sMetadataCreated )
            throws java.rmi.RemoteException
    {}

    public int getMetadataCreatedState(  )
            throws java.rmi.RemoteException
    {return 0;}

    public void setMetadataCreated( String sMetadataCreated, int iState )
            throws java.rmi.RemoteException
    {}

    public void setMetadataCreatedState( int iState )
            throws java.rmi.RemoteException
    {}

    public int getMetadataUpdatedState(  )
            throws java.rmi.RemoteException
    {return 0;}

    /**
     * The update value is not kept; getMetadataUpdated returns null.
     */
    public void setMetadataUpdated( String sMetadataUpdated )
            throws java.rmi.RemoteException
    {}

    public void setMetadataUpdated( String sMetadataUpdated, int iState )
            throws java.rmi.RemoteException
    {}

    public void setMetadataUpdatedState( int iState )
            throws java.rmi.RemoteException
    {}

    public String getMetadataCreated(  )
            throws java.rmi.RemoteException
    {return null;}

    public String getMetadataUpdated(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * The description is discarded, so getDesc returns null whatever was passed.
     */
    public void setDesc( String sDesc )
            throws java.rmi.RemoteException
    {}

    public void setDesc( String sDesc, int iState )
            throws java.rmi.RemoteException
    {}

    public void setDescState( int iState )
            throws java.rmi.RemoteException
    {}

    public String getDesc(  )
            throws java.rmi.RemoteException
    {return null;}

    public int getDescState(  )
            throws java.rmi.RemoteException
    {return 0;}

    /**
     * Returns 0 even after setName has stored a name.
     */
    public int getNameState(  )
            throws java.rmi.RemoteException
    {return 0;}

    /**
     * No repository is associated, so the result is null.
     */
    public String getRepositoryID(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * The FQID is discarded, so getFQID returns null after this call.
     */
    public void setFQID( String sFQID )
            throws java.rmi.RemoteException
    {}

    public void setFQID( String sFQID, int iState )
            throws java.rmi.RemoteException
    {}

    /**
     * Returns null whether or not setId has been called; name and logins are the only stored
     * values.
     */
    public String getId(  )
            throws java.rmi.RemoteException
    {return null;}

    public void setId( String sId )
            throws java.rmi.RemoteException
    {}

    public void setId( String sId, int iState )
            throws java.rmi.RemoteException
    {}

    public void setIdState( int iState )
            throws java.rmi.RemoteException
    {}

    public int getIdState(  )
            throws java.rmi.RemoteException
    {return 0;}

    public String getFQID(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * The type is discarded, so getCMetadataType returns null.
     */
    public void setCMetadataType( String cType )
            throws java.rmi.RemoteException
    {}

    public String getCMetadataType(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * Always false, even for an object created moments before.
     */
    public boolean isNewObject(  )
            throws java.rmi.RemoteException
    {return false;}

    public int getState(  )
            throws java.rmi.RemoteException
    {return 0;}

    /**
     * The value is not kept; getState stays 0.
     */
    public void setState( int state )
            throws java.rmi.RemoteException
    {}

    public void resetState( int state )
            throws java.rmi.RemoteException
    {}

    /**
     * Neither _name nor _logins is reset by this or by resetState and resetStates.
     */
    public void resetObject(  )
            throws java.rmi.RemoteException
    {}

    public void resetStates(  )
            throws java.rmi.RemoteException
    {}

    public MdStore getObjectStore(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * The store is not kept, so getObjectStore still returns null.
     */
    public void setObjectStore( MdStore store )
            throws java.rmi.RemoteException
    {}

    /**
     * Elements are not collected, so getChangeList returns null rather than a Vector holding them.
     */
    public void addElementToChangeList( CMetadata elem )
            throws java.rmi.RemoteException
    {}

    public void removeElementFromChangeList( CMetadata elem )
            throws java.rmi.RemoteException
    {}

    /**
     * There is no change list to clear; the call returns at once.
     */
    public void clearChangeList(  )
            throws java.rmi.RemoteException
    {}

    public Vector getChangeList(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * Returns null rather than an empty Vector.
     */
    public Vector getRequiredAssociations(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * The argument is not read, so the answer is false for any name, including null.
     */
    public boolean isAssociationRequired( String nmp )
            throws java.rmi.RemoteException
    {return false;}

    public Vector getPredAssociations(  )
            throws java.rmi.RemoteException
    {return null;}

    /**
     * Returns false for any name, matching getPredAssociations returning null.
     */
    public boolean isPredAssociation( String np )
            throws java.rmi.RemoteException
    {return false;}
}
