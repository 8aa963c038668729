/*
 * Stand-in for the object store of the metadata repository server's client API (a product not
 * available here). It holds one repository in memory: its objects, their attribute values and
 * their associations, with each association's inverse kept. The repositories come from a seed
 * file, a small XML file of this shape:
 *
 *   <Repositories>
 *     <Repository name="Foundation" base="A0000001.A5SALES1" readOnly="false">
 *       <LogicalServer id="ls1" Name="Workspace Server - Logical Server"
 *           ClassIdentifier="440196d4-90f0-11d0-9f41-00a024bb830c">
 *         <UsedByComponents ref="ctx1"/>
 *       </LogicalServer>
 *       <ServerContext id="ctx1" Name="Workspace Server" SoftwareVersion="9.1"/>
 *       ...
 *     </Repository>
 *   </Repositories>
 *
 * Each element under a Repository is one object: the element name is its metadata type, "id" is
 * its id in the repository, every other XML attribute is an attribute value (Name, Desc,
 * ColumnName, ...). Each child element of an object is an association of that name; "ref" lists
 * the ids of the objects it holds, separated by blanks. The inverse side of an association is
 * linked by itself, so only one side needs to be written. The object of type T is an instance of
 * com.ralnoro.metadata.remote.impl.TImpl where that class exists (RootImpl otherwise).
 *
 * The seed file a process uses is named by the system property com.ralnoro.metadata.seed: a URL,
 * a file path or a class path resource. Each seed is read once per process.
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdStore;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One repository held in memory.
 */
public class MdStoreImpl implements MdStore
{
	/** the system property naming the seed file */
	public static final String SEED_PROPERTY = "com.ralnoro.metadata.seed";

	/**
	 * The associations and their inverses: owner type, association, type of the linked
	 * objects, inverse association. A type is a metadata type, the name of an interface of
	 * com.ralnoro.metadata.remote, or "*" for any.
	 */
	private static final String[][] INVERSES = {
		{ "ServerComponent", "UsingComponents", "ServerComponent", "UsedByComponents" },
		{ "ServerComponent", "DataPackages", "DeployedDataPackage", "DeployedComponents" },
		{ "ServerComponent", "SourceConnections", "TCPIPConnection", "Source" },
		{ "ServerComponent", "AssociatedMachine", "Machine", "SoftwareComponents" },
		{ "ServerComponent", "ServiceTypes", "ServiceType", "SoftwareComponents" },
		{ "ServerComponent", "ComputeTasks", "ClassifierMap", "ComputeLocations" },
		{ "TCPIPConnection", "Domain", "AuthenticationDomain", "Connections" },
		{ "Login", "Domain", "AuthenticationDomain", "Logins" },
		{ "RelationalSchema", "Tables", "PhysicalTable", "TablePackage" },
		{ "SASLibrary", "UsingPackages", "*", "UsedByPackages" },
		{ "PhysicalTable", "Columns", "Column", "Table" },
		{ "*", "Properties", "Property", "AssociatedObject" },
		{ "OLAPSchema", "Cubes", "Cube", "AssociatedOLAPSchema" },
		{ "Cube", "Dimensions", "Dimension", "Cubes" },
		{ "Cube", "Measures", "Measure", "Cubes" },
		{ "Dimension", "Hierarchies", "Hierarchy", "OwningDimension" },
		{ "Dimension", "DefaultHierarchy", "Hierarchy", "DefaultForDimension" },
		{ "Dimension", "Levels", "Level", "OwningDimension" },
		{ "Dimension", "Measures", "Measure", "OwningDimension" },
		{ "Hierarchy", "Levels", "Level", "Hierarchies" },
		{ "Transformation", "SourceCode", "Text", "SourceCodeFor" },
		{ "Transformation", "SubstitutionVariables", "Variable", "Transformations" },
		{ "Variable", "AssociatedObject", "*", "Variables" },
		{ "Tree", "SubTrees", "Tree", "ParentTree" },
		{ "Tree", "Members", "*", "Trees" },
	};

	/** the associations that hold at most one object: owner type, association */
	private static final String[][] SINGLE = {
		{ "ServerComponent", "AssociatedMachine" }, { "TCPIPConnection", "Source" },
		{ "TCPIPConnection", "Domain" }, { "Login", "Domain" }, { "PhysicalTable", "TablePackage" },
		{ "Column", "Table" }, { "Property", "AssociatedObject" }, { "Cube", "AssociatedOLAPSchema" },
		{ "Dimension", "DefaultHierarchy" }, { "Hierarchy", "DefaultForDimension" },
		{ "Hierarchy", "OwningDimension" }, { "Level", "OwningDimension" }, { "Measure", "OwningDimension" },
		{ "Transformation", "SourceCode" }, { "Variable", "AssociatedObject" }, { "Tree", "ParentTree" },
	};

