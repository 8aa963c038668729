package com.ralnoro.iquery.metadata.serverprop;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatCategory;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptionImpl;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptionsFactory;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException;
import com.ralnoro.iquery.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** An object which defines for an IQueryConnection which operations may be 
    executed by an IQueryResultSet produced from that IQueryConnection.
    An IQueryConnection should fetch these properties based on the server in
    use.
    @see com.ralnoro.iquery.metadata.IQueryConnection
 */
public class ServerProperties
{
	// The weak references to ServerProperties to be shared
	private static WeakReference serverPropRef;

	// name of this ServerProperties object
    private String name;

	// ID of this ServerProperties object
    private String id;

	// description of this ServerProperties object
    private String description;

	// ID of the base ServerProperties object from which this will inherit 
	// operators and functions
    private String baseServerProperties;

	// a list objects of type Function
	private List operatorDefinitions;

	// a list of objects of type Function.
	// number of values will vary depending on the data server
    private List functionDefinitions;

	// a map of name/value pairs describing attributes of the server which 
    // can help tools distinguish between one server and another
	private Map serverAttributes;
		
	// map of the ConnectionType to a map of the attributes valid on that 
	// connection type.
    private Map connectionTypeSpecificAttributeMaps;
		
	// map from Category to List of functions
    private Map fctnByCat;
	
	// map from Category to List of operators
    private Map opsByCat;
	
	// map from ID string to Function
    private Map fctnById;

	// information for the data server(s) to which these properties will apply
    private ServerIdentification serverIdentification;
	
	// special functions used by QueryDesign
	private Function internalAggregation;
	private Function internalAggregationAdditive;
	
	// Resource name for the ServerProperties xml document
    private static final String SERVER_PROPERTIES_RESOURCE = "IQServerProperties.xml";

// Attributes on the ServerProperties element in the xml

    private static final String ATTR_NAME = "name";
    private static final String ATTR_NAME_ID = "nameId";
    private static final String ATTR_DESCRIPTION = "description";
    private static final String ATTR_BASE = "baseServerProperties";
    private static final String ATTR_VISUAL_PROP_FILE = "visualPropertiesFile";
    private static final String ATTR_CONNECTION_TYPE = "connectionType";

// xml tags

    private static final String TAG_OPERATOR = "Operator";
    private static final String TAG_FUNCTION = "Function";
    private static final String TAG_SERVER_ATTRS = "ServerAttributes";
    private static final String TAG_SERVER_IDS = "MatchingServerIdentification";
    private static final String TAG_SERVER_PROP_LIST = "ServerPropertiesList";
    private static final String TAG_SERVER_PROPERTIES = "ServerProperties";
    private static final String TAG_PARAMETER_TYPE_LIST = "ParmTypeList";
    private static final String TAG_CATEGORY_GROUP = "CategoryGroup";
	private static final String TAG_CONNECTION_TYPE_SPECIFIC_SERVER_ATTRS =
		"ServerConnectionTypeSpecificAttributes";

	// classIdentifier and version attrs on MatchingServerIdentification
    private static final String ATTR_CLASS_IDENTIFIER = "classIdentifier";
    private static final String ATTR_VERSION = "version";

// Tags and attributes found in Function and Operator elements

	private static final String TAG_PARM = "Parm";
	private static final String TAG_SIGNATURE = "Signature";
	private static final String ATTR_TYPE = "type";
	private static final String ATTR_RETURN_TYPE = "returnType";
	private static final String ATTR_SYNTAX_TOKEN = "syntaxToken";
    private static final String ATTR_SYNTAX_TEMPLATE = "syntaxTemplate";
    private static final String ATTR_PRECEDENCE = "precedence"; 
	private static final String DOT = ".";
    private static final String ATTR_CATEGORY = "category";
    private static final String ATTR_DISTINCT = "distinct";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_ENUMERATION_LIST = "enumList";
	private static final String ATTR_IS_VARYING = "isVarying";

    /**
       Compares the ServerIdentification information of this properties object
       against the given server.
       @param server A valid SoftwareServer. 
	   @returns true if this properties applies to that server 
       @exception MetadataException if an error occurs
       @see com.ralnoro.iquery.metadata.physical.SoftwareServer
     */
	public boolean isPropertiesFor(SoftwareServer server) 
		throws MetadataException
	{
		return serverIdentification.isPropertiesFor(server);
	}

	/** 
	   Provides the list of operators allowed on the server described by this 
	   @return A list of operators
	   @see com.ralnoro.iquery.metadata.serverprop.Operator
	 */
	public List getOperators()
	{
		return operatorDefinitions;
	}

	/** 
	   Provides the list of functions allowed on the server described by this 
	   @return A list of functions
	   @see com.ralnoro.iquery.metadata.serverprop.Function
	 */
	public List getFunctions()
	{
		return functionDefinitions;
	}

	/** 
	   return a map of the server attributes
     */
	public Map getServerAttributes()
	{
		// A copy is returned so that callers, including merge, cannot change this object's
		// attributes.
		return new HashMap(serverAttributes);
	}

	/** 
	   Returns the value of a server attribute
	   @param attr the ServerAttribute for which the value is to be returned.
	   @return The value for the given connection attribute.
	   @see com.ralnoro.iquery.metadata.serverprop.ServerAttribute
     */
	public String getServerAttributeValue(ServerAttribute attr)
	{
		Object value = null;

		if (attr != null) {
			value = serverAttributes.get(attr.getID());
		}
		
		return (String)value;
	}

