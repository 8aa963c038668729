package com.ralnoro.iquery.metadata.physical.inmemory.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ContentType;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectListener;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.PropertyGroup;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASPassword;
import com.ralnoro.metadata.remote.TCPIPConnection;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * Represents a Communication Addres(TCPIP) that store host, port and
 * authentication credentials to connect to a source of data.
 * 
 */
public class OMATCPIPConnection implements TCPIPConnection {

	/**
	 * The host name of node where the data source is running
	 */
	private String _hostname;

	/**
	 * The port of node where the data source is running
	 */
	private String _port;

	/**
	 * The application protocol use to connect to the data source.
	 */
	private String _protocol;

	/**
	 * The authentication type used to connect to the data source
	 */
	private String _authenticationType;

	/**
	 * Association to multiple authentication domains that validate a user
	 * against an authentication provider.
	 */
	private AssociationList _domains;

	/**
	 * Creates the connection description.
	 * 
	 * @param hostName
	 *            The host name of node where the data source is running
	 * @param port
	 *            The port of node where the data source is running
	 * @param protocol
	 *            The application protocol use to connect to the data source.
	 * @param authenticationType
	 *            The authentication type used to connect to the data source
	 */

	public OMATCPIPConnection(String hostName, String port, String protocol, String authenticationType) {
		// Host, port, protocol and authentication type are fixed here. Every setter for these
		// values is a no-op, so a different endpoint needs a new instance.
		_hostname = hostName;
		// Stored unparsed. Validation only happens when getPort is called.
		_port = port;
		_protocol = protocol;
		_authenticationType = authenticationType;
	}

	@Override
	public void initializeRequiredObjects() throws RemoteException {

	}

	@Override
	public void initializePredObjects() throws RemoteException {

	}

	@Override
	public String getHostName() throws RemoteException {
		return this._hostname;
	}

	@Override
	public int getHostNameState() throws RemoteException {
		// Every state getter returns 0 regardless of which values were passed to the constructor.
		return 0;
	}

	@Override
	public int getHostNameMaxLength() throws RemoteException {
		// The length getters return 0 and impose no length limit on the stored strings.
		return 0;
	}

	@Override
	public String getService() throws RemoteException {
		// Service is not tracked. Only the numeric port from getPort identifies the endpoint.
		return null;
	}

	@Override
	public int getServiceState() throws RemoteException {
		return 0;
	}

	@Override
	public int getServiceMaxLength() throws RemoteException {
		return 0;
	}

	@Override
	public int getPort() throws RemoteException {
		// The port is kept as the String given to the constructor and parsed here on every call,
		// then unboxed to int. A null or non-numeric value, such as "80a", throws
		// NumberFormatException from this getter, not from the constructor. "8561" returns 8561.
		return new Integer(this._port);
	}

	@Override
	public int getPortState() throws RemoteException {
		return 0;
	}

	/**
	 * Setters are no-ops, so the host name stays the constructor value.
	 */
	@Override
	public void setHostName(String hostName) throws RemoteException {

	}

	@Override
	public void setHostName(String hostName, int state) throws RemoteException {

	}

	@Override
	public void setHostNameState(int state) throws RemoteException {

	}

	@Override
	public void setService(String service) throws RemoteException {

	}

	@Override
	public void setService(String service, int state) throws RemoteException {

	}

	@Override
	public void setServiceState(int state) throws RemoteException {

	}

	/**
	 * All setPort overloads are ignored, so getPort keeps parsing the constructor string.
	 */
	@Override
	public void setPort(int port) throws RemoteException {

	}

	@Override
	public void setPort(int port, int state) throws RemoteException {

	}

	@Override
	public void setPort(String port) throws RemoteException {

	}

	@Override
	public void setPort(String port, int state) throws RemoteException {

	}

	@Override
	public void setPortState(int state) throws RemoteException {

	}

	@Override
	public String getAuthenticationType() throws RemoteException {
		// Returns the constructor argument unchanged, which may be null.
		return this._authenticationType;
	}