	/** seed location -> Hashtable of repository name -> store */
	private static Hashtable seeds = new Hashtable();

	private String _name;
	private String _base;
	private boolean _readOnly;
	private Vector _objects = new Vector();
	private Hashtable _byId = new Hashtable();
	private int _count = 0;

	/**
	 * Constructor for an empty repository.
	 * @param name the repository name
	 * @param base the repository's base id, "&lt;server id&gt;.&lt;short id&gt;"
	 * @param readOnly true if the repository refuses changes
	 */
	public MdStoreImpl(String name, String base, boolean readOnly)
	{
		_name = name;
		_base = base;
		_readOnly = readOnly;
	}

	public String getName()
	{
		return _name;
	}

	public String getBase()
	{
		return _base;
	}

	/**
	 * Returns the part of the base id after its first period (all of it when there is none).
	 */
	public String getShortId()
	{
		return _base.substring(_base.indexOf('.') + 1);
	}

	public boolean isReadOnly()
	{
		return _readOnly;
	}

	/**
	 * Creates an object of the given metadata type. A new object is pending: searches do not
	 * find it until commit writes it.
	 * @param type the metadata type, for example "TextStore"
	 * @param id the object's id, or null for a new one
	 * @throws MdException when the id is taken
	 */
	public synchronized CMetadataImpl createObject(String type, String id) throws MdException
	{
		CMetadataImpl object;
		try
		{
			object = (CMetadataImpl) Class.forName(getClass().getPackage().getName() + "." + type + "Impl").newInstance();
		}
		catch (ClassNotFoundException e)
		{
			object = new RootImpl(type);
		}
		catch (Exception e)
		{
			throw new MdException("Cannot create an object of type " + type + ": " + e);
		}
		if (id == null)
		{
			do
				id = "N" + String.valueOf(10000001 + _count++).substring(1);
			while (_byId.containsKey(id));
		}
		else if (_byId.containsKey(id))
			throw new MdException("The repository " + _name + " already holds an object with id " + id);
		object.attach(this, id);
		object._pending = true;
		_objects.addElement(object);
		_byId.put(id, object);
		return object;
	}

	/**
	 * Returns the written object with the given id, or null.
	 * @param id the id or the fully qualified id ("&lt;short id&gt;.&lt;id&gt;")
	 */
	public synchronized CMetadataImpl getObject(String id)
	{
		if (id != null && id.startsWith(getShortId() + "."))
			id = id.substring(getShortId().length() + 1);
		CMetadataImpl object = id == null ? null : (CMetadataImpl) _byId.get(id);
		return object == null || object._pending ? null : object;
	}

	/**
	 * Returns the written objects of a metadata type, in the order they were created.
	 * @param type the metadata type
	 */
	public synchronized List getObjects(String type)
	{
		List result = new ArrayList();
		for (int i = 0; i < _objects.size(); i++)
		{
			CMetadataImpl object = (CMetadataImpl) _objects.elementAt(i);
			if (!object._pending && object.getTypeName().equals(type))
				result.add(object);
		}
		return result;
	}

	/**
	 * Tells whether an object is new and not yet written.
	 */
	public boolean isPending(CMetadataImpl object)
	{
		return object._pending;
	}

	/**
	 * Writes an object and every pending object it reaches through its associations, and
	 * through theirs.
	 * @param object the object
	 */
	public synchronized void commit(CMetadataImpl object)
	{
		object._pending = false;
		for (Iterator lists = object.getAssociations().iterator(); lists.hasNext(); )
			for (Iterator i = new ArrayList((List) lists.next()).iterator(); i.hasNext(); )
			{
				Object linked = i.next();
				if (linked instanceof CMetadataImpl && ((CMetadataImpl) linked)._pending && ((CMetadataImpl) linked).getStore() == this)
					commit((CMetadataImpl) linked);
			}
	}

	/**
	 * Deletes an object: it leaves every association it is in, and the store.
	 * @param object the object
	 */
	public synchronized void deleteObject(CMetadataImpl object)
	{
		for (Iterator lists = object.getAssociations().iterator(); lists.hasNext(); )
			((AssociationList) lists.next()).clear();
		_objects.removeElement(object);
		_byId.remove(object.getId());
		for (int i = 0; i < _objects.size(); i++)
			for (Iterator lists = ((CMetadataImpl) _objects.elementAt(i)).getAssociations().iterator(); lists.hasNext(); )
				((AssociationList) lists.next()).rawRemove(object);
	}