     /** 
        Returns the value of a connection-type-specific attribute

        @param connType the connectionType value (can be null)
        @param attr the ServerAttribute for which the value is to be returned
        @return the value for that connection type 
		@see com.ralnoro.iquery.metadata.serverprop.ServerAttribute

     */
     public String getServerAttributeValue(ConnectionType connType, ServerAttribute attr) {
		 Object value = null;

		 if (connType != null && attr != null) {
			 Map cattr = (Map)connectionTypeSpecificAttributeMaps.get(connType);
			 if (cattr != null) {
				 value = cattr.get(attr.getID());
			 }
		 }
		 return (String)value;
	}

	/** 
	   Provides the ServerIdentification object
	   @see com.ralnoro.iquery.metadata.serverprop.ServerIdentification
	 */
	public ServerIdentification getServerIdentification()
	{
		return serverIdentification;
	}

	/** 
	   gets the name of this ServerProperties object
	 */
	public String getName()
	{
		return name;
	}

	/** 
	   gets the description of this ServerProperties object
	 */
	public String getDescription()
	{
		return description;
	}

	/** 
	   gets the ID of this ServerProperties object
	 */
	public String getID()
	{
		return id;
	}

	/** 
	   returns a list of the functions and operators associated with the
       category and its subcategories
	 */
	public List getFunctions(Category cat)
	{
		List lst = new ArrayList();
		getFunctions(cat, fctnByCat, lst);
		getFunctions(cat, opsByCat, lst);
		// The label is read only when nothing was found, so a null category with no entries throws
		// a NullPointerException here.
		if (lst.isEmpty()) 
			Logger.debug(IQMetadataResourceBundle.getMessageString(
				"ServerProperties.NoFunctions.fmt.txt",
				new String[] { cat.getLabel() }), this);
		return lst;
	}

	/**
	   Get the functions for the given category which have a signature matching
       the supplied data type
	   @param cat Category
	   @param type ParameterType
	   @return List of Function
	   @see com.ralnoro.iquery.metadata.serverprop.Function
	 */
	public List getFunctions(Category cat, ParameterType type)
	{
		List fcns = getFunctions(cat);
		if (!fcns.isEmpty())
		{
			// search each function for a matching signature of 1 parameter
			List r = new ArrayList();
			Iterator itr = fcns.iterator();
			while (itr.hasNext())
			{
				Function f = (Function) itr.next();
				Iterator sit = f.getSignatures().iterator();
				boolean found = false;
				while (sit.hasNext() && !found)
				{
					FunctionSignature fs = (FunctionSignature) sit.next();
					List parms = fs.getParameters();
					if (parms.size() == 1)
					{
						Parameter pm = (Parameter) parms.get(0);
						ParameterType pt = pm.getType();
						// A parameter of any type matches every requested type. Each function is
						// added at most once, because the search stops at the first matching
						// signature.
						if (pt == type || pt == ParameterType.PARM_ANY)
						{
							found = true;
							r.add(f);
						}
					}
				}
			}
			return r;
		}
		else
		{
			return fcns;
		}
	}

	/** 
	   get a list of the category objects for this file - work through the
       map of all functions per category
     */
	public List getCategories()
	{
		ArrayList catList = new ArrayList();
		Set mapCategories = fctnByCat.keySet();
		Iterator catIterator = mapCategories.iterator();
		while (catIterator.hasNext())
		{
			Object cat = catIterator.next();
			catList.add(cat);
		}
		return catList;
	}

	/** 
	   returns a list of the operators associated with the category and its
       subcategories
	  */
	public List getOperators(Category cat)
	{
		List lst = new ArrayList();
		getFunctions(cat, opsByCat, lst);
		if (lst.isEmpty())
			Logger.warn(IQMetadataResourceBundle.getMessageString(
				"ServerProperties.NoOps.fmt.txt",
				new String[] { cat.getLabel() }), this);
		return lst;
	}

	/** 
	   gets a function using the function ID(overloaded in Function object for
       nameIDs)
	   @see com.ralnoro.iquery.metadata.serverprop.FunctionNameID
	 */
	public Function getFunctionByID(String id)
	{
		String nameID = getNameID(id);
		Object retObj = null;
		// The two internal aggregations are built per instance and are never put in fctnById, so
		// they are checked here first by their name ID.
		if (nameID.equals(internalAggregation.getNameID())) {
			retObj = internalAggregation;
		}
		else if (nameID.equals(internalAggregationAdditive.getNameID())) {
			retObj = internalAggregationAdditive;
		}
		else {
			retObj = fctnById.get(nameID);
		}
		// fctnById holds both functions and operators. Operator is a subclass of Function, so an
		// operator ID also passes this check and is returned.
		if (retObj != null && !(retObj instanceof Function))
			retObj = null;

		if (retObj == null)
			Logger.warn(IQMetadataResourceBundle.getMessageString(
				"ServerProperties.InvalidFunctionId.fmt.txt",
				new String[] { id }), this);

		return (Function) retObj;
	}
	
	/** 
	   gets an Operator using the Operator ID(overloaded in Function 
       object for nameIDs)
	   @see com.ralnoro.iquery.metadata.serverprop.FunctionNameID
	 */
	public Operator getOperatorByID(String id)
	{
		String nameID = getNameID(id);
		Object retObj = fctnById.get(nameID);
		// A plain Function found under this ID is hidden here, so only true operators are
		// returned.
		if (retObj != null && !(retObj instanceof Operator))
			retObj = null;

		if (retObj == null)
			Logger.warn(IQMetadataResourceBundle.getMessageString(
				"ServerProperties.InvalidOperatorId.fmt.txt",
				new String[] { id }), this);
		
		return (Operator)retObj;
	}
	/**
	   Generic method ( a convenience method ) to access Function/Operator by ID.
	   @param id a FunctionNameID
	   @return a Function (or, if the ID is an OperatorNameID, an Operator,
	   which is a subclass of Function)
	   @see com.ralnoro.iquery.metadata.serverprop.Function
	   @see com.ralnoro.iquery.metadata.serverprop.FunctionNameID
	 */
	public Function getFunctionByNameID(FunctionNameID id)
	{
		return getFunctionByID(id.getID());
	}

