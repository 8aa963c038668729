/*
 * Stand-in for the deployment descriptor source of the platform services client API (a product
 * not available here). It names the descriptor at a URL and which of its service groups to
 * deploy. The descriptor is a plain XML file of this shape:
 *
 *   <Deployment>
 *     <Application name="Query and Reporting">
 *       <ServiceGroup name="BIP Core Services">
 *         <Service class="com.ralnoro.services.user.UserService"/>
 *         <Service class="com.ralnoro.services.session.SessionService"/>
 *         <Service class="com.ralnoro.services.logging.LoggingService"/>
 *       </ServiceGroup>
 *     </Application>
 *     <Users>
 *       <User name="alice" password="secret" domain="DefaultAuth"/>
 *     </Users>
 *     <Repositories>
 *       &lt;ReposDef name=&quot;Foundation&quot; protocol=&quot;omi&quot; host=&quot;localhost&quot;
 *         port=&quot;8561&quot; base=&quot;A0000001&quot; auto=&quot;true&quot; domain=&quot;DefaultAuth&quot;/&gt;
 *     </Repositories>
 *   </Deployment>
 *
 * The repository definitions are service configuration kept as escaped XML text, as the
 * deployment file editor (EditPFSDeploymentFile) reads and writes them.
 */
package com.ralnoro.services.deployment;

import com.ralnoro.services.ServiceException;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A deployment descriptor read from a URL, limited to some of the service groups it describes.
 */
public class URLMetadataSource
{
	private URL url;
	private String deploymentName;
	private Set serviceNames;

	private List serviceClassNames;
	private List users;
	private List repositoryDefinitions;

	/**
	 * Constructor for one service group of an application.
	 * @param url where the deployment descriptor is
	 * @param appName the application (deployment) the service group belongs to
	 * @param serviceName the service group to deploy
	 */
	public URLMetadataSource(URL url, String appName, String serviceName)
	{
		this(url, appName, Collections.singleton(serviceName));
	}

	/**
	 * Constructor for several service groups of a deployment.
	 * @param url where the deployment descriptor is
	 * @param deploymentName the deployment the service groups belong to
	 * @param serviceNames the names of the service groups to deploy
	 */
	public URLMetadataSource(URL url, String deploymentName, Set serviceNames)
	{
		this.url = url;
		this.deploymentName = deploymentName;
		this.serviceNames = serviceNames;
	}

	/**
	 * Reads the descriptor: the service classes of the chosen groups, the users and the
	 * repository definitions.
	 * @throws ServiceException when the descriptor cannot be read, or lacks the application or
	 * one of the chosen service groups
	 */
	public synchronized void read() throws ServiceException
	{
		Document doc;
		try
		{
			InputStream in = url.openStream();
			try
			{
				doc = parse(new InputSource(in));
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			throw new ServiceException(e, "Cannot read the deployment descriptor " + url);
		}

		Element app = null;
		NodeList apps = doc.getElementsByTagName("Application");
		for (int i = 0; app == null && i < apps.getLength(); i++)
			if (((Element) apps.item(i)).getAttribute("name").equals(deploymentName))
				app = (Element) apps.item(i);
		if (app == null)
			throw new ServiceException("The deployment descriptor " + url + " has no application \"" + deploymentName + "\"");

		List classNames = new ArrayList();
		List found = new ArrayList();
		NodeList groups = app.getElementsByTagName("ServiceGroup");
		for (int i = 0; i < groups.getLength(); i++)
		{
			Element group = (Element) groups.item(i);
			if (!serviceNames.contains(group.getAttribute("name")))
				continue;
			found.add(group.getAttribute("name"));
			NodeList services = group.getElementsByTagName("Service");
			for (int s = 0; s < services.getLength(); s++)
				classNames.add(((Element) services.item(s)).getAttribute("class"));
		}
		List missing = new ArrayList(serviceNames);
		missing.removeAll(found);
		if (!missing.isEmpty())
			throw new ServiceException("The application \"" + deploymentName + "\" in " + url + " has no service group " + missing);

		List userList = attributesOf(doc.getElementsByTagName("User"));
		List defs = new ArrayList();
		NodeList repositories = doc.getElementsByTagName("Repositories");
		for (int i = 0; i < repositories.getLength(); i++)
		{
			String text = "<Repositories>" + repositories.item(i).getTextContent() + "</Repositories>";
			try
			{
				Document config = parse(new InputSource(new StringReader(text)));
				defs.addAll(attributesOf(config.getElementsByTagName("ReposDef")));
			}
			catch (Exception e)
			{
				throw new ServiceException(e, "Cannot read the repository definitions in " + url);
			}
		}

		serviceClassNames = classNames;
		users = userList;
		repositoryDefinitions = defs;
	}

	/**
	 * Parses XML without resolving external entities.
	 */
	private static Document parse(InputSource source) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory.newDocumentBuilder().parse(source);
	}

	/**
	 * Returns the attributes of each element as a Properties object.
	 */
	private static List attributesOf(NodeList elements)
	{
		List list = new ArrayList();
		for (int i = 0; i < elements.getLength(); i++)
		{
			NamedNodeMap attributes = elements.item(i).getAttributes();
			Properties p = new Properties();
			for (int a = 0; a < attributes.getLength(); a++)
				p.setProperty(attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
			list.add(p);
		}
		return list;
	}

	/**
	 * Returns the class names of the services of the chosen groups, in descriptor order.
	 */
	public List getServiceClassNames()
	{
		return serviceClassNames;
	}

	/**
	 * Returns the users, each a Properties object with name, password and domain.
	 */
	public List getUsers()
	{
		return users;
	}

	/**
	 * Returns the repository definitions, each a Properties object with name, protocol, host,
	 * port, base, auto and domain.
	 */
	public List getRepositoryDefinitions()
	{
		return repositoryDefinitions;
	}

	public String toString()
	{
		return url + " " + deploymentName + " " + serviceNames;
	}
}
