/*
 * Deploys platform services into the default local discovery service and logs users in against
 * them. One route deploys a named service group straight from a metadata URL. The other generates
 * a service configuration file and a JAAS login file from templates named by system properties,
 * points the JVM's login configuration at the generated login file, and deploys two fixed service
 * groups. loginUser then finds the user and session services through the same discovery service,
 * so deployment has to happen first. A user whose initialization partly failed still gets a
 * session, with the failures logged or appended to a caller's list.
 */
package com.ralnoro.iquery.util;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.report.config.ConfigBuilder;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.ServiceLoader;
import com.ralnoro.services.deployment.URLMetadataSource;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.LocalDiscoveryServiceInterface;
import com.ralnoro.services.discovery.ServiceNotAvailableException;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserInitializationException;
import com.ralnoro.services.user.UserServiceInterface;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PFSUtilities
{
	private static final String SESSION_LOCK_APP_NAME = "com.ralnoro.iquery.PFSUtilities";
	/**
	 * Both message texts are loaded from the resource bundle once, at class initialization.
	 */
	private static String WARN_INIT_ERRORS_OCCURRED = IQMetadataResourceBundle.getStringResource("PFSUtilitiesUserInitializationErrorsOccurred.txt");
	private static String WARN_USER_INIT_ERROR = IQMetadataResourceBundle.getStringResource("PFSUtilitiesUserInitializationError.txt");
	
	/**
	 * Deploys only the service group named serviceName from the application's metadata at url; a
	 * malformed url throws MalformedURLException before anything is deployed.
	 */
	public static void deployPlatformServices(String url, String appName, String serviceName) throws MalformedURLException, ServiceException
	{
		URL baseURL = new URL(url);
		ServiceLoader.deployServices(new URLMetadataSource(baseURL, appName, serviceName), DiscoveryService.defaultInstance());
	}

	/**
	 * Passes a null install location, which selects the shorter generateFiles call.
	 */
	public static void deployPlatformServices(String url, String appName, String serviceName, String host, String keystore, String deploymentName) throws MalformedURLException, ServiceException, IOException
	{
		deployPlatformServices(url, appName, serviceName, host, keystore, deploymentName, null);
	}

	public static void deployPlatformServices(String url, String appName, String serviceName, String host, String keystore, String deploymentName, String installLocation) throws MalformedURLException, ServiceException, IOException
	{
		// The system properties PFS_TEMPLATE and JAAS_TEMPLATE must both be set; otherwise an
		// IOException is thrown before any file is created.
		String pfsTemplate = System.getProperty("PFS_TEMPLATE");
		if (pfsTemplate == null)
			throw new IOException(IQMetadataResourceBundle.getStringResource("PFSUtilitiesMissingPFSTemplate.txt"));
		String jaasTemplate = System.getProperty("JAAS_TEMPLATE");
		if (jaasTemplate == null)
			throw new IOException(IQMetadataResourceBundle.getStringResource("PFSUtilitiesMissingJAASTemplate.txt"));
		// Both temp files are deleted at JVM exit, and their canonical paths are what
		// ConfigBuilder writes to.
		File iqueryConfig = File.createTempFile("SAS-IQuery-", ".xml");
		iqueryConfig.deleteOnExit();
		String iqueryConfigFileName = iqueryConfig.getCanonicalPath();
		File loginConfig = File.createTempFile("SAS-login-", ".config");
		loginConfig.deleteOnExit();
		String loginConfigFileName = loginConfig.getCanonicalPath();
		// This property is process-wide, so later JAAS logins anywhere in the JVM read the
		// generated login file.
		System.setProperty("java.security.auth.login.config", loginConfigFileName);
		// With an install location the longer overload is used, which also takes the string
		// "ERROR" and that location.
		if (installLocation == null)
			ConfigBuilder.generateFiles(pfsTemplate, iqueryConfigFileName, jaasTemplate, loginConfigFileName, keystore, url, appName);
		else
			ConfigBuilder.generateFiles(pfsTemplate, iqueryConfigFileName, jaasTemplate, loginConfigFileName, keystore, url, appName, "ERROR", installLocation);
	
		File configFile = new File(iqueryConfigFileName);
		// If generation left no regular file at the path, a warning is logged and the path is
		// thrown as a MalformedURLException.
		if (!configFile.exists() || !configFile.isFile())
		{
			Logger.warn(IQMetadataResourceBundle.getStringResource("PFSUtilitiesUserInitializationErrorsOccurred.txt"), pfsUtilitiesClass != null ? pfsUtilitiesClass :  (pfsUtilitiesClass = classForName("com.ralnoro.iquery.util.PFSUtilities")));
			throw new MalformedURLException(iqueryConfigFileName);
		}

		URL iqueryConfigURL = configFile.toURL();
		LocalDiscoveryServiceInterface aloof = DiscoveryService.defaultInstance();

		// Deploy Core and BIPSP services into aloof
		Set serviceSet = new HashSet();
		// Only these two service groups are deployed from the generated configuration, under
		// deploymentName.
		serviceSet.add("BIP Core Services");
		serviceSet.add("BIP Stored Process Service");
		ServiceLoader.deployServices(new URLMetadataSource(iqueryConfigURL, deploymentName, serviceSet), aloof);
	}

	public static SessionContextInterface loginUser(String username, String password, String domain) throws InitializationException, ServiceException, RemoteException
	{
		return loginUser(username, password, domain, null);
	}

	/**
	 * With a null warnings list, failures are logged as warnings. Otherwise the list gets the
	 * summary text, the exception, and, when nested exceptions exist, the per-error text followed
	 * by each one. Two nested exceptions give five entries. Login then continues with the user
	 * held by the exception.
	 */
	public static SessionContextInterface loginUser(String username, String password, String domain, List warnings) throws InitializationException, ServiceException, RemoteException
	{
		UserServiceInterface userService = (UserServiceInterface) findService(userServiceInterfaceClass != null ? userServiceInterfaceClass :  (userServiceInterfaceClass = classForName("com.ralnoro.services.user.UserServiceInterface")));
		UserContextInterface user = null;

		try
		{
			user = userService.newUser(username, password, domain);
		}
		catch(UserInitializationException e)
		{
			Exception[] exceptions = e.getExceptions();
			
			if (warnings==null) {
				Logger.warn(WARN_INIT_ERRORS_OCCURRED, pfsUtilitiesClass != null ? pfsUtilitiesClass :  (pfsUtilitiesClass = classForName("com.ralnoro.iquery.util.PFSUtilities")), e);
				if (exceptions!=null) {
					for (int i=0; i<exceptions.length; i++)
						Logger.warn(WARN_USER_INIT_ERROR, pfsUtilitiesClass != null ? pfsUtilitiesClass :  (pfsUtilitiesClass = classForName("com.ralnoro.iquery.util.PFSUtilities")), exceptions[i]);
				}
			} else {
				warnings.add(WARN_INIT_ERRORS_OCCURRED);
				warnings.add(e);
				if (exceptions!=null) {
					warnings.add(WARN_USER_INIT_ERROR);
					for (int i=0; i<exceptions.length; i++)
						warnings.add(exceptions[i]);		    	
				}
			}
			
			user = e.getUser();
		}

		SessionServiceInterface sessionService = (SessionServiceInterface) findService(sessionServiceInterfaceClass != null ? sessionServiceInterfaceClass :  (sessionServiceInterfaceClass = classForName("com.ralnoro.services.session.SessionServiceInterface")));
		// The new session is set back on the user, so each refers to the other.
		SessionContextInterface session = sessionService.newSessionContext(user);

		user.setSessionContext(session);

		return session;
	}

	/**
	 * Asks the default discovery service for a service implementing the given class; discovery
	 * exceptions reach the caller.
	 */
	public static Object findService(Class service) throws ServiceNotAvailableException, InitializationException, RemoteException, ServiceException
	{
		LocalDiscoveryServiceInterface aloof = DiscoveryService.defaultInstance();
		Class[] classes = new Class[] { service };

		return aloof.findService(new ServiceTemplate(classes));
	}

	/**
	 * Test driver that deploys the platform services and logs in a user.
	 *
	 */
	public static void main (String[] args) throws Exception
	{
		// Expects url, login, password and domain in that order; fewer than four arguments throws
		// ArrayIndexOutOfBoundsException.
		String url = args[0];
		String login = args[1];
		String password = args[2];
		String domain = args[3];

		System.out.println("Deploying Platform Services ...");
		// Uses the plain URL route, deploying only the BIP Core Services group.
		deployPlatformServices(url, "Query and Reporting", "BIP Core Services");
		System.out.println("Done deploying Platform Services.");

		System.out.println("Logging in user " + login + " ...");
		SessionContextInterface session = loginUser(login, password, domain);
		System.out.println("Done logging in user.");
		System.out.println("Session returned:" + session);
	}
	/**
	 * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
	 */
	static Class classForName(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError( e.getMessage());
		}

	}
	/**
	 * These Class fields are filled on first use by the conditional expressions above and reused
	 * afterwards.
	 */
	static Class pfsUtilitiesClass;
	static Class userServiceInterfaceClass;
	static Class sessionServiceInterfaceClass;

}