	/**
	   Return the simple ID assigned to a function or operator - using the
       full id which has server-type prepended to operator before the 
       simple ID - for example, sas.xxx == full ID, xxx is the simple
       nameID...
	   @param fullID The Full ID of the function/operator to look up
	   @return simple ID
	 */
	private String getNameID(String fullID)
	{
		// A null ID fails fast, before any lookup. That way the internal-aggregation compare in
		// getFunctionByID cannot throw a NullPointerException.
		if (fullID == null)
			throw new IllegalArgumentException(IQMetadataResourceBundle
				.getStringResource("ServerProperties.NullId.txt"));
		String nameId = fullID;
		// Only the first dot is used. "sas.a.b" becomes "a.b", and an ID with no dot is returned
		// as it is.
		int ix = fullID.indexOf(DOT);
		if (ix != -1)
		{
			nameId = fullID.substring(ix + 1);
		}
		return nameId;
	}

	/** 
	   RECURSIVE
	   populates the list with the function objects for the supplied category.
	 */
	private void getFunctions(Category cat, Map fctns, List lst)
	{
		// Entries are collected depth first: the category's own entries come first, then each
		// child's in order.
		if (fctns.containsKey(cat))
		{
			lst.addAll((Collection) fctns.get(cat));
		}
		if (cat.hasChildren())
		{
			List kids = cat.getChildren();
			for (int i = 0; i < kids.size(); i++)
			{
				getFunctions((Category) kids.get(i), fctns, lst);
			}
		}
	}

	/**
	   Get List of SASFormatDescription objects, from the
       SASFormatDescriptionsFactory, which are applicable to this
       ServerProperties object
	   @return a List of SASFormatDescription
	   @exception SASFormatException if the format descriptions cannot be read
	   @see com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescription
	 */
	public List getSASFormatDescriptions() throws SASFormatException
	{
		SASFormatDescriptionsFactory hb = SASFormatDescriptionsFactory.getInstance();
		List allSASFormatList = hb.getSASFormatDescriptions().getAllSASFormatDescriptions();
		
		// if there's a match, we are in OLAP mode
		if (Pattern.matches("^sasolaps.*", id))
			allSASFormatList = getOnlyOlapFormatsFrom(allSASFormatList);
		
		return allSASFormatList;
	}

	/**
	   Get List of SASFormatDescription objects, from the
       SASFormatDescriptionsFactory, that match on the category and
       applicable to this ServerProperties object
	   @param sfc the SASFormatCategory describing the formats to get
	   @return a List of SASFormatDescription
	   @exception SASFormatException if the format descriptions cannot be read
	   @see com.ralnoro.iquery.metadata.serverprop.formats.SASFormatCategory
	   @see com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescription
	 */
	public List getSASFormatDescriptions(SASFormatCategory sfc)
		throws SASFormatException
	{		
		SASFormatDescriptionsFactory hb = SASFormatDescriptionsFactory.getInstance();
		List h = hb.getSASFormatDescriptions().getSASFormatDescriptions(sfc);
		
		// if there's a match, we are in OLAP mode
		if (Pattern.matches("^sasolaps.*", id))
			h = getOnlyOlapFormatsFrom(h);
		
		return h;
	}
    
	/**
	   return a new List, containing only those items from the supplied List
       which are supported in OLAP
	   @param formatList a List of SASFormatDescriptionImpl objects
	   @return a new List, possibly equal to the supplied List, containing only
       those items from the supplied List which are supported in OLAP
	 */
	private List getOnlyOlapFormatsFrom(List formatList)
	{		
		ArrayList olapList = new ArrayList();
		Iterator i = formatList.iterator();
		while (i.hasNext())
		{
			// The cast assumes the factory returns SASFormatDescriptionImpl instances. Any other
			// element type throws a ClassCastException.
			SASFormatDescriptionImpl sfd = (SASFormatDescriptionImpl)i.next();
			if (sfd.isSupportedByOlap())
				olapList.add(sfd);
		}
		return olapList;
	}

    /** 
	   Retrieves the default ServerProperties list. Uses lazy instantiation.
	   @see com.ralnoro.iquery.metadata.serverprop.ServerProperties
	   @return A List of ServerProperties objects
	   @exception MetadataException if it fails to load the properties list
	  */
    public static synchronized List readServerProperties()
		throws MetadataException
	{
        List serverPropertiesList = null;

        // The parsed list is cached only weakly. Once no caller holds it, it can be collected, and
        // the next call reads and parses the resource again.
        if (serverPropRef != null) {
			serverPropertiesList = (List) serverPropRef.get();
        }
        if (serverPropertiesList == null) {
			serverPropertiesList = readServerProperties(
			   ServerProperties.getServerPropertiesFile(
			      ServerProperties.SERVER_PROPERTIES_RESOURCE));
			// A new weak reference is made only after a successful read. If parsing throws, the
			// earlier cleared reference is left in place.
			serverPropRef = new WeakReference(serverPropertiesList);
        }

        return (serverPropertiesList);
    } 