	@Override
	public int getAuthenticationTypeState() throws RemoteException {
		return 0;
	}

	@Override
	public int getAuthenticationTypeMaxLength() throws RemoteException {
		return 0;
	}

	@Override
	public String getCommunicationProtocol() throws RemoteException {
		// The communication protocol is not kept. Only the application protocol passed to the
		// constructor is stored.
		return null;
	}

	@Override
	public int getCommunicationProtocolState() throws RemoteException {
		return 0;
	}

	@Override
	public int getCommunicationProtocolMaxLength() throws RemoteException {
		return 0;
	}

	@Override
	public String getApplicationProtocol() throws RemoteException {
		// Returns the protocol argument from the constructor.
		return this._protocol;
	}

	@Override
	public int getApplicationProtocolState() throws RemoteException {
		return 0;
	}

	@Override
	public int getApplicationProtocolMaxLength() throws RemoteException {
		return 0;
	}

	@Override
	public AssociationList getDomains() throws RemoteException, MdException {
		// Returns exactly the list last passed to setDomains, or null if none was set. It is not
		// filled from any store.
		return this._domains;
	}

	@Override
	public AuthenticationDomain getDomain() throws RemoteException, MdException {
		// Precondition: setDomains must have been called with a non-empty list first. With no list
		// set, _domains is null and this call throws NullPointerException. The first entry is cast
		// to AuthenticationDomain, so every list passed to setDomains must hold that type at index
		// 0.
		return (AuthenticationDomain) _domains.get(0);
	}

	@Override
	public AssociationList getPassthruPasswords() throws RemoteException, MdException {
		return null;
	}

	@Override
	public SASPassword getPassthruPassword() throws RemoteException, MdException {
		// No passthru password or other credential object is held. Credentials come only from the
		// domains list.
		return null;
	}

	@Override
	public AssociationList getProviders() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getSAPWs() throws RemoteException, MdException {
		return null;
	}

	@Override
	public SASPassword getSAPW() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getDataSources() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getSources() throws RemoteException, MdException {
		return null;
	}

	@Override
	public DeployedComponent getSource() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getDomains(boolean load) throws RemoteException, MdException {
		// This loading overload always returns null, even after setDomains, so callers reading
		// domains must use the no-argument form.
		return null;
	}

