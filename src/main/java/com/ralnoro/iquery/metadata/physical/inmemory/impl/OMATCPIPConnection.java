/*
 * Holds the endpoint of a data source (host name, port text, application protocol and
 * authentication type), all fixed by the constructor, plus an authentication-domain list attached
 * later through setDomains. It exposes them through the TCPIPConnection interface. Those five
 * values are the only state the object keeps. The other interface members return null, zero or
 * false, or discard their arguments, so there is no listener, lock or change tracking behind them.
 * The port stays text until getPort parses it, and getDomain depends on setDomains having been
 * called first.
 */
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
		// The four strings are stored exactly as passed, with no null or format checks, so a bad
		// value only shows up when it is read. The port stays text here and getPort parses it on
		// each call. The domain list is not set by the constructor and stays null until setDomains
		// runs.
		_hostname = hostName;
		_port = port;
		_protocol = protocol;
		_authenticationType = authenticationType;
	}

	/**
	 * Builds nothing, and neither does initializePredObjects. After either call, every association
	 * getter apart from getDomains and getDomain still returns null.
	 */
	public void initializeRequiredObjects() throws RemoteException {

	}

	public void initializePredObjects() throws RemoteException {

	}

	@Override
	public String getHostName() throws RemoteException {
		// Returns the host name given to the constructor. Both setHostName overloads discard their
		// argument, so this value stays the same for the life of the instance.
		return this._hostname;
	}

	/**
	 * The host-name state and maximum-length queries report 0 without looking at the stored name.
	 * A host name of any length still yields a maximum length of 0.
	 */
	public int getHostNameState() throws RemoteException {
		return 0;
	}

	public int getHostNameMaxLength() throws RemoteException {
		return 0;
	}

	/**
	 * No service value is held apart from the port. This returns null and the setService overloads
	 * ignore their input, so callers that need the endpoint must read getHostName and getPort.
	 */
	public String getService() throws RemoteException {
		return null;
	}

	public int getServiceState() throws RemoteException {
		return 0;
	}

	public int getServiceMaxLength() throws RemoteException {
		return 0;
	}

	@Override
	public int getPort() throws RemoteException {
		// Parses the stored port text on every call through Integer's string constructor, then
		// auto-unboxes the result, so "8561" gives 8561. A null port, text with spaces such as "
		// 8561", non-digit text or a number beyond the int range throws NumberFormatException here
		// rather than at construction.
		return new Integer(this._port);
	}

	/**
	 * Reports 0 for the port state whatever port text was stored.
	 */
	public int getPortState() throws RemoteException {
		return 0;
	}

	/**
	 * This setter, its state overload and setHostNameState discard their arguments. To point at
	 * another host, build a new instance with the constructor.
	 */
	public void setHostName(String hostName) throws RemoteException {

	}

	public void setHostName(String hostName, int state) throws RemoteException {

	}

	public void setHostNameState(int state) throws RemoteException {

	}

	public void setService(String service) throws RemoteException {

	}

	public void setService(String service, int state) throws RemoteException {

	}

	public void setServiceState(int state) throws RemoteException {

	}

	/**
	 * None of the four setPort overloads (int or string, with or without a state) touches the
	 * stored port text. getPort keeps returning the value parsed from the constructor's argument.
	 */
	public void setPort(int port) throws RemoteException {

	}

	public void setPort(int port, int state) throws RemoteException {

	}

	public void setPort(String port) throws RemoteException {

	}

	public void setPort(String port, int state) throws RemoteException {

	}

	public void setPortState(int state) throws RemoteException {

	}

	@Override
	public String getAuthenticationType() throws RemoteException {
		// Returns the authentication type exactly as given to the constructor, which is null if
		// null was passed. The setAuthenticationType overloads never replace it.
		return this._authenticationType;
	}

	/**
	 * The state and maximum-length queries for the authentication type report 0 regardless of the
	 * stored text.
	 */
	public int getAuthenticationTypeState() throws RemoteException {
		return 0;
	}

	public int getAuthenticationTypeMaxLength() throws RemoteException {
		return 0;
	}

	@Override
	public String getCommunicationProtocol() throws RemoteException {
		// The protocol passed to the constructor is exposed only through getApplicationProtocol.
		// This communication-protocol getter returns null, and its setters discard their input, so
		// the null cannot be changed.
		return null;
	}

	public int getCommunicationProtocolState() throws RemoteException {
		return 0;
	}

	public int getCommunicationProtocolMaxLength() throws RemoteException {
		return 0;
	}

	@Override
	public String getApplicationProtocol() throws RemoteException {
		// Returns the constructor's protocol argument unchanged. The setApplicationProtocol
		// overloads leave it as it is.
		return this._protocol;
	}

	public int getApplicationProtocolState() throws RemoteException {
		return 0;
	}

	public int getApplicationProtocolMaxLength() throws RemoteException {
		return 0;
	}

	public AssociationList getDomains() throws RemoteException, MdException {
		// Returns the very list reference handed to setDomains, not a copy, so entries added to or
		// removed from that list by either holder are seen by the other. The result is null until
		// setDomains is called.
		return this._domains;
	}

	@Override
	public AuthenticationDomain getDomain() throws RemoteException, MdException {
		// Reads element 0 of the domain list and casts it, so only the first domain is reported
		// when several were set. Calling this before setDomains throws NullPointerException. A
		// first element that is not an AuthenticationDomain throws ClassCastException.
		return (AuthenticationDomain) _domains.get(0);
	}

	public AssociationList getPassthruPasswords() throws RemoteException, MdException {
		// Password, provider, data-source and source associations are not held. These getters
		// return null, so callers must test for null rather than expect an empty list.
		return null;
	}

	public SASPassword getPassthruPassword() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getProviders() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getSAPWs() throws RemoteException, MdException {
		return null;
	}

	public SASPassword getSAPW() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getDataSources() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getSources() throws RemoteException, MdException {
		return null;
	}

	public DeployedComponent getSource() throws RemoteException, MdException {
		return null;
	}

	/**
	 * Unlike the no-argument getDomains, this load-flag overload returns null even after
	 * setDomains, whatever the flag. Code that needs the domains must use the no-argument form or
	 * getDomain.
	 */
	public AssociationList getDomains(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getPassthruPasswords(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getProviders(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getSAPWs(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getDataSources(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getSources(boolean load) throws RemoteException, MdException {
		return null;
	}

	/**
	 * The authentication-type setters, including the state overloads, ignore their arguments, so
	 * the constructor's value stays in place.
	 */
	public void setAuthenticationType(String value) throws RemoteException {

	}

	public void setAuthenticationType(String value, int state) throws RemoteException {

	}

	public void setAuthenticationTypeState(int state) throws RemoteException {

	}

	/**
	 * The communication-protocol setters discard their values, so getCommunicationProtocol still
	 * returns null afterwards.
	 */
	public void setCommunicationProtocol(String value) throws RemoteException {

	}

	public void setCommunicationProtocol(String value, int state) throws RemoteException {

	}

	public void setCommunicationProtocolState(int state) throws RemoteException {

	}

	/**
	 * The application-protocol setters ignore their arguments, so getApplicationProtocol keeps
	 * returning the constructor's protocol.
	 */
	public void setApplicationProtocol(String value) throws RemoteException {

	}

	public void setApplicationProtocol(String value, int state) throws RemoteException {

	}

	public void setApplicationProtocolState(int state) throws RemoteException {

	}

	@Override
	public void setDomains(AssociationList domains) throws RemoteException {
		// Stores the given reference, replacing any earlier list. Passing null makes getDomains
		// return null and getDomain throw NullPointerException.
		this._domains = domains;
	}

	/**
	 * This overload with a state argument stores nothing. Only the single-argument setDomains
	 * feeds getDomains and getDomain.
	 */
	public void setDomains(AssociationList value, int state) throws RemoteException {

	}

	/**
	 * Ignores the domain passed in. To change what getDomain reports, give setDomains a list whose
	 * first element is the wanted domain.
	 */
	public void setDomain(AuthenticationDomain domain) throws RemoteException {

	}

	/**
	 * The passthrough-password, provider, password, data-source and source setters discard their
	 * values. The matching getters keep returning null.
	 */
	public void setPassthruPasswords(AssociationList value) throws RemoteException {

	}

	public void setPassthruPasswords(AssociationList value, int state) throws RemoteException {

	}

	public void setPassthruPassword(SASPassword passthruPassword) throws RemoteException {

	}

	public void setProviders(AssociationList value) throws RemoteException {

	}

	public void setProviders(AssociationList value, int state) throws RemoteException {

	}

	public void setSAPWs(AssociationList value) throws RemoteException {

	}

	public void setSAPWs(AssociationList value, int state) throws RemoteException {

	}

	public void setSAPW(SASPassword sAPW) throws RemoteException {

	}

	public void setDataSources(AssociationList value) throws RemoteException {

	}

	public void setDataSources(AssociationList value, int state) throws RemoteException {

	}

	public void setSources(AssociationList value) throws RemoteException {

	}

	public void setSources(AssociationList value, int state) throws RemoteException {

	}

	public void setSource(DeployedComponent source) throws RemoteException {

	}

	/**
	 * Content-type, file, report and time-unit associations are not held. Each getter returns
	 * null, with or without the load flag.
	 */
	public AssociationList getAssociatedContentTypes() throws RemoteException, MdException {
		return null;
	}

	public ContentType getAssociatedContentType() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getFileRefs() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getReports() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getUnitofTimes() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getAssociatedContentTypes(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getFileRefs(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getReports(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getUnitofTimes(boolean load) throws RemoteException, MdException {
		return null;
	}

	/**
	 * These setters and their state overloads ignore their arguments, so the matching getters stay
	 * null.
	 */
	public void setAssociatedContentTypes(AssociationList value) throws RemoteException {

	}

	public void setAssociatedContentTypes(AssociationList value, int state) throws RemoteException {

	}

	public void setAssociatedContentType(ContentType associatedContentType) throws RemoteException {

	}

	public void setFileRefs(AssociationList value) throws RemoteException {

	}

	public void setFileRefs(AssociationList value, int state) throws RemoteException {

	}

	public void setReports(AssociationList value) throws RemoteException {

	}

	public void setReports(AssociationList value, int state) throws RemoteException {

	}

	public void setUnitofTimes(AssociationList value) throws RemoteException {

	}

	public void setUnitofTimes(AssociationList value, int state) throws RemoteException {

	}

	/**
	 * Alias, deployed-component, package and table-collection associations are not held. Each
	 * getter returns null in both its plain and load-flag forms.
	 */
	public AssociationList getAliases() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getDeployedComponents() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getUsedByPackages() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getAliasFors() throws RemoteException, MdException {
		return null;
	}

	public DeployedDataPackage getAliasFor() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getTableCollections() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getUsingPackages() throws RemoteException, MdException {
		return null;
	}

	public AssociationList getAliases(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getDeployedComponents(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getUsedByPackages(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getAliasFors(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getTableCollections(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getUsingPackages(boolean load) throws RemoteException, MdException {
		return null;
	}

	/**
	 * The alias, component, package and table-collection setters discard their input, leaving the
	 * getters returning null.
	 */
	public void setAliases(AssociationList value) throws RemoteException {

	}

	public void setAliases(AssociationList value, int state) throws RemoteException {

	}

	public void setDeployedComponents(AssociationList value) throws RemoteException {

	}

	public void setDeployedComponents(AssociationList value, int state) throws RemoteException {

	}

	public void setUsedByPackages(AssociationList value) throws RemoteException {

	}

	public void setUsedByPackages(AssociationList value, int state) throws RemoteException {

	}

	public void setAliasFors(AssociationList value) throws RemoteException {

	}

	public void setAliasFors(AssociationList value, int state) throws RemoteException {

	}

	public void setAliasFor(DeployedDataPackage aliasFor) throws RemoteException {

	}

	public void setTableCollections(AssociationList value) throws RemoteException {

	}

	public void setTableCollections(AssociationList value, int state) throws RemoteException {

	}

	public void setUsingPackages(AssociationList value) throws RemoteException {

	}

	public void setUsingPackages(AssociationList value, int state) throws RemoteException {

	}

	/**
	 * Lock and change-state values are not tracked. getLockedBy and getChangeState return null,
	 * and their state and length queries return 0.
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
	 * General metadata associations such as changes, keywords, notes, properties, groups and
	 * access controls all return null, in both the plain and load-flag overloads.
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

	public AssociationList getChanges(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getKeywords(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getNotes(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getTargetTransformations(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getUsingPrototypes(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getAccessControls(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getDocuments(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getExtensions(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getExternalIdentities(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getGroups(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getImplementors(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getLocalizedAttributes(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getPrimaryPropertyGroups(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getProperties(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getPropertySets(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getResponsibleParties(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getSourceTransformations(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getSpecSourceTransformations(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getSpecTargetTransformations(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getTimestamps(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getTrees(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getUsedByPrototypes(boolean load) throws RemoteException, MdException {
		return null;
	}

	public AssociationList getVariables(boolean load) throws RemoteException, MdException {
		return null;
	}

	/**
	 * The lock and change-state setters ignore their arguments, so the corresponding getters still
	 * return null and 0.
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
	 * Every general-association setter from here through setVariables, with or without a state
	 * argument, discards its value.
	 */
	public void setChanges(AssociationList value) throws RemoteException {

	}

	public void setChanges(AssociationList value, int state) throws RemoteException {

	}

	public void setKeywords(AssociationList value) throws RemoteException {

	}

	public void setKeywords(AssociationList value, int state) throws RemoteException {

	}

	public void setNotes(AssociationList value) throws RemoteException {

	}

	public void setNotes(AssociationList value, int state) throws RemoteException {

	}

	public void setTargetTransformations(AssociationList value) throws RemoteException {

	}

	public void setTargetTransformations(AssociationList value, int state) throws RemoteException {

	}

	public void setUsingPrototypes(AssociationList value) throws RemoteException {

	}

	public void setUsingPrototypes(AssociationList value, int state) throws RemoteException {

	}

	public void setUsingPrototype(Root usingPrototype) throws RemoteException {

	}

	public void setAccessControls(AssociationList value) throws RemoteException {

	}

	public void setAccessControls(AssociationList value, int state) throws RemoteException {

	}

	public void setDocuments(AssociationList value) throws RemoteException {

	}

	public void setDocuments(AssociationList value, int state) throws RemoteException {

	}

	public void setExtensions(AssociationList value) throws RemoteException {

	}

	public void setExtensions(AssociationList value, int state) throws RemoteException {

	}

	public void setExternalIdentities(AssociationList value) throws RemoteException {

	}

	public void setExternalIdentities(AssociationList value, int state) throws RemoteException {

	}

	public void setGroups(AssociationList value) throws RemoteException {

	}

	public void setGroups(AssociationList value, int state) throws RemoteException {

	}

	public void setImplementors(AssociationList value) throws RemoteException {

	}

	public void setImplementors(AssociationList value, int state) throws RemoteException {

	}

	public void setLocalizedAttributes(AssociationList value) throws RemoteException {

	}

	public void setLocalizedAttributes(AssociationList value, int state) throws RemoteException {

	}

	public void setPrimaryPropertyGroups(AssociationList value) throws RemoteException {

	}

	public void setPrimaryPropertyGroups(AssociationList value, int state) throws RemoteException {

	}

	public void setPrimaryPropertyGroup(PropertyGroup primaryPropertyGroup) throws RemoteException {

	}

	public void setProperties(AssociationList value) throws RemoteException {

	}

	public void setProperties(AssociationList value, int state) throws RemoteException {

	}

	public void setPropertySets(AssociationList value) throws RemoteException {

	}

	public void setPropertySets(AssociationList value, int state) throws RemoteException {

	}

	public void setResponsibleParties(AssociationList value) throws RemoteException {

	}

	public void setResponsibleParties(AssociationList value, int state) throws RemoteException {

	}

	public void setSourceTransformations(AssociationList value) throws RemoteException {

	}

	public void setSourceTransformations(AssociationList value, int state) throws RemoteException {

	}

	public void setSpecSourceTransformations(AssociationList value) throws RemoteException {

	}

	public void setSpecSourceTransformations(AssociationList value, int state) throws RemoteException {

	}

	public void setSpecTargetTransformations(AssociationList value) throws RemoteException {

	}

	public void setSpecTargetTransformations(AssociationList value, int state) throws RemoteException {

	}

	public void setTimestamps(AssociationList value) throws RemoteException {

	}

	public void setTimestamps(AssociationList value, int state) throws RemoteException {

	}

	public void setTrees(AssociationList value) throws RemoteException {

	}

	public void setTrees(AssociationList value, int state) throws RemoteException {

	}

	public void setUsedByPrototypes(AssociationList value) throws RemoteException {

	}

	public void setUsedByPrototypes(AssociationList value, int state) throws RemoteException {

	}

	public void setVariables(AssociationList value) throws RemoteException {

	}

	public void setVariables(AssociationList value, int state) throws RemoteException {

	}

	/**
	 * None of the XML builders produces text: each returns null. A caller that concatenates or
	 * parses the result must check for null first.
	 */
	public String getUpdateSimpleSubstring() throws RemoteException {
		return null;
	}

	public String createUpdateSimpleXML() throws RemoteException {
		return null;
	}

	public String createObjectXML(CMetadata referenceObject) throws RemoteException {
		return null;
	}

	public String createObjectXML(CMetadata referenceObject, boolean add) throws RemoteException {
		return null;
	}

	public String createObjectRefreshXML(CMetadata object, boolean states, boolean recursive) throws RemoteException {
		return null;
	}

	public String createEmptyXML() throws RemoteException {
		return null;
	}

	public String closeUpdateMetadataXML(String subString, String type) throws RemoteException {
		return null;
	}

	public String createUpdateAssociationXML() throws MdException, RemoteException {
		return null;
	}

	public String createUpdateAssociationXML(CMetadata referenceObject, StringBuffer referenceXML) throws MdException,
			RemoteException {
		return null;
	}

	public String doCreateUpdateXML(CMetadata obj) throws MdException, RemoteException {
		return null;
	}

	/**
	 * Sends no update and throws nothing. The stored endpoint values and domain list remain as
	 * they were.
	 */
	public void updateMetadataAll() throws MdException, RemoteException {

	}

	/**
	 * The attribute and association maps are not backed by the fields. getAttrs, getAttrsStates,
	 * getAssocs and getAssocsWA return null, and setAttrs ignores its map, so host and port cannot
	 * be read through a map.
	 */
	public Map getAttrs() throws RemoteException {
		return null;
	}

	public void setAttrs(Map attrs) throws RemoteException {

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
	 * Discards the list. getMdObjectAssociation then returns null for whatever type string is
	 * asked for.
	 */
	public void setMdObjectAssociation(AssociationList value) throws RemoteException {

	}

	public AssociationList getMdObjectAssociation(String type) throws RemoteException, MdException {
		return null;
	}

	/**
	 * Listeners are not kept. Adding and removing do nothing, and fireMdObjectModified notifies no
	 * one, so a call to setDomains raises no event.
	 */
	public void addMdObjectListener(MdObjectListener listener) throws RemoteException {

	}

	public void removeMdObjectListener(MdObjectListener listener) throws RemoteException {

	}

	public void fireMdObjectModified(MdEvent event) throws RemoteException {

	}

	public ArrayList getViewList() throws RemoteException {
		return null;
	}

	/**
	 * All three getAssociatedObjects overloads return null, whatever usage, version or provided
	 * object is passed.
	 */
	public AssociationList getAssociatedObjects(String usage) throws MdException, RemoteException {
		return null;
	}

	public AssociationList getAssociatedObjects(String usage, String obj, boolean bCheckOwned, String assocVersion,
			CMetadata provided) throws MdException, RemoteException {
		return null;
	}

	public AssociationList getAssociatedObjects(String method, String version) throws MdException, RemoteException {
		return null;
	}

	/**
	 * Reports false and removes nothing. dispose does nothing either, so the stored fields remain
	 * readable after both calls.
	 */
	public boolean delete() throws RemoteException {
		return false;
	}

	public void dispose() throws RemoteException {

	}

	/**
	 * Reports false even after setDomains has replaced the domain list, because no change is
	 * recorded anywhere.
	 */
	public boolean objectModified() throws RemoteException {
		return false;
	}

	/**
	 * Leaves the domain list and all other fields as they are, whatever ids are passed.
	 */
	public void updateAssnsIds(String oldObjectId, String newObjectId) throws RemoteException {

	}

	/**
	 * No client-side object is retained: this returns null even after setClientSideOnlyObject.
	 */
	public Object getClientSideOnlyObject() throws RemoteException {
		return null;
	}

	public void setClientSideOnlyObject(Object obj) throws RemoteException {

	}

	/**
	 * Reports false, as isCheckedOut does, and getChangeManagementState reports 0. The
	 * target-repository and import-type setters discard their values, so
	 * getChgMgtExternalIdentityImportType stays 0.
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

	public void setChangeManagementTargetRepository(String chgMgtTargetRepositoryURI) throws RemoteException {

	}

	public void setChgMgtExternalIdentityImportType(int type) throws RemoteException {

	}

	public int getChgMgtExternalIdentityImportType() throws RemoteException {
		return 0;
	}

	/**
	 * Ignores the name, as do its state overload and setNameState. getName therefore returns null
	 * whatever was set.
	 */
	@Override
	public void setName(String name) throws RemoteException {

	}

	public void setName(String name, int state) throws RemoteException {

	}

	public void setNameState(int state) throws RemoteException {

	}

	/**
	 * Created and updated timestamps are not stored. Their setters discard the text, the getters
	 * return null and the state queries return 0.
	 */
	public void setMetadataCreated(String metadataCreated) throws RemoteException {

	}

	public int getMetadataCreatedState() throws RemoteException {
		return 0;
	}

	public void setMetadataCreated(String metadataCreated, int state) throws RemoteException {

	}

	public void setMetadataCreatedState(int state) throws RemoteException {

	}

	public int getMetadataUpdatedState() throws RemoteException {
		return 0;
	}

	public void setMetadataUpdated(String metadataUpdated) throws RemoteException {

	}

	public void setMetadataUpdated(String metadataUpdated, int state) throws RemoteException {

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
	 * Returns null regardless of any earlier setName call, so the connection carries no name.
	 */
	@Override
	public String getName() throws RemoteException {
		return null;
	}

	/**
	 * The description setters discard their input, so getDesc returns null and getDescState
	 * returns 0.
	 */
	@Override
	public void setDesc(String desc) throws RemoteException {

	}

	public void setDesc(String desc, int state) throws RemoteException {

	}

	public void setDescState(int state) throws RemoteException {

	}

	@Override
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
	 * Repository id, FQID and id are not stored. getRepositoryID, getFQID and getId return null,
	 * their setters discard the value, and getIdState reports 0.
	 */
	@Override
	public String getRepositoryID() throws RemoteException {
		return null;
	}

	public void setFQID(String fqid) throws RemoteException {

	}

	public void setFQID(String fqid, int state) throws RemoteException {

	}

	public String getId() throws RemoteException {
		return null;
	}

	public void setId(String id) throws RemoteException {

	}

	public void setId(String id, int state) throws RemoteException {

	}

	public void setIdState(int state) throws RemoteException {

	}

	public int getIdState() throws RemoteException {
		return 0;
	}

	@Override
	public String getFQID() throws RemoteException {
		return null;
	}

	/**
	 * Ignores the type string. getCMetadataType returns null, so the metadata type cannot be read
	 * back from this object.
	 */
	public void setCMetadataType(String mdtype) throws RemoteException {

	}

	@Override
	public String getCMetadataType() throws RemoteException {
		return null;
	}

	/**
	 * Reports false, and getState reports 0. setState, resetState, resetObject and resetStates
	 * leave the five stored fields untouched.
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

	public void resetObject() throws RemoteException {

	}

	public void resetStates() throws RemoteException {

	}

	/**
	 * No object store is held: this returns null even after setObjectStore.
	 */
	public MdStore getObjectStore() throws RemoteException {
		return null;
	}

	public void setObjectStore(MdStore objectStore) throws RemoteException {

	}

	/**
	 * No change list is kept. Adding, removing and clearing do nothing, and getChangeList returns
	 * null rather than an empty Vector.
	 */
	public void addElementToChangeList(CMetadata obj) throws RemoteException {

	}

	public void removeElementFromChangeList(CMetadata obj) throws RemoteException {

	}

	public void clearChangeList() throws RemoteException {

	}

	public Vector getChangeList() throws RemoteException {
		return null;
	}

	/**
	 * getRequiredAssociations and getPredAssociations return null, and isAssociationRequired and
	 * isPredAssociation return false for any type string. This matches the two initializers, which
	 * build nothing.
	 */
	public Vector getRequiredAssociations() throws RemoteException {
		return null;
	}

	public boolean isAssociationRequired(String type) throws RemoteException {
		return false;
	}

	public Vector getPredAssociations() throws RemoteException {
		return null;
	}

	public boolean isPredAssociation(String type) throws RemoteException {
		return false;
	}

}
