/*
 * Decides whether a property set, keyed by a logical-server class identifier and a version,
 * applies to a given software server. isPropertiesFor compares the class identifier
 * case-insensitively, then accepts an exact version match, a regex match when the version contains
 * '*', or any version (including null) when the version is exactly "*".
 */
package com.ralnoro.iquery.metadata.serverprop;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.metadata.remote.LogicalServer;

import java.rmi.RemoteException;
import java.util.regex.Pattern;

public class ServerIdentification {
	private String classIdentifier; //The className of LogicalServer object
	private String version;


	/*
	 * Constructor for creating the value object
	 */
	ServerIdentification(String symbol, String version) {
		this.classIdentifier = symbol;
		this.version = version;
	}

	/**
	 *
	 * @param s The softwareServer object
	 */
	public boolean isPropertiesFor(SoftwareServer s) throws MetadataException {
		boolean isIdentified = false;
		// Unresolved servers are never matched, and the logical server is not queried for them.
		if (!s.isUnresolved()) {
			LogicalServer ls = s.getLogicalServer();
			try {
				String symbol = ls.getClassIdentifier();
				if (classIdentifier.equalsIgnoreCase(symbol)){
					String sVersion = s.getVersion();
					if ((sVersion != null) && sVersion.equals(version)) {
						isIdentified = true;
					} else if ((sVersion != null) && !version.equals("*") && (version.indexOf('*') != -1)) {
						// The stored version is used as a regular expression, so "9.*" matches
						// "9.2"; a bare "*" is routed to the next branch because it would throw
						// PatternSyntaxException as a regex.
						if (Pattern.matches(version, sVersion)) {
							isIdentified = true;
						}
					} else if (version.equals("*")) {
						isIdentified = true;
					}
				}
			} catch (RemoteException re) {
				// A RemoteException is logged rather than rethrown, so the method returns false.
				Logger.error(IQMetadataResourceBundle.getMessageString("ServerIdentifier.ErrorGettingClassIdentifier.fmt.txt", new String[]{s.getLabel()}), this.getClass(), re);	
			}
		}
		return isIdentified;
	}
}