	@Override
	public AssociationList getPassthruPasswords(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getProviders(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getSAPWs(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getDataSources(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getSources(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public void setAuthenticationType(String value) throws RemoteException {

	}

	@Override
	public void setAuthenticationType(String value, int state) throws RemoteException {

	}

	@Override
	public void setAuthenticationTypeState(int state) throws RemoteException {

	}

	@Override
	public void setCommunicationProtocol(String value) throws RemoteException {

	}

	@Override
	public void setCommunicationProtocol(String value, int state) throws RemoteException {

	}

	@Override
	public void setCommunicationProtocolState(int state) throws RemoteException {

	}

	@Override
	public void setApplicationProtocol(String value) throws RemoteException {

	}

	@Override
	public void setApplicationProtocol(String value, int state) throws RemoteException {

	}

	@Override
	public void setApplicationProtocolState(int state) throws RemoteException {

	}

	@Override
	public void setDomains(AssociationList domains) throws RemoteException {
		// The only mutator in this class that keeps its value. Whatever list is stored here is
		// what getDomains and getDomain read back. Passing null makes getDomain throw.
		this._domains = domains;
	}

	/**
	 * Ignores both the list and the state, so domains set through this overload are not visible to
	 * getDomains.
	 */
	@Override
	public void setDomains(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setDomain(AuthenticationDomain domain) throws RemoteException {

	}

	@Override
	public void setPassthruPasswords(AssociationList value) throws RemoteException {

	}

	@Override
	public void setPassthruPasswords(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setPassthruPassword(SASPassword passthruPassword) throws RemoteException {

	}

	@Override
	public void setProviders(AssociationList value) throws RemoteException {

	}

	@Override
	public void setProviders(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setSAPWs(AssociationList value) throws RemoteException {

	}

	@Override
	public void setSAPWs(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setSAPW(SASPassword sAPW) throws RemoteException {

	}

	@Override
	public void setDataSources(AssociationList value) throws RemoteException {

	}

	@Override
	public void setDataSources(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setSources(AssociationList value) throws RemoteException {

	}

	@Override
	public void setSources(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setSource(DeployedComponent source) throws RemoteException {

	}

	@Override
	public AssociationList getAssociatedContentTypes() throws RemoteException, MdException {
		return null;
	}

	@Override
	public ContentType getAssociatedContentType() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getFileRefs() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getReports() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getUnitofTimes() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getAssociatedContentTypes(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getFileRefs(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getReports(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getUnitofTimes(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public void setAssociatedContentTypes(AssociationList value) throws RemoteException {

	}

	@Override
	public void setAssociatedContentTypes(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setAssociatedContentType(ContentType associatedContentType) throws RemoteException {

	}

	@Override
	public void setFileRefs(AssociationList value) throws RemoteException {

	}

	@Override
	public void setFileRefs(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setReports(AssociationList value) throws RemoteException {

	}

	@Override
	public void setReports(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setUnitofTimes(AssociationList value) throws RemoteException {

	}

	@Override
	public void setUnitofTimes(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public AssociationList getAliases() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getDeployedComponents() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getUsedByPackages() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getAliasFors() throws RemoteException, MdException {
		return null;
	}

	@Override
	public DeployedDataPackage getAliasFor() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getTableCollections() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getUsingPackages() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getAliases(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getDeployedComponents(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getUsedByPackages(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getAliasFors(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getTableCollections(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getUsingPackages(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public void setAliases(AssociationList value) throws RemoteException {

	}

	@Override
	public void setAliases(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setDeployedComponents(AssociationList value) throws RemoteException {

	}

	@Override
	public void setDeployedComponents(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setUsedByPackages(AssociationList value) throws RemoteException {

	}

	@Override
	public void setUsedByPackages(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setAliasFors(AssociationList value) throws RemoteException {

	}

	@Override
	public void setAliasFors(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setAliasFor(DeployedDataPackage aliasFor) throws RemoteException {

	}

	@Override
	public void setTableCollections(AssociationList value) throws RemoteException {

	}

	@Override
	public void setTableCollections(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setUsingPackages(AssociationList value) throws RemoteException {

	}

	@Override
	public void setUsingPackages(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public String getLockedBy() throws RemoteException {
		return null;
	}

	@Override
	public int getLockedByState() throws RemoteException {
		return 0;
	}

	@Override
	public int getLockedByMaxLength() throws RemoteException {
		return 0;
	}

	@Override
	public String getChangeState() throws RemoteException {
		return null;
	}

	@Override
	public int getChangeStateState() throws RemoteException {
		return 0;
	}

	@Override
	public int getChangeStateMaxLength() throws RemoteException {
		return 0;
	}

	@Override
	public AssociationList getChanges() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getKeywords() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getNotes() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getTargetTransformations() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getUsingPrototypes() throws RemoteException, MdException {
		return null;
	}

	@Override
	public Root getUsingPrototype() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getAccessControls() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getDocuments() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getExtensions() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getExternalIdentities() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getGroups() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getImplementors() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getLocalizedAttributes() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getPrimaryPropertyGroups() throws RemoteException, MdException {
		return null;
	}

	@Override
	public PropertyGroup getPrimaryPropertyGroup() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getProperties() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getPropertySets() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getResponsibleParties() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getSourceTransformations() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getSpecSourceTransformations() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getSpecTargetTransformations() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getTimestamps() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getTrees() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getUsedByPrototypes() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getVariables() throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getChanges(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getKeywords(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getNotes(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getTargetTransformations(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getUsingPrototypes(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getAccessControls(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getDocuments(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getExtensions(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getExternalIdentities(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getGroups(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getImplementors(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getLocalizedAttributes(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getPrimaryPropertyGroups(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getProperties(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getPropertySets(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getResponsibleParties(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getSourceTransformations(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getSpecSourceTransformations(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getSpecTargetTransformations(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getTimestamps(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getTrees(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getUsedByPrototypes(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public AssociationList getVariables(boolean load) throws RemoteException, MdException {
		return null;
	}

	@Override
	public void setLockedBy(String value) throws RemoteException {

	}

	@Override
	public void setLockedBy(String value, int state) throws RemoteException {

	}

	@Override
	public void setLockedByState(int state) throws RemoteException {

	}

	@Override
	public void setChangeState(String value) throws RemoteException {

	}

	@Override
	public void setChangeState(String value, int state) throws RemoteException {

	}

	@Override
	public void setChangeStateState(int state) throws RemoteException {

	}

	@Override
	public void setChanges(AssociationList value) throws RemoteException {

	}

	@Override
	public void setChanges(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setKeywords(AssociationList value) throws RemoteException {

	}

	@Override
	public void setKeywords(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setNotes(AssociationList value) throws RemoteException {

	}

	@Override
	public void setNotes(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setTargetTransformations(AssociationList value) throws RemoteException {

	}

	@Override
	public void setTargetTransformations(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setUsingPrototypes(AssociationList value) throws RemoteException {

	}

	@Override
	public void setUsingPrototypes(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setUsingPrototype(Root usingPrototype) throws RemoteException {

	}

	@Override
	public void setAccessControls(AssociationList value) throws RemoteException {

	}

	@Override
	public void setAccessControls(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setDocuments(AssociationList value) throws RemoteException {

	}

	@Override
	public void setDocuments(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setExtensions(AssociationList value) throws RemoteException {

	}

	@Override
	public void setExtensions(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setExternalIdentities(AssociationList value) throws RemoteException {

	}

	@Override
	public void setExternalIdentities(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setGroups(AssociationList value) throws RemoteException {

	}

	@Override
	public void setGroups(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setImplementors(AssociationList value) throws RemoteException {

	}

	@Override
	public void setImplementors(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setLocalizedAttributes(AssociationList value) throws RemoteException {

	}

	@Override
	public void setLocalizedAttributes(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setPrimaryPropertyGroups(AssociationList value) throws RemoteException {

	}

	@Override
	public void setPrimaryPropertyGroups(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setPrimaryPropertyGroup(PropertyGroup primaryPropertyGroup) throws RemoteException {

	}

	@Override
	public void setProperties(AssociationList value) throws RemoteException {

	}

	@Override
	public void setProperties(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setPropertySets(AssociationList value) throws RemoteException {

	}

	@Override
	public void setPropertySets(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setResponsibleParties(AssociationList value) throws RemoteException {

	}

	@Override
	public void setResponsibleParties(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setSourceTransformations(AssociationList value) throws RemoteException {

	}

	@Override
	public void setSourceTransformations(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setSpecSourceTransformations(AssociationList value) throws RemoteException {

	}

	@Override
	public void setSpecSourceTransformations(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setSpecTargetTransformations(AssociationList value) throws RemoteException {

	}

	@Override
	public void setSpecTargetTransformations(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setTimestamps(AssociationList value) throws RemoteException {

	}

	@Override
	public void setTimestamps(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setTrees(AssociationList value) throws RemoteException {

	}

	@Override
	public void setTrees(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setUsedByPrototypes(AssociationList value) throws RemoteException {

	}

	@Override
	public void setUsedByPrototypes(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public void setVariables(AssociationList value) throws RemoteException {

	}

	@Override
	public void setVariables(AssociationList value, int state) throws RemoteException {

	}

	@Override
	public String getUpdateSimpleSubstring() throws RemoteException {
		return null;
	}

	@Override
	public String createUpdateSimpleXML() throws RemoteException {
		return null;
	}

	@Override
	public String createObjectXML(CMetadata referenceObject) throws RemoteException {
		return null;
	}

	@Override
	public String createObjectXML(CMetadata referenceObject, boolean add) throws RemoteException {
		return null;
	}

	@Override
	public String createObjectRefreshXML(CMetadata object, boolean states, boolean recursive) throws RemoteException {
		return null;
	}

	@Override
	public String createEmptyXML() throws RemoteException {
		return null;
	}

	@Override
	public String closeUpdateMetadataXML(String subString, String type) throws RemoteException {
		return null;
	}

	@Override
	public String createUpdateAssociationXML() throws MdException, RemoteException {
		return null;
	}

	@Override
	public String createUpdateAssociationXML(CMetadata referenceObject, StringBuffer referenceXML) throws MdException,
			RemoteException {
		return null;
	}

	@Override
	public String doCreateUpdateXML(CMetadata obj) throws MdException, RemoteException {
		return null;
	}

	/**
	 * Nothing is persisted. This object never writes to a metadata store.
	 */
	@Override
	public void updateMetadataAll() throws MdException, RemoteException {

	}

	@Override
	public Map getAttrs() throws RemoteException {
		// Attribute and association maps are not kept. Callers receive null rather than empty
		// maps.
		return null;
	}

	@Override
	public void setAttrs(Map attrs) throws RemoteException {

	}

	@Override
	public Map getAttrsStates() throws RemoteException {
		return null;
	}

	@Override
	public Map getAssocs() throws RemoteException {
		return null;
	}

	@Override
	public Map getAssocsWA() throws RemoteException {
		return null;
	}

	@Override
	public void setMdObjectAssociation(AssociationList value) throws RemoteException {

	}

	@Override
	public AssociationList getMdObjectAssociation(String type) throws RemoteException, MdException {
		return null;
	}

	/**
	 * Listeners are not registered, so no modification events are ever fired to them.
	 */
	@Override
	public void addMdObjectListener(MdObjectListener listener) throws RemoteException {

	}

	@Override
	public void removeMdObjectListener(MdObjectListener listener) throws RemoteException {

	}

	@Override
	public void fireMdObjectModified(MdEvent event) throws RemoteException {

	}

	@Override
	public ArrayList getViewList() throws RemoteException {
		return null;
	}

	@Override
	public AssociationList getAssociatedObjects(String usage) throws MdException, RemoteException {
		// Association lookups by usage always return null.
		return null;
	}

	@Override
	public AssociationList getAssociatedObjects(String usage, String obj, boolean bCheckOwned, String assocVersion,
			CMetadata provided) throws MdException, RemoteException {
		return null;
	}

	@Override
	public AssociationList getAssociatedObjects(String method, String version) throws MdException, RemoteException {
		return null;
	}

	@Override
	public boolean delete() throws RemoteException {
		// Always reports that nothing was deleted.
		return false;
	}

	@Override
	public void dispose() throws RemoteException {

	}

	@Override
	public boolean objectModified() throws RemoteException {
		// Always false, because no setter other than setDomains records a change.
		return false;
	}

	@Override
	public void updateAssnsIds(String oldObjectId, String newObjectId) throws RemoteException {

	}

	@Override
	public Object getClientSideOnlyObject() throws RemoteException {
		return null;
	}

	@Override
	public void setClientSideOnlyObject(Object obj) throws RemoteException {

	}

	@Override
	public boolean isLocked() throws RemoteException {
		return false;
	}

	@Override
	public boolean isCheckedOut() throws RemoteException {
		return false;
	}

	@Override
	public int getChangeManagementState() throws RemoteException {
		return 0;
	}

	@Override
	public void setChangeManagementTargetRepository(String chgMgtTargetRepositoryURI) throws RemoteException {

	}

	@Override
	public void setChgMgtExternalIdentityImportType(int type) throws RemoteException {

	}

	@Override
	public int getChgMgtExternalIdentityImportType() throws RemoteException {
		return 0;
	}

	@Override
	public void setName(String name) throws RemoteException {

	}

	@Override
	public void setName(String name, int state) throws RemoteException {

	}

	@Override
	public void setNameState(int state) throws RemoteException {

	}

	@Override
	public void setMetadataCreated(String metadataCreated) throws RemoteException {

	}

	@Override
	public int getMetadataCreatedState() throws RemoteException {
		return 0;
	}

	@Override
	public void setMetadataCreated(String metadataCreated, int state) throws RemoteException {

	}

	@Override
	public void setMetadataCreatedState(int state) throws RemoteException {

	}

	@Override
	public int getMetadataUpdatedState() throws RemoteException {
		return 0;
	}

	@Override
	public void setMetadataUpdated(String metadataUpdated) throws RemoteException {

	}

	@Override
	public void setMetadataUpdated(String metadataUpdated, int state) throws RemoteException {

	}

	@Override
	public void setMetadataUpdatedState(int state) throws RemoteException {

	}

	@Override
	public String getMetadataCreated() throws RemoteException {
		return null;
	}

	@Override
	public String getMetadataUpdated() throws RemoteException {
		return null;
	}

	@Override
	public String getName() throws RemoteException {
		// Name, id and FQID are never kept, so this object cannot be looked up or told apart by
		// identity values.
		return null;
	}

	@Override
	public void setDesc(String desc) throws RemoteException {

	}

	@Override
	public void setDesc(String desc, int state) throws RemoteException {

	}

	@Override
	public void setDescState(int state) throws RemoteException {

	}

	@Override
	public String getDesc() throws RemoteException {
		return null;
	}

	@Override
	public int getDescState() throws RemoteException {
		return 0;
	}

	@Override
	public int getNameState() throws RemoteException {
		return 0;
	}

	@Override
	public String getRepositoryID() throws RemoteException {
		return null;
	}

	@Override
	public void setFQID(String fqid) throws RemoteException {

	}

	@Override
	public void setFQID(String fqid, int state) throws RemoteException {

	}

	@Override
	public String getId() throws RemoteException {
		return null;
	}

	@Override
	public void setId(String id) throws RemoteException {

	}

	@Override
	public void setId(String id, int state) throws RemoteException {

	}

	@Override
	public void setIdState(int state) throws RemoteException {

	}

	@Override
	public int getIdState() throws RemoteException {
		return 0;
	}

	@Override
	public String getFQID() throws RemoteException {
		return null;
	}

	@Override
	public void setCMetadataType(String mdtype) throws RemoteException {

	}

	@Override
	public String getCMetadataType() throws RemoteException {
		return null;
	}

	@Override
	public boolean isNewObject() throws RemoteException {
		// Always false, even for a freshly constructed instance.
		return false;
	}

	@Override
	public int getState() throws RemoteException {
		return 0;
	}

	@Override
	public void setState(int state) throws RemoteException {

	}

	@Override
	public void resetState(int state) throws RemoteException {

	}

	@Override
	public void resetObject() throws RemoteException {

	}

	@Override
	public void resetStates() throws RemoteException {

	}

	@Override
	public MdStore getObjectStore() throws RemoteException {
		// No store is attached, and setObjectStore ignores its argument.
		return null;
	}

	@Override
	public void setObjectStore(MdStore objectStore) throws RemoteException {

	}

	@Override
	public void addElementToChangeList(CMetadata obj) throws RemoteException {

	}

	@Override
	public void removeElementFromChangeList(CMetadata obj) throws RemoteException {

	}

	@Override
	public void clearChangeList() throws RemoteException {

	}

	@Override
	public Vector getChangeList() throws RemoteException {
		// The change list is never kept, so callers receive null rather than an empty Vector.
		return null;
	}

	@Override
	public Vector getRequiredAssociations() throws RemoteException {
		return null;
	}

	@Override
	public boolean isAssociationRequired(String type) throws RemoteException {
		return false;
	}

	@Override
	public Vector getPredAssociations() throws RemoteException {
		return null;
	}

	@Override
	public boolean isPredAssociation(String type) throws RemoteException {
		return false;
	}

}
