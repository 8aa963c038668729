/*
 * Part of the stand-in for the OLAP (MDX) server, a product not available here: reads the cube
 * seed, the file that says which cubes the in-memory OLAP servers serve.
 */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.storage.olap.OLAPException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a cube seed. The seed is XML:
 * <pre>
 * &lt;OLAPServers&gt;
 *   &lt;Server host="localhost" port="5451"&gt;
 *     &lt;Cube name="SalesCube" label="Sales" drillThrough="false"&gt;
 *       &lt;Dimension name="Time" type="TIME" allMember="All Time"&gt;   (type TIME or REGULAR, the default)
 *         &lt;Level name="Year"/&gt; &lt;Level name="Quarter"/&gt;            (top level first)
 *         &lt;Member name="2004"&gt; &lt;Member name="Q1"/&gt; &lt;/Member&gt;      (nesting gives the level)
 *       &lt;/Dimension&gt;
 *       &lt;Measure name="Sales" aggregation="SUM"/&gt;               (SUM, MIN, MAX, COUNT or AVG)
 *       &lt;Facts&gt;
 *         &lt;Row&gt;2004/Q1, Bikes/Road, East, 100&lt;/Row&gt;
 *       &lt;/Facts&gt;
 *     &lt;/Cube&gt;
 *   &lt;/Server&gt;
 * &lt;/OLAPServers&gt;
 * </pre>
 * A Dimension may instead hold one Hierarchy element (attributes name, allMember) with the levels
 * and members; a hierarchy named like its dimension has the dimension's unique name, "[Time]",
 * others "[Time].[Fiscal]"; "[Time].[Time]" names the first too, and its members as
 * "[Time].[Time].[All Time].[2004]" (unless a level is named so). Members and measures take an optional label. Each fact row gives,
 * separated by commas, the member path of every dimension in seed order (member names below the
 * all member, separated by "/"), then the value of every measure in seed order (empty for none).
 * The cube's dimensions are those of the seed followed by Measures.
 */
class CubeSeed
{
	private CubeSeed()
	{
	}

	/**
	 * Returns the servers of a seed.
	 *
	 * @param in the seed
	 * @param source names the seed in messages
	 */
	static List read(InputStream in, String source) throws OLAPException
	{
		Element root;
		try
		{
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new OLAPException(new IllegalArgumentException("The cube seed " + source + " cannot be read: " + e));
		}
		List servers = new ArrayList();
		List serverElements = children(root, "Server");
		for (int i = 0; i < serverElements.size(); i++)
		{
			Element element = (Element)serverElements.get(i);
			MDXServer server = new MDXServer(element.getAttribute("host"), Integer.parseInt(element.getAttribute("port")));
			List cubes = children(element, "Cube");
			for (int j = 0; j < cubes.size(); j++)
				server.cubes.add(readCube(server, (Element)cubes.get(j)));
			servers.add(server);
		}
		return servers;
	}

	private static OLAPCube readCube(MDXServer server, Element element) throws OLAPException
	{
		String name = element.getAttribute("name");
		OLAPCube cube = new OLAPCube(server, name, attribute(element, "label", name),
			"true".equalsIgnoreCase(element.getAttribute("drillThrough")));
		List dimensions = children(element, "Dimension");
		for (int i = 0; i < dimensions.size(); i++)
			readDimension(cube, (Element)dimensions.get(i));

		OLAPDimension measures = new OLAPDimension(cube, "Measures", "Measures", "Measures", OLAPDimension.MEASURES);
		OLAPHierarchy hierarchy = addHierarchy(measures, "Measures", null);
		OLAPLevel level = addLevel(hierarchy, "Measures", OLAPLevel.REGULAR);
		List measureElements = children(element, "Measure");
		for (int i = 0; i < measureElements.size(); i++)
		{
			Element measureElement = (Element)measureElements.get(i);
			OLAPMember measure = addMember(hierarchy, level, null, measureElement, OLAPMember.MEASURE);
			measure.aggregation = attribute(measureElement, "aggregation", "SUM").toUpperCase();
			measure.factIndex = i;
			if (!Arrays.asList(new String[] { "SUM", "MIN", "MAX", "COUNT", "AVG" }).contains(measure.aggregation))
				throw new OLAPException("Measure " + measure.name + " has the unknown aggregation " + measure.aggregation);
		}

		// Read before Measures joins the dimensions: a row names a member of each dimension read so far.
		List rows = new ArrayList();
		List facts = children(element, "Facts");
		for (int i = 0; i < facts.size(); i++)
			rows.addAll(children((Element)facts.get(i), "Row"));
		for (int i = 0; i < rows.size(); i++)
			cube.facts.add(readFact(cube, ((Element)rows.get(i)).getTextContent(), measureElements.size()));
		cube.dimensions.add(measures);
		return cube;
	}