    /** 
       Read ServerProperties from the supplied InputStream. 
       The stream may contain an array of one or more properties objects
	   @param istream an InputStream.
	   @return A List of ServerProperties objects
	   @exception MetadataException if the stream cannot be parsed into a list
	   @see com.ralnoro.iquery.metadata.serverprop.ServerProperties
	 */
	public static List readServerProperties(InputStream istream)
		throws MetadataException
	{
		try
		{
			Document doc = Utils.loadXmlFile(istream);
			List serverPropertiesList = new ArrayList();

			// temporary map to hold parents (by ID) so children can have
			// their ServerProperties read in after the parents
			HashMap tempMap = new HashMap();

			// root element - ServerPropertiesList
			Element element = doc.getDocumentElement();
			String tag = element.getTagName();
			if (!tag.equals(TAG_SERVER_PROP_LIST))
			{
				throw new MetadataException(IQMetadataResourceBundle
					.getMessageString(
					"ServerProperties.InvalidElementName.fmt.txt",
					new String[] { tag }));
			}

			// kids - could be one or many ServerProperties objects
			List kids = Utils.getKidElements(element);
			Iterator itr = kids.iterator();
			while (itr.hasNext())
			{
				element = (Element) itr.next();
				tag = element.getTagName();
				if (tag.equals(TAG_SERVER_PROPERTIES))
				{
					// Parents must come earlier in the document than the children that name them
					// as base. Only entries already read are in tempMap.
					ServerProperties s = read(element,
						tempMap);
					if (s == null)
					{
						// if s is null then this entry is not 
                        // relevant to this server
					}
					else
					{
						// Entries are keyed by nameId, the same value that a child's
						// baseServerProperties attribute refers to.
						tempMap.put(s.getID(), s);
						serverPropertiesList.add(s);
					}
				}
				else if (tag.equals(TAG_PARAMETER_TYPE_LIST))
				{
					// Parameter types and category groups are registered as the document is read.
					// They have to appear before any ServerProperties element that uses them.
					ParameterType.read(element);
				}
				else if (tag.equals(TAG_CATEGORY_GROUP))
				{
					Category.read(element);
				}
				else
				{
					Logger.error(IQMetadataResourceBundle.getMessageString(
                        "ServerProperties.InvalidElementName.fmt.txt",
                        new String[] { tag }),
                        (ServerProperties.class));
				}
			}
			tempMap.clear();
			return serverPropertiesList;
		}
		catch (IOException ex)
		{
			throw new MetadataException(ex,
				IQMetadataResourceBundle
					.getStringResource("ServerProperties.CouldNotOpen.txt"));
		}
	}