	/**
	 * Returns a new, empty association of an object, with its inverse and single-valuedness
	 * taken from the tables above.
	 * @param owner the object
	 * @param name the association name
	 */
	static AssociationList newAssociation(CMetadataImpl owner, String name)
	{
		String inverse = null;
		for (int i = 0; inverse == null && i < INVERSES.length; i++)
		{
			if (INVERSES[i][1].equals(name) && isOfType(owner, INVERSES[i][0]))
				inverse = INVERSES[i][3];
			else if (INVERSES[i][3].equals(name) && isOfType(owner, INVERSES[i][2]))
				inverse = INVERSES[i][1];
		}
		boolean single = false;
		for (int i = 0; !single && i < SINGLE.length; i++)
			single = SINGLE[i][1].equals(name) && isOfType(owner, SINGLE[i][0]);
		return new AssociationList(name, null, single, inverse, owner);
	}

	/**
	 * Tells whether an object is of a type of the tables above.
	 */
	private static boolean isOfType(CMetadataImpl object, String type)
	{
		if (type.equals("*") || type.equals(object.getTypeName()))
			return true;
		try
		{
			return Class.forName("com.ralnoro.metadata.remote." + type).isInstance(object);
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * Returns the repository of the given name from the seed file that the system property
	 * com.ralnoro.metadata.seed names, reading the file the first time.
	 * @param name the repository name
	 * @return the repository, or null when the seed has no repository of that name
	 * @throws MdException when the property is not set or the seed cannot be read
	 */
	public static MdStoreImpl getStore(String name) throws MdException
	{
		String location = System.getProperty(SEED_PROPERTY);
		if (location == null)
			throw new MdException("No repository seed file is set; set the system property " + SEED_PROPERTY);
		Hashtable stores;
		synchronized (seeds)
		{
			stores = (Hashtable) seeds.get(location);
			if (stores == null)
			{
				stores = read(toURL(location));
				seeds.put(location, stores);
			}
		}
		return (MdStoreImpl) stores.get(name);
	}

	private static URL toURL(String location) throws MdException
	{
		try
		{
			return new URL(location);
		}
		catch (MalformedURLException e)
		{
			try
			{
				File file = new File(location);
				if (file.exists())
					return file.toURI().toURL();
			}
			catch (MalformedURLException e2)
			{
			}
			URL resource = MdStoreImpl.class.getClassLoader().getResource(location.startsWith("/") ? location.substring(1) : location);
			if (resource == null)
				throw new MdException("The repository seed file " + location + " does not exist");
			return resource;
		}
	}

	/**
	 * Reads the repositories of a seed file.
	 * @param url where the seed file is
	 * @return repository name -> store
	 * @throws MdException when the file cannot be read or refers to an unknown id
	 */
	private static Hashtable read(URL url) throws MdException
	{
		Document doc;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			InputStream in = url.openStream();
			try
			{
				doc = factory.newDocumentBuilder().parse(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			throw new MdException("Cannot read the repository seed file " + url + ": " + e);
		}
		Hashtable stores = new Hashtable();
		NodeList repositories = doc.getElementsByTagName("Repository");
		for (int r = 0; r < repositories.getLength(); r++)
		{
			Element repository = (Element) repositories.item(r);
			MdStoreImpl store = new MdStoreImpl(repository.getAttribute("name"), repository.getAttribute("base"),
				"true".equalsIgnoreCase(repository.getAttribute("readOnly")));
			List elements = children(repository);
			for (int i = 0; i < elements.size(); i++)
			{
				Element element = (Element) elements.get(i);
				CMetadataImpl object = store.createObject(element.getTagName(), element.getAttribute("id"));
				object._pending = false;
				NamedNodeMap attributes = element.getAttributes();
				for (int a = 0; a < attributes.getLength(); a++)
					if (!attributes.item(a).getNodeName().equals("id"))
						object.setValue(attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
			}
			for (int i = 0; i < elements.size(); i++)
			{
				Element element = (Element) elements.get(i);
				CMetadataImpl object = store.getObject(element.getAttribute("id"));
				List links = children(element);
				for (int l = 0; l < links.size(); l++)
				{
					Element link = (Element) links.get(l);
					for (StringTokenizer ids = new StringTokenizer(link.getAttribute("ref")); ids.hasMoreTokens(); )
					{
						String id = ids.nextToken();
						CMetadataImpl target = store.getObject(id);
						if (target == null)
							throw new MdException("In " + url + ", " + object + " refers to the unknown id " + id);
						object.getAssociation(link.getTagName()).add(target);
					}
				}
			}
			stores.put(store.getName(), store);
		}
		return stores;
	}

	private static List children(Element parent)
	{
		List list = new ArrayList();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add(n);
		return list;
	}

	public String toString()
	{
		return "Repository " + _name + " (" + _base + ")";
	}
}