	private static void readDimension(OLAPCube cube, Element element) throws OLAPException
	{
		String name = element.getAttribute("name");
		String label = attribute(element, "label", name);
		int type = "TIME".equalsIgnoreCase(element.getAttribute("type")) ? OLAPDimension.TIME : OLAPDimension.REGULAR;
		OLAPDimension dimension = new OLAPDimension(cube, name, label, attribute(element, "description", label), type);
		Element hierarchyElement = children(element, "Hierarchy").isEmpty() ? element
			: (Element)children(element, "Hierarchy").get(0);
		String allMember = hierarchyElement.getAttribute("allMember");
		OLAPHierarchy hierarchy = addHierarchy(dimension, attribute(hierarchyElement, "name", name),
			(allMember.length() == 0) ? null : allMember);
		List levels = children(hierarchyElement, "Level");
		for (int i = 0; i < levels.size(); i++)
			addLevel(hierarchy, ((Element)levels.get(i)).getAttribute("name"), OLAPLevel.REGULAR);
		addMembers(hierarchy, hierarchy.allMember, hierarchyElement);
		cube.dimensions.add(dimension);
		// "[Time].[Time]" names the hierarchy too, unless a level has that name.
		String qualified = dimension.getUniqueName() + ".[" + hierarchy.name + "]";
		if (cube.find(qualified) == null)
			cube.index(qualified, hierarchy);
		if (!hierarchy.uniqueName.equals(dimension.getUniqueName()))
			cube.index(dimension.getUniqueName(), dimension);
	}

	private static OLAPHierarchy addHierarchy(OLAPDimension dimension, String name, String allMember)
		throws OLAPException
	{
		String uniqueName = dimension.getUniqueName() + (name.equals(dimension.name) ? "" : ".[" + name + "]");
		OLAPHierarchy hierarchy = new OLAPHierarchy(dimension, name, uniqueName, name);
		dimension.hierarchy = hierarchy;
		dimension.cube.index(uniqueName, hierarchy);
		if (allMember != null)
		{
			OLAPLevel level = addLevel(hierarchy, "(All)", OLAPLevel.ALL);
			hierarchy.allMember = new OLAPMember(level, null, allMember, allMember, OLAPMember.ALL);
			register(hierarchy, hierarchy.allMember);
		}
		return hierarchy;
	}

	private static OLAPLevel addLevel(OLAPHierarchy hierarchy, String name, int type) throws OLAPException
	{
		OLAPLevel level = new OLAPLevel(hierarchy, name, hierarchy.levels.size(), type);
		hierarchy.levels.add(level);
		hierarchy.dimension.cube.index(level.uniqueName, level);
		return level;
	}

	private static void addMembers(OLAPHierarchy hierarchy, OLAPMember parent, Element element) throws OLAPException
	{
		List members = children(element, "Member");
		int depth = (parent == null) ? 0 : parent.level.depth + 1;
		if (!members.isEmpty() && depth >= hierarchy.levels.size())
			throw new OLAPException("Hierarchy " + hierarchy.uniqueName + " has members below its lowest level");
		for (int i = 0; i < members.size(); i++)
		{
			Element memberElement = (Element)members.get(i);
			OLAPMember member = addMember(hierarchy, (OLAPLevel)hierarchy.levels.get(depth), parent, memberElement,
				OLAPMember.REGULAR);
			addMembers(hierarchy, member, memberElement);
		}
	}

	private static OLAPMember addMember(OLAPHierarchy hierarchy, OLAPLevel level, OLAPMember parent, Element element,
		int type) throws OLAPException
	{
		String name = element.getAttribute("name");
		OLAPMember member = new OLAPMember(level, parent, name, attribute(element, "label", name), type);
		if (parent != null)
			parent.children.add(member);
		register(hierarchy, member);
		return member;
	}

	private static void register(OLAPHierarchy hierarchy, OLAPMember member) throws OLAPException
	{
		if (member.parent == null)
			hierarchy.roots.add(member);
		member.level.members.add(member);
		hierarchy.dimension.cube.index(member.uniqueName, member);
	}

	/**
	 * Reads a fact row: a member per dimension, then a value per measure.
	 */
	private static Object[] readFact(OLAPCube cube, String text, int measureCount) throws OLAPException
	{
		String[] fields = text.split(",", -1);
		int dimensionCount = cube.dimensions.size();
		if (fields.length != dimensionCount + measureCount)
			throw new OLAPException("Fact row \"" + text.trim() + "\" of cube " + cube.name + " needs "
				+ (dimensionCount + measureCount) + " fields");
		Object[] fact = new Object[fields.length];
		for (int i = 0; i < dimensionCount; i++)
		{
			OLAPHierarchy hierarchy = ((OLAPDimension)cube.dimensions.get(i)).hierarchy;
			String[] path = fields[i].trim().split("/");
			List candidates = (hierarchy.allMember != null) ? hierarchy.allMember.children : hierarchy.roots;
			OLAPMember member = null;
			for (int j = 0; j < path.length; j++)
			{
				member = null;
				for (int k = 0; k < candidates.size() && member == null; k++)
				{
					if (((OLAPMember)candidates.get(k)).name.equals(path[j].trim()))
						member = (OLAPMember)candidates.get(k);
				}
				if (member == null)
					throw new OLAPException("Fact row \"" + text.trim() + "\": " + hierarchy.uniqueName + " has no member "
						+ fields[i].trim());
				candidates = member.children;
			}
			fact[i] = member;
		}
		for (int i = 0; i < measureCount; i++)
		{
			String value = fields[dimensionCount + i].trim();
			try
			{
				fact[dimensionCount + i] = (value.length() == 0) ? null : Double.valueOf(value);
			}
			catch (NumberFormatException e)
			{
				throw new OLAPException("Fact row \"" + text.trim() + "\": " + value + " is not a number");
			}
		}
		return fact;
	}

	private static String attribute(Element element, String name, String defaultValue)
	{
		String value = element.getAttribute(name);
		return (value.length() == 0) ? defaultValue : value;
	}

	private static List children(Element element, String name)
	{
		List result = new ArrayList();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element && node.getNodeName().equals(name))
				result.add(node);
		}
		return result;
	}
}