    /**
       This constructor is only called internally by the static
       methods which build up the list of ServerProperties objects
	   @exception IllegalArgumentException if the id, operators, functions or
       server identification are missing
	 */
    private ServerProperties(String name,
        String id,
        String desc,
        String base,
        List ops,
        List functions,
        Map atts,
        Map fctnByCat,
        Map opsByCat,
        Map fctnById,
        Map cspattrMaps,
        ServerIdentification sids)
    {
        this.name = name;
        this.id = id;
        description = desc;
        baseServerProperties = base;
        this.operatorDefinitions = ops;
        this.functionDefinitions = functions;
        this.serverAttributes = atts;
        this.fctnByCat = fctnByCat;
        this.opsByCat = opsByCat;
        this.fctnById = fctnById;
        connectionTypeSpecificAttributeMaps = cspattrMaps;
        this.serverIdentification = sids;
		// The fields are assigned before this check, but an instance that fails the check is never
		// returned. An empty or null id, missing operator or function lists, or a missing
		// MatchingServerIdentification element all throw here.
		if ((id == null || id.length() == 0) || ops == null || functions == null
			|| sids == null)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle
				.getStringResource("ServerProperties.NotFullyDefined.txt"));
		}
		
		// create the special functions that the metadata library needs to know 
		// about
		Parameter p = new Parameter(ParameterType.PARM_ANY, false, new ArrayList());
		List sigParams = new ArrayList();
		sigParams.add(p);
		FunctionSignature sig = new FunctionSignature("{0}", 
													  ParameterType.PARM_NUMERIC, 
													  sigParams);
		List sigList = new ArrayList();
		sigList.add(sig);
		// The special aggregations take one argument of any type, return a numeric value, and use
		// the template "{0}". Both share the same signature list.
		internalAggregation = new Function(id, 
										   FunctionNameID.INTERNAL_AGGREGATION.getID(), 
										   new String(), 
										   false, 
										   Category.CAT_AGGREGATE, 
										   sigList,
		IQMetadataResourceBundle.defaultBundle);
		
		internalAggregationAdditive = new Function(id, 
										   FunctionNameID.INTERNAL_AGGREGATION_ADDITIVE.getID(), 
										   new String(), 
										   false, 
										   Category.CAT_AGGREGATE, 
										   sigList,
		IQMetadataResourceBundle.defaultBundle);
    }

	/** 
	   read an individual ServerProperties element from the xml stream
	   @param element a ServerProperties element found in an xml stream
	   @param parents a Map of possible parent values
	   @exception MetadataException if a function or operator ID is defined
       more than once or an element cannot be read
	 */
	private static ServerProperties read(Element element, Map parents)
		throws MetadataException
	{
		Operator o = null;
		ServerIdentification sid = null;

		// collections of functions and operators - defined in xml
		Vector fctns = new Vector();
		Vector ops = new Vector();

		// collections of attrBute maps - defined in xml
		Map serverAttrs = new HashMap();
		Map arbitraryCategoryGroups = new HashMap();
		Map arbitraryOperatorGroups = new HashMap();
		Map idMap = new HashMap();
		Map conTypeAttrs = new HashMap();

		// top-level ServerProperties element
		String name = element.getAttribute(ATTR_NAME);
		String nameId = element.getAttribute(ATTR_NAME_ID);
		String desc = element.getAttribute(ATTR_DESCRIPTION);
		String base = element.getAttribute(ATTR_BASE);

		String vprop = element.getAttribute(ATTR_VISUAL_PROP_FILE);

		IQMetadataResourceBundle resBundle =
			new IQMetadataResourceBundle(vprop);

		List elements = Utils.getKidElements(element);
		Function nextFctn = null;
		String kname;

		// Children are read in document order. A duplicate name ID, whether it repeats a function
		// or an operator, throws at the second occurrence.
		for (int x = 0, xsize = elements.size(); x < xsize; ++x)
		{
			Element el = (Element) elements.get(x);
			kname = el.getTagName();
			if (kname.equals(TAG_OPERATOR))
			{
				o = readOperators(el, resBundle, nameId);
				// readOperators throws instead of returning null, so this check does not filter
				// anything in practice.
				if (o != null)
				{
					ops.add(o);
					Category c = o.getCategory();
					if (arbitraryOperatorGroups.containsKey(c))
					{
						((ArrayList) arbitraryOperatorGroups.get(c)).add(o);
					}
					else
					{
						List l = new ArrayList();
						l.add(o);
						arbitraryOperatorGroups.put(c, l);
					}
					nextFctn = o;
				}
			}
			else if (kname.equals(TAG_FUNCTION))
			{
				Function f = readFunctions(el, resBundle, nameId);
				fctns.add(f);
				Category c = f.getCategory();
				if (arbitraryCategoryGroups.containsKey(c))
				{
					((ArrayList) arbitraryCategoryGroups.get(c)).add(f);
				}
				else
				{
					List l = new ArrayList();
					l.add(f);
					arbitraryCategoryGroups.put(c, l);
				}
				nextFctn = f;
			}
			else if (kname.equals(TAG_SERVER_ATTRS))
			{
				readAttributes(el, serverAttrs);
			}
			else if (kname.equals(TAG_CONNECTION_TYPE_SPECIFIC_SERVER_ATTRS))
			{
				Map cattrs = new HashMap();
				readAttributes(el, cattrs);
				ConnectionType cType = 
                    ConnectionType.fromPersistentForm(
                    el.getAttribute(ATTR_CONNECTION_TYPE));
				conTypeAttrs.put(cType, cattrs);
			}
			else if (kname.equals(TAG_SERVER_IDS))
			{
				sid = readServerId(el);
			}
			// nextFctn is set only for Operator and Function children, so attribute and
			// identification elements skip the duplicate check.
			if (nextFctn != null)
			{
				String nameid = nextFctn.getNameID();
				if (idMap.containsKey(nameid))
				{
					throw new MetadataException(IQMetadataResourceBundle.
                        getMessageString(
						"ServerProperties.AmbiguousId.fmt.txt",
						new String[] { nameid }));
				}
				else
				{
					idMap.put(nameid, nextFctn);
				}
			}
			nextFctn = null;
		}
		// The base is merged only after all local definitions are read. That way local entries
		// win, and base entries with the same name ID are skipped.
		if (base.length() > 0)
		{
			// If the base ID was not read earlier, base_sp is null and merge throws a
			// NullPointerException.
			ServerProperties base_sp = (ServerProperties) parents.get(base);
			merge(base_sp, fctns, ops, arbitraryCategoryGroups,
				arbitraryOperatorGroups, idMap, serverAttrs, conTypeAttrs);
		}
		// The lists are trimmed only after merge, because merge can still add base entries.
		ops.trimToSize();
		fctns.trimToSize();
		ServerProperties sp = new ServerProperties(name, nameId, desc, base,
			ops, fctns, serverAttrs, arbitraryCategoryGroups,
			arbitraryOperatorGroups, idMap, conTypeAttrs, sid);
		return sp;
	}

	/**
	   Add in definitions from the base file - ignore duplicates based on
       functionID
	 */
	private final static void merge(
		ServerProperties base_sp,
		List fctns,
		List ops,
		Map fctnGroups,
		Map opGroups,
		Map idMap,
		Map serverAttr,
		Map cspAttrs)
	{
		// operators
		List l = base_sp.getOperators();
		Iterator i = l.iterator();
		while (i.hasNext())
		{
			Operator o = (Operator) i.next();
			// idMap is shared between operators and functions. An operator from the base is
			// dropped if a local function has the same name ID, and the reverse is also true.
			if (!idMap.containsKey(o.getNameID()))
			{
				ops.add(o);
				idMap.put(o.getNameID(), o);
				Category c = o.getCategory();
				if (opGroups.containsKey(c))
				{
					((ArrayList) opGroups.get(c)).add(o);
				}
				else
				{
					List tl = new ArrayList();
					tl.add(o);
					opGroups.put(c, tl);
				}
			}
		}
		// functions
		l = base_sp.getFunctions();
		i = l.iterator();
		while (i.hasNext())
		{
			Function o = (Function) i.next();
			if (!idMap.containsKey(o.getNameID()))
			{
				fctns.add(o);
				idMap.put(o.getNameID(), o);
				Category c = o.getCategory();
				if (fctnGroups.containsKey(c))
				{
					((ArrayList) fctnGroups.get(c)).add(o);
				}
				else
				{
					List tl = new ArrayList();
					tl.add(o);
					fctnGroups.put(c, tl);
				}
			}
		}
		// attributes - not duplicated - only add those that don't exist
		Map base_map = base_sp.getServerAttributes();
		Iterator mitr = base_map.keySet().iterator();
		while (mitr.hasNext())
		{
			Object k = mitr.next();
			if (!serverAttr.containsKey(k))
				serverAttr.put(k, base_map.get(k));
		}
		// connection-type-specific attributes
		base_map = base_sp.connectionTypeSpecificAttributeMaps;
		mitr = base_map.keySet().iterator();
		while (mitr.hasNext())
		{
			Object k = mitr.next();
			if (!cspAttrs.containsKey(k))
				cspAttrs.put(k, base_map.get(k));
		}
	}

	/** 
	   read server id information - for matching of ServerProperties against
       a specific running server
	   @param element the MatchingServerIdentification element
	 */
	private static ServerIdentification readServerId(Element element)
	{
		ServerIdentification sid = null;
		String id = element.getAttribute(ATTR_CLASS_IDENTIFIER);
		String ver = element.getAttribute(ATTR_VERSION);
		sid = new ServerIdentification(id, ver);
		return sid;
	}

	/** 
	   read the Operator information for this server type
       create and return an Operator object
	   @param element the xml stream Operator element
       @param resBundle the IQMetadataResourceBundle in use
       @param parentServerId the Server id
	   @exception MetadataException if the precedence is not a valid number
       or a signature cannot be read
	 */
	private static Operator readOperators(
		Element element,
		IQMetadataResourceBundle resBundle,
		String parentServerId)
		throws MetadataException
	{
		Operator o = null;
		String nameId = DOMUtil.getAttr(element, ATTR_NAME_ID);
		try
		{
			// get the syntax token
			String syntax = DOMUtil.getAttr(element, ATTR_SYNTAX_TOKEN);

			// get precedence as an int

			int precendence = DOMUtil.getIntAttr(element, ATTR_PRECEDENCE);

			// category
			String catID = DOMUtil.getAttr(element, ATTR_CATEGORY);

			Category category = Category.fromPersistentForm(catID);
			Vector sigs = new Vector();

			List elements = Utils.getKidElements(element);
			for (int i = 0, isize = elements.size(); i < isize; i++)
			{
				Element el = (Element) elements.get(i);
				String kname = el.getTagName();
				if (kname.equals(TAG_SIGNATURE))
				{
					sigs.addElement(readFunctionSignature(el));
				}
			}
			sigs.trimToSize();
			o = new Operator(parentServerId, nameId, precendence, syntax,
				category, sigs, resBundle);
		}
		catch (NumberFormatException ex)
		{
			throw new MetadataException(ex,
				IQMetadataResourceBundle.getMessageString(
				"ServerProperties.InvalidPrecedenceValue.fmt.txt",
				new String[] { nameId }));
		}
		return o;
	}

	/** 
	   read a Function element
	   @param element the function element from xml stream
       @param resBundle IQMetadataResourceBundle
       @param parentServerId ID of the server
	   @return a Function object created from the xml element
	   @exception MetadataException on problems parsing the xml
	 */
	private static Function readFunctions(
		Element element,
		IQMetadataResourceBundle resBundle,
		String parentServerId)
		throws MetadataException
	{
		Function f = null;

		// name (ID)
		String nameId = element.getAttribute(ATTR_NAME_ID);

		// syntax token
		String syntax = element.getAttribute(ATTR_SYNTAX_TOKEN);

		// category
		String catID = element.getAttribute(ATTR_CATEGORY);

		// default for this attributes is false
		boolean distinct = DOMUtil.getBooleanAttr(element, ATTR_DISTINCT, false);

		// read the signatures
		Vector sigs = new Vector();

		List elements = Utils.getKidElements(element);
		for (int i = 0, isize = elements.size(); i < isize; i++)
		{
			Element el = (Element) elements.get(i);
			String kname = el.getTagName();
			if (kname.equals(TAG_SIGNATURE))
			{
				sigs.addElement(readFunctionSignature(el));
			}
		}

		// make sure the category is a valid value
		if (Category.fromPersistentForm(catID) == null)
			throw new MetadataException(IQMetadataResourceBundle
				.getMessageString(
				"ServerProperties.InvalidCategory.fmt.txt",
				new String[] {
					catID, parentServerId + "." + nameId }));

		sigs.trimToSize();
		f = new Function(parentServerId, nameId, syntax, distinct,
			Category.fromPersistentForm(catID), sigs, resBundle);
		return f;
	}

	/**
	   read a Function signature from the xml stream and construct the
       parameters for the signature to return in a FunctionSignature object.
	 */
	private static FunctionSignature readFunctionSignature(Element element)
		throws MetadataException
	{
		// syntax template
		String syntaxTemplate = DOMUtil.getAttr(element, ATTR_SYNTAX_TEMPLATE);

		// return type
		ParameterType returnType = ParameterType
			.fromPersistentForm(DOMUtil.getAttr(element, ATTR_RETURN_TYPE));

		// parameters
		List parms = Utils.getKidElements(element);
		Vector v = new Vector();
		for (int p = 0; p < parms.size(); p++)
		{
			// Every child element of a Signature is treated as a Parm. No tag check is made, so
			// any child becomes a parameter.
			Parameter parm = readParameter((Element) parms.get(p));
			v.add(parm);
		}

		v.trimToSize();
		FunctionSignature fs = new FunctionSignature(syntaxTemplate,
			returnType, v);
		return fs;
	}

	/**
	   read an xml Parm element and return a Parameter object
       Including enumeration list processing
	   @param elm the xml element
	   @return A Parameter object based on the xml
	   @exception MetadataException for problems parsing xml
	 */
	private static Parameter readParameter(Element elm)
		throws MetadataException
	{
		String sParmType = DOMUtil.getAttr(elm, ATTR_TYPE);

		boolean isVarying = DOMUtil.getBooleanAttr(elm, ATTR_IS_VARYING,  
            false);
		ArrayList parmValues = new ArrayList();
		ParameterType pt = ParameterType.fromPersistentForm(sParmType);
		// process if enumeration
		if (pt == ParameterType.PARM_ENUMERATION)
		{
			String enumList = DOMUtil.getAttr(elm, ATTR_ENUMERATION_LIST);
			// split values by comma
			int a = 0;
			// Enumeration values are split on commas with no trimming and no escaping. "a,,b"
			// gives "a", "", "b", and an empty list still gives one empty value.
			int x = enumList.indexOf(',');
			while (x != -1)
			{
				ConstantExpression h = new ConstantExpression();
				h.setExpressionType(3);
				h.setValue(enumList.substring(a, x));
				parmValues.add(h);
				a = x + 1;
				x = enumList.indexOf(',', a);
			}
			ConstantExpression h = new ConstantExpression();
			h.setExpressionType(3);
			h.setValue(enumList.substring(a));
			parmValues.add(h);
			parmValues.trimToSize();
		}

		Parameter p = new Parameter(pt, isVarying, parmValues);
		return p;
	}

	/**
	   read a group of name-value attributes and place them in the supplied
       map.
	 */
	private static void readAttributes(Element element, Map attrs)
	{
		// each child element holds one name/value pair
		List elements = Utils.getKidElements(element);
		for (int i = 0, isize = elements.size(); i < isize; i++)
		{
			Element el = (Element) elements.get(i);
			String nm = DOMUtil.getAttr(el, ATTR_NAME);
			String val = DOMUtil.getAttr(el, ATTR_VALUE);
			attrs.put(nm, val);
		}
	}

	/**
	   Get the file containing the default Server prop definitions as
	   a stream, loaded as a resource relative to this class.
	 */
	private static InputStream getServerPropertiesFile(final String resource)
		throws MetadataException
	{
		InputStream istream = null;
		String[] m = { resource };
		try
		{
			istream =
				(InputStream) java.security.AccessController.doPrivileged(
					new java.security.PrivilegedExceptionAction()
					{
						public Object run()
						{
							// The Class object is looked up once and stored in the static field,
							// then used to load the resource relative to this class's package.
							return (serverPropertiesClass == null 
                                ? (serverPropertiesClass = classForName(
                                    "com.ralnoro.iquery.metadata.serverprop.ServerProperties"))
								: serverPropertiesClass
								).getResourceAsStream(resource);
						}
					});
		}
		catch (java.security.PrivilegedActionException ex)
		{
			throw new MetadataException(ex.getException(),
				IQMetadataResourceBundle.getMessageString(
				"ServerProperties.ErrorLoadingRes.fmt.txt",
				m));
		}

		// getResourceAsStream returns null when the resource is missing, so that case is reported
		// as a load error instead of failing later.
		if (istream == null)
		{
			throw new MetadataException(IQMetadataResourceBundle.getMessageString(
				"ServerProperties.ErrorLoadingRes.fmt.txt",
				m));
		}

		return istream;
	}

	//
	//    METHODS FOR VALIDATING A GIVEN STRING AGAINST A SET 
	//    OF NAMED RULES STORED IN THE PROPERTIES DATASET
	//
	//    Name validation rules are stored in the server properties data table.
	//    To "apply" a set of rules to a given string, use either of the 2
	//    public methods "validateByRules" below.
	//
	//    and to check against rules, simply send 'em in as a String
	//    with commas separating 'em
	//

	// rule names pertaining to the lib - when these are specified for an 
	// item, the logic to evaluate the rule is enumerated here
	public static final String VALIDATE_RULE_NO_SQUARE_BRACKETS =
	    "Rule_NoSquareBrackets";

    /**
       Applies the given rules to a string, and returns
       a Reason describing the failure, or null.
       @param s String to validate
       @param rules a comma delimited list of rules
       @return a Reason indicating invalid name or null
       @see com.ralnoro.iquery.metadata.business.Reason

     */
	public Reason validateByRules(String s, String rules)
	{
		if (s == null)
			return null;
		if (rules == null)
			return null;
		List rulesList = new ArrayList();
		// StringTokenizer drops empty tokens, so "a,,b" yields only "a" and "b". Spaces around
		// names are kept and then stop the rule from matching.
		StringTokenizer tok = new StringTokenizer(rules, ",");
		while (tok.hasMoreTokens())
		{
			rulesList.add(tok.nextToken());
		}
		return (validateByRules(s, rulesList));
	} 

	/**
	   Applies the given rules to a string, and returns
       a Reason describing the failure, or null.
       @param s String to validate
       @param ruleList list of rules
       @return null on success, otherwise Reason describing invalid name
       @see com.ralnoro.iquery.metadata.business.Reason
	 */
	public Reason validateByRules(String s, List ruleList)
	{
		if (s == null)
			return null;
		if (ruleList == null)
			return null;

		// interate over rules, applying each to the str
		String rule;
		Iterator iter = ruleList.iterator();

        
		while (iter.hasNext())
		{
			rule = (String) iter.next();
            
			// skip null/empty rules
			if (rule == null || rule.length() <= 0)
				continue;

			// if it's a comma-separated list, split it into individual rules
			// and apply 'em
			if ((rule.indexOf(',')) != -1)
			{
				Reason reason = validateByRules(s, rule);
				if (null != reason)
					return reason;
				continue;
			} 

			// ------------------------------------------------------
			// now process each known rule against the str
			// ------------------------------------------------------

			// a rule for strings that must not contain square brackets
			if (0 == rule.compareToIgnoreCase(VALIDATE_RULE_NO_SQUARE_BRACKETS))
			{
				char[] SASIOR_BRACES = { '[', ']' };
				for (int brai = 0; brai < SASIOR_BRACES.length; brai++)
				{
					// The first position of '[' is reported if one is present, even when a ']'
					// appears earlier in the string.
					int pos = s.indexOf(SASIOR_BRACES[brai]);
					if (pos != -1)
					{
						
                        String sMsg = IQMetadataResourceBundle.
                            getMessageString(
                            "ServerProperties.StringFailedRuleAtChar.fmt.txt",
                            new Object[] { "" + SASIOR_BRACES[brai], 
							new Integer(pos) });
						return new Reason(s, 5, 0, sMsg);
					}
				}

			}

		}
        
		return null;
	}

	// cache of MessageFormat objects, one for each aggregate function
	// signature
	protected List aggregateFormats = null;
	// characters which may directly precede an aggregate function name
	static protected String VALID_PREFIXES_TO_AGGS =
		"\b\t\n\f\r\'\"\\<=>*/+-%&^,()| !";

	/*
	   Determine if the string contains an aggregate function.  Does not
       work for strings which have no aggregate function but contain (eg
       in a string literal, a hyphen followed by the word MIN)
	   @param cText the text to parse
	   @return true if the supplied text includes an aggregate function.
	 */
	public boolean containsAggregateFunction(String cText)
		throws MetadataException
	{

		boolean found = false;
		// Building the cache is lazy and synchronized. This read is not synchronized, but
		// buildAggregateFormatsCache checks again before it builds.
		if (aggregateFormats == null)
			buildAggregateFormatsCache();
		if (aggregateFormats == null || aggregateFormats.size() == 0)
			return false;

		/*
		   Get rid of contents of quotes to prevent matching in text
		 */
		StringBuffer text = new StringBuffer(cText.toUpperCase());

		char c;
		char lastQuoteChar = ' ';
		int lastQuotePos = -1;
		for (int i = 0; i < text.length(); i++)
		{
			c = text.charAt(i);
			// A quote of the other kind inside an open quoted run is left alone. So "'a\"b'" is
			// removed as one run, and the double quote in it never opens a run of its own.
			if (c == '"' || c == '\'')
			{
				// have an existing quote?
				if (lastQuotePos >= 0)
				{
					// same as existing quote?
					if (lastQuoteChar == c)
					{
						// clear the closing quote, remove the middle, and
                        // reset
						text.setCharAt(i, ' ');
						// This deletes from the opening quote up to, but not including, the
						// closing quote, which was just blanked to a space. So "A 'X' B" becomes
						// "A   B", and the index is moved back to where the opening quote was.
						text.delete(lastQuotePos, i);
						// The loop increments i next, so scanning resumes at the character after
						// the space that replaced the closing quote.
						i = lastQuotePos;
						lastQuotePos = -1;
					}
					else
					{
						// else different quote, ignore
					}
				}
				else
				{
					lastQuoteChar = c;
					lastQuotePos = i;
				}
			}
		}

		String s = text.toString();
		Iterator itr = aggregateFormats.iterator();
		Object[] parts = null;
		MessageFormat fmt;
		String trailer;
		char c2;

		while (itr.hasNext())
		{
			fmt = (MessageFormat) itr.next();
			parts = fmt.parse(s, new ParsePosition(0));
			if (parts != null)
			{
				// This branch is reached only when a pattern has no arguments. The patterns built
				// in buildAggregateFormatsCache always have {1} and {2}.
				if (parts.length == 0)
				{
					// the text matched a format without arguments
					return true;
				}
				else if (parts.length > 0)
				{
					// some string is before the function spec -
					// see if it is a valid delimter for a function name
					found = false;
					// MessageFormat.parse returns an array sized to the highest argument index
					// plus one, so for a "{1}...{2}" pattern index 1 holds the text before the
					// function template. Index 0 is never filled by the pattern and stays null.
					trailer = (String) parts[1];

					// trailer is empty, then fcn at starting behind nothing.
					if (trailer.length() == 0)
					{
						found = true;
					}
					else if (trailer.length() > 0)
					{
						// if last character of trailer is a valid delim to a
                        // fcn...
						// then return true (if function is first character in
                        // WHERE clause string,
						// it won't be caught here)
						c2 = trailer.charAt(trailer.length() - 1);
						// The character just before the function name must be a delimiter such as
						// whitespace, an operator, a quote, a comma or a parenthesis. Otherwise
						// "XMIN(" would count as a match for "MIN(".
						if (VALID_PREFIXES_TO_AGGS.indexOf(c2) != -1)
							found = true;
					}

					if (found)
						return found;

				}
			}
		}
		return false;
	} // end containsAggregateFunction

	/**
	   quickie method to build cache of mesage format
       objects,one for each aggregate function
	 */
	protected synchronized void buildAggregateFormatsCache()
	{
		if (aggregateFormats != null)
			return;

		List aggForms = new ArrayList();
		List aggFunctions = this.getFunctions(Category.CAT_AGGREGATE);
		// When there are no aggregates, aggregateFormats stays null. Every later call then
		// rebuilds the list and still finds it empty.
		if (aggFunctions == null || aggFunctions.size() == 0)
			return;

		Iterator i = aggFunctions.iterator();
		Function agg;
		Iterator j;
		FunctionSignature sig;
		List sigs;
		String fname;
		MessageFormat mf;
		String nonvarstring;
		while (i.hasNext())
		{
			agg = (Function) i.next();
			sigs = agg.getSignatures();
			j = sigs.iterator();
			while (j.hasNext())
			{
				sig = (FunctionSignature) j.next();
				nonvarstring = sig.getDefaultSyntaxTemplate();
				// An example: a template "MIN({0})" becomes "{1}MIN({0}){2}". Argument {1}
				// captures the text before the call, and {2} captures the text after it.
				fname = "{1}" + nonvarstring + "{2}";
				// Uppercasing matches containsAggregateFunction, which also uppercases the text
				// before parsing, so matching ignores case.
				fname = fname.toUpperCase();
				mf = new java.text.MessageFormat(fname);
				aggForms.add(mf);
			}
		}

		aggregateFormats = aggForms;
		return;
	}

    static Class serverPropertiesClass;

    static Class classForName( String name ) {
      try {
        return Class.forName( name );
      }
      catch( ClassNotFoundException e ) {
        throw new NoClassDefFoundError( e.getMessage() );
      }
    }


}
