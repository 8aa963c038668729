/*
 * Part of the stand-in for the OLAP (MDX) server, a product not available here: parses and runs
 * one MDX query on the in-memory cubes.
 */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.storage.olap.embedded.Axis;
import com.ralnoro.storage.olap.embedded.ResultSet;
import com.ralnoro.storage.olap.embedded.ResultSetMetadata;
import com.ralnoro.storage.olap.embedded.Tuple;
import com.ralnoro.storage.olap.embedded.TupleElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One MDX query on the in-memory OLAP server. It runs this form:
 * <pre>
 * [WITH {SET name AS 'set' | MEMBER name AS 'number'}...]
 * SELECT [set ON COLUMNS | ROWS | PAGES | AXIS(n) | n, ...] FROM cube [WHERE tuple]
 * </pre>
 * Sets: {a, b, ...}; a member, (tuple) or named set; {first:last} (the members of a level from
 * first to last); s1 + s2 and s1 - s2 (Union, Except); level.Members, hierarchy.Members,
 * member.Children; CrossJoin(s1, s2, ...); Descendants(member [, level
 * or distance [, SELF | AFTER | BEFORE | BEFORE_AND_AFTER | SELF_AND_AFTER | SELF_AND_BEFORE |
 * SELF_BEFORE_AFTER | LEAVES]]); Union(s1, s2), Except(s1, s2), Intersect(s1, s2) (duplicates dropped);
 * DrilldownMember(set, members) (each listed member followed by its children), DrillupMember(set,
 * members) (descendants of the listed members dropped); TopCount(set, n, number) and
 * BottomCount(set, n, number) (the n tuples of largest or smallest value at the query's slicer,
 * empty values last), TopPercent, BottomPercent, TopSum and BottomSum(set, n, number) (the fewest
 * of those tuples whose values add up to at least n percent of the set's total, or to n);
 * Order(set, number, ASC | DESC | BASC | BDESC) (BASC/BDESC sort the whole set, ASC/DESC
 * each run of consecutive members with one parent; empty values last; instead of a number,
 * hierarchy.CurrentMember.Name or .Caption sorts by the member's name or label); Filter(set, number op number) with
 * op one of = &lt;&gt; &lt; &lt;= &gt; &gt;= (empty values never pass). Numbers (calculated members): + - * / and parentheses over numbers,
 * members and tuples; Count(set), Min(set, number) and Max(set, number). Members are named by
 * unique name, or by a path of member names below their hierarchy. DRILLTHROUGH SELECT ... (each axis one tuple) returns instead the cube's fact rows behind
 * that cell (see drillThrough). The result has the axes in order, then the slicer axis (number -1) with one
 * tuple: the WHERE tuple, or an empty tuple. Each cell is aggregated from the cube's fact rows by the
 * measure's aggregation; an empty cell is null. Anything else fails with an OLAPException naming the construct.
 */
class MDXQuery
{
	/** Calculated members may refer to one another this deep. */
	private static final int	MAX_DEPTH	= 40;

	private MDXServer	server;
	private String		statement;
	private List		tokens;
	private int			pos;
	private OLAPCube	cube;
	/** Named sets by lower-case name: the set's Node, replaced by its tuples once evaluated. */
	private Map			namedSets	= new HashMap();
	/** Sets being evaluated, to find sets that refer to themselves. */
	private Set			evaluating	= new HashSet();
	/** Calculated members by lower-case unique name. */
	private Map			calculated	= new HashMap();
	/** The WHERE clause, or null. */
	private Node		slicer;
	/** Whether the query is a DRILLTHROUGH query, and its rows. */
	private boolean		drillThrough;
	private java.sql.ResultSet	rows;

	MDXQuery(MDXServer server, String statement)
	{
		this.server = server;
		this.statement = statement;
	}

	/**
	 * Parses and runs the query.
	 */
	ResultSet execute() throws OLAPException
	{
		if (statement == null)
			throw new OLAPException("No MDX query was given");
		tokens = tokenize(statement);
		pos = 0;
		if (drillThrough)
			expectKeyword("DRILLTHROUGH");
		List definitions = new ArrayList();
		if (acceptKeyword("WITH"))
		{
			while (peekKeyword("SET") || peekKeyword("MEMBER"))
			{
				String kind = next().text.toUpperCase();
				Node name = primary();
				expectKeyword("AS");
				definitions.add(new Object[] { kind, name, definition() });
			}
		}
		expectKeyword("SELECT");
		List axisNodes = new ArrayList();
		List axisNumbers = new ArrayList();
		while (!peekKeyword("FROM"))
		{
			axisNodes.add(expression());
			expectKeyword("ON");
			Integer number = new Integer(axisNumber());
			if (axisNumbers.contains(number))
				throw new OLAPException("Axis " + number + " is used twice in: " + statement);
			axisNumbers.add(number);
			if (!acceptSymbol(","))
				break;
		}
		expectKeyword("FROM");
		Token cubeName = next();
		if (cubeName.kind != 'N' && cubeName.kind != 'I')
			throw unexpected(cubeName);
		slicer = acceptKeyword("WHERE") ? expression() : null;
		if (peek().kind != 'E')
			throw unexpected(peek());
		cube = server.getCube(cubeName.text);
		for (int i = 0; i < definitions.size(); i++)
			define((Object[])definitions.get(i));

		List[] sets = new List[axisNodes.size()];
		for (int i = 0; i < sets.length; i++)
		{
			int number = axisNumbers.indexOf(new Integer(i));
			if (number < 0)
				throw new OLAPException("The axes must be numbered from 0 without gaps: " + statement);
			sets[i] = evalSet((Node)axisNodes.get(number));
		}
		if (drillThrough)
		{
			rows = factRows(sets);
			return null;
		}
		Object[] cells = cells(sets, baseCoordinate(sets, slicer));
		AxisInterface[] axes = new AxisInterface[sets.length + 1];
		for (int i = 0; i < sets.length; i++)
			axes[i] = axis(i, sets[i]);
		// The slicer axis (-1) comes last: one tuple, the WHERE tuple's members or none.
		axes[sets.length] = axis(-1, (slicer == null) ? Arrays.asList(new Object[] { new OLAPMember[0] }) : evalSet(slicer));
		ResultSet result = new ResultSet();
		result.setResultSetMetadata(new ResultSetMetadata(axes));
		result.setCells(0, -1, cells);
		return result;
	}

	/**
	 * Parses and runs a DRILLTHROUGH query. The rows have a column per level of each dimension
	 * but the measures (the member's name on that level) and a column per measure, named by the
	 * level or measure; a row per fact row of the cell.
	 */
	java.sql.ResultSet drillThrough() throws OLAPException
	{
		drillThrough = true;
		execute();
		return rows;
	}

	private java.sql.ResultSet factRows(List[] sets) throws OLAPException
	{
		if (!cube.drillThroughEnabled)
			throw new OLAPException("Drill-through is not enabled for cube " + cube.name);
		for (int i = 0; i < sets.length; i++)
		{
			if (sets[i].size() != 1)
				throw new OLAPException("Each axis of a DRILLTHROUGH query must hold one tuple: " + statement);
		}
		Map coordinate = baseCoordinate(sets, slicer);
		for (int i = 0; i < sets.length; i++)
			put(coordinate, (OLAPMember[])sets[i].get(0));
		int dimensions = cube.dimensions.size() - 1;
		List names = new ArrayList();
		for (int i = 0; i < dimensions; i++)
		{
			List levels = ((OLAPDimension)cube.dimensions.get(i)).hierarchy.levels;
			for (int l = 0; l < levels.size(); l++)
			{
				if (((OLAPLevel)levels.get(l)).type != OLAPLevel.ALL)
					names.add(((OLAPLevel)levels.get(l)).name);
			}
		}
		int memberColumns = names.size();
		List measures = cube.getMeasuresDimension().hierarchy.allMembers();
		for (int i = 0; i < measures.size(); i++)
			names.add(((OLAPMember)measures.get(i)).name);
		try
		{
			javax.sql.rowset.CachedRowSet result = javax.sql.rowset.RowSetProvider.newFactory().createCachedRowSet();
			javax.sql.rowset.RowSetMetaDataImpl metadata = new javax.sql.rowset.RowSetMetaDataImpl();
			metadata.setColumnCount(names.size());
			for (int i = 0; i < names.size(); i++)
			{
				metadata.setColumnName(i + 1, (String)names.get(i));
				metadata.setColumnLabel(i + 1, (String)names.get(i));
				metadata.setColumnType(i + 1, (i < memberColumns) ? java.sql.Types.VARCHAR : java.sql.Types.DOUBLE);
				metadata.setNullable(i + 1, java.sql.ResultSetMetaData.columnNullable);
			}
			result.setMetaData(metadata);
			for (int f = 0; f < cube.facts.size(); f++)
			{
				Object[] fact = (Object[])cube.facts.get(f);
				boolean matches = true;
				for (int i = 0; matches && i < dimensions; i++)
				{
					OLAPMember member = (OLAPMember)coordinate.get(((OLAPDimension)cube.dimensions.get(i)).hierarchy);
					matches = member.type == OLAPMember.ALL || ((OLAPMember)fact[i]).isWithin(member);
				}
				if (!matches)
					continue;
				result.last();
				result.moveToInsertRow();
				int column = 1;
				for (int i = 0; i < dimensions; i++)
				{
					List path = new ArrayList();
					for (OLAPMember member = (OLAPMember)fact[i]; member != null; member = member.parent)
					{
						if (member.type != OLAPMember.ALL)
							path.add(0, member.name);
					}
					List levels = ((OLAPDimension)cube.dimensions.get(i)).hierarchy.levels;
					for (int l = 0, p = 0; l < levels.size(); l++)
					{
						if (((OLAPLevel)levels.get(l)).type != OLAPLevel.ALL)
							result.updateString(column++, (p < path.size()) ? (String)path.get(p++) : null);
					}
				}
				for (int i = 0; i < measures.size(); i++)
					result.updateObject(column++, fact[dimensions + ((OLAPMember)measures.get(i)).factIndex]);
				result.insertRow();
				result.moveToCurrentRow();
			}
			result.beforeFirst();
			return result;
		}
		catch (java.sql.SQLException e)
		{
			throw new OLAPException(e);
		}
	}

	// ---------------------------------------------------------------- definitions and names

	private void define(Object[] definition) throws OLAPException
	{
		Node name = (Node)definition[1];
		if (name.kind != 'p')
			throw new OLAPException("Not a name: " + name + " in: " + statement);
		String key = name.uniqueName(name.parts.size()).toLowerCase();
		if (definition[0].equals("SET"))
		{
			namedSets.put(key, definition[2]);
			return;
		}
		if (name.parts.size() < 2)
			throw new OLAPException("The calculated member " + name + " names no hierarchy");
		Object owner = resolve(name.parts.subList(0, name.parts.size() - 1));
		if (!(owner instanceof OLAPMember) && !(owner instanceof OLAPHierarchy))
			throw new OLAPException("The calculated member " + name + " names no hierarchy or member");
		OLAPMember parent = (owner instanceof OLAPMember) ? (OLAPMember)owner : null;
		OLAPHierarchy hierarchy = (parent != null) ? parent.level.hierarchy : (OLAPHierarchy)owner;
		int depth = (parent == null) ? 0 : Math.min(parent.level.depth + 1, hierarchy.levels.size() - 1);
		String memberName = ((Token)name.parts.get(name.parts.size() - 1)).text;
		OLAPMember member = new OLAPMember((OLAPLevel)hierarchy.levels.get(depth), parent, memberName, memberName,
			OLAPMember.FORMULA);
		member.formula = definition[2];
		calculated.put(key, member);
		calculated.put(member.uniqueName.toLowerCase(), member);
	}

	/**
	 * Returns what a name stands for: a member, level, hierarchy (also for a dimension) or the
	 * tuples of a named set.
	 */
	private Object resolve(List parts) throws OLAPException
	{
		String name = Node.uniqueName(parts, parts.size());
		String key = name.toLowerCase();
		if (calculated.containsKey(key))
			return calculated.get(key);
		if (namedSets.containsKey(key))
		{
			Object set = namedSets.get(key);
			if (set instanceof Node)
			{
				if (!evaluating.add(key))
					throw new OLAPException("The set " + name + " refers to itself");
				set = evalSet((Node)set);
				namedSets.put(key, set);
			}
			return set;
		}
		Object found = cube.find(name);
		if (found instanceof OLAPDimension)
			found = ((OLAPDimension)found).hierarchy;
		for (int prefix = 1; found == null && prefix < parts.size() && prefix <= 2; prefix++)
		{
			Object start = cube.find(Node.uniqueName(parts, prefix));
			if (start instanceof OLAPDimension)
				start = ((OLAPDimension)start).hierarchy;
			if (start instanceof OLAPHierarchy)
				found = memberByPath((OLAPHierarchy)start, parts.subList(prefix, parts.size()));
		}
		if (found == null)
			throw new OLAPException("Cube " + cube.name + " has no member, level, hierarchy or set " + name);
		return found;
	}

	/**
	 * Finds a member by the names on its path down from the top of a hierarchy (the all member
	 * may be left out), or by its name alone.
	 */
	private static OLAPMember memberByPath(OLAPHierarchy hierarchy, List names)
	{
		OLAPMember member = null;
		List candidates = hierarchy.roots;
		for (int i = 0; i < names.size(); i++)
		{
			String name = ((Token)names.get(i)).text;
			OLAPMember found = byName(candidates, name);
			if (found == null && i == 0 && hierarchy.allMember != null)
				found = byName(hierarchy.allMember.children, name);
			if (found == null)
				return (names.size() == 1) ? byName(hierarchy.allMembers(), name) : null;
			member = found;
			candidates = member.children;
		}
		return member;
	}

	private static OLAPMember byName(List members, String name)
	{
		for (int i = 0; i < members.size(); i++)
		{
			if (((OLAPMember)members.get(i)).name.equalsIgnoreCase(name))
				return (OLAPMember)members.get(i);
		}
		return null;
	}

	// ---------------------------------------------------------------- sets

	/**
	 * Returns the tuples of a set expression, each an OLAPMember[].
	 */
	private List evalSet(Node node) throws OLAPException
	{
		List result = new ArrayList();
		switch (node.kind)
		{
			case '{':
				for (int i = 0; i < node.parts.size(); i++)
					result.addAll(evalSet((Node)node.parts.get(i)));
				for (int i = 1; i < result.size(); i++)
				{
					if (!sameShape((OLAPMember[])result.get(0), (OLAPMember[])result.get(i)))
						throw new OLAPException("The tuples of the set " + node + " have different dimensions");
				}
				return result;
			case '(':
				if (node.parts.size() == 1)
					return evalSet((Node)node.parts.get(0));
				OLAPMember[] tuple = new OLAPMember[node.parts.size()];
				for (int i = 0; i < tuple.length; i++)
					tuple[i] = evalMember((Node)node.parts.get(i));
				checkDistinct(tuple, node.toString());
				result.add(tuple);
				return result;
			case 'p':
				return pathSet(node);
			case 'f':
				return function(node);
			case 'r':
				return range(evalMember((Node)node.parts.get(0)), evalMember((Node)node.parts.get(1)));
			case 'b':
				if (node.text.equals("+") || node.text.equals("-"))
					return combine(node.text.equals("+") ? "UNION" : "EXCEPT", evalSet((Node)node.parts.get(0)),
						evalSet((Node)node.parts.get(1)));
		}
		throw new OLAPException("Not a set: " + node + " in: " + statement);
	}

	private List pathSet(Node node) throws OLAPException
	{
		String function = node.function();
		List parts = (function == null) ? node.parts : node.parts.subList(0, node.parts.size() - 1);
		Object found = resolve(parts);
		List members;
		if (found instanceof List)
		{
			if (function != null)
				throw new OLAPException("The stand-in does not support ." + function + " on a set: " + node);
			return (List)found;
		}
		if (function == null)
		{
			if (found instanceof OLAPLevel)
				members = ((OLAPLevel)found).members;
			else
				members = Arrays.asList(new Object[] { member(found, node) });
		}
		else if (function.equals("MEMBERS"))
		{
			if (found instanceof OLAPLevel)
				members = ((OLAPLevel)found).members;
			else if (found instanceof OLAPHierarchy)
				members = ((OLAPHierarchy)found).allMembers();
			else
				throw new OLAPException(".Members needs a level, hierarchy or dimension: " + node);
		}
		else
			members = member(found, node).children;
		List result = new ArrayList();
		for (int i = 0; i < members.size(); i++)
			result.add(new OLAPMember[] { (OLAPMember)members.get(i) });
		return result;
	}

	private List function(Node node) throws OLAPException
	{
		String name = node.text.toUpperCase();
		if (name.equals("CROSSJOIN") && node.parts.size() >= 2)
		{
			List result = evalSet((Node)node.parts.get(0));
			for (int i = 1; i < node.parts.size(); i++)
				result = crossJoin(result, evalSet((Node)node.parts.get(i)), node);
			return result;
		}
		if (name.equals("DESCENDANTS") && node.parts.size() >= 1 && node.parts.size() <= 3)
			return descendants(node);
		if ((name.equals("UNION") || name.equals("EXCEPT") || name.equals("INTERSECT")) && node.parts.size() == 2)
			return combine(name, evalSet((Node)node.parts.get(0)), evalSet((Node)node.parts.get(1)));
		if ((name.equals("DRILLDOWNMEMBER") || name.equals("DRILLUPMEMBER")) && node.parts.size() == 2)
			return drillMember(evalSet((Node)node.parts.get(0)), evalSet((Node)node.parts.get(1)),
				name.equals("DRILLDOWNMEMBER"));
		if (name.matches("(TOP|BOTTOM)(COUNT|PERCENT|SUM)") && node.parts.size() == 3)
			return top(node, name.startsWith("TOP"), name.replaceFirst("TOP|BOTTOM", ""));
		if (name.equals("ORDER") && node.parts.size() == 3)
			return order(node);
		if (name.equals("FILTER") && node.parts.size() == 2 && ((Node)node.parts.get(1)).kind == 'c')
			return filter(evalSet((Node)node.parts.get(0)), (Node)node.parts.get(1));
		throw new OLAPException("The OLAP stand-in does not support the MDX function " + node.text + " ("
			+ node.parts.size() + " arguments) in: " + statement);
	}

	/**
	 * Returns the union, difference (EXCEPT) or intersection of two sets, without duplicates.
	 */
	private static List combine(String name, List left, List right)
	{
		List result = new ArrayList();
		List all = new ArrayList(left);
		if (name.equals("UNION"))
			all.addAll(right);
		for (int i = 0; i < all.size(); i++)
		{
			OLAPMember[] tuple = (OLAPMember[])all.get(i);
			boolean inRight = indexOf(right, tuple) >= 0;
			if (indexOf(result, tuple) < 0 && (name.equals("UNION") || inRight == name.equals("INTERSECT")))
				result.add(tuple);
		}
		return result;
	}

	/**
	 * Returns the members of a level from one member to another (first:last), in level order.
	 */
	private List range(OLAPMember first, OLAPMember last) throws OLAPException
	{
		if (first.level != last.level)
			throw new OLAPException("The range " + first + ":" + last + " joins members of different levels in: " + statement);
		int from = first.level.members.indexOf(first), to = first.level.members.indexOf(last);
		List result = new ArrayList();
		for (int i = Math.min(from, to); i <= Math.max(from, to); i++)
			result.add(new OLAPMember[] { (OLAPMember)first.level.members.get(i) });
		return result;
	}

	private List descendants(Node node) throws OLAPException
	{
		OLAPMember member = evalMember((Node)node.parts.get(0));
		int depth = member.level.depth;
		String flag = "SELF_AND_AFTER";
		if (node.parts.size() >= 2)
		{
			Node target = (Node)node.parts.get(1);
			flag = "SELF";
			if (target.kind == '#')
				depth += (int)Double.parseDouble(target.text);
			else if (target.kind == 'p' && resolve(target.parts) instanceof OLAPLevel)
				depth = ((OLAPLevel)resolve(target.parts)).depth;
			else
				throw new OLAPException("Not a level or distance: " + target + " in: " + statement);
		}
		if (node.parts.size() == 3)
			flag = node.parts.get(2).toString().toUpperCase();
		boolean before = flag.indexOf("BEFORE") >= 0;
		boolean self = flag.startsWith("SELF");
		boolean after = flag.indexOf("AFTER") >= 0;
		boolean leaves = flag.equals("LEAVES");
		if (!leaves && !Arrays.asList(new String[] { "SELF", "AFTER", "BEFORE", "BEFORE_AND_AFTER", "SELF_AND_AFTER",
			"SELF_AND_BEFORE", "SELF_BEFORE_AFTER" }).contains(flag))
			throw new OLAPException("The OLAP stand-in does not support the Descendants flag " + flag);
		List subtree = new ArrayList();
		member.addSubtree(subtree);
		List result = new ArrayList();
		for (int i = 0; i < subtree.size(); i++)
		{
			OLAPMember descendant = (OLAPMember)subtree.get(i);
			int d = descendant.level.depth;
			boolean take = leaves ? (d <= depth && descendant.children.isEmpty())
				: ((before && d < depth) || (self && d == depth) || (after && d > depth));
			if (take)
				result.add(new OLAPMember[] { descendant });
		}
		return result;
	}

	private static int indexOf(List tuples, OLAPMember[] tuple)
	{
		for (int i = 0; i < tuples.size(); i++)
		{
			if (Arrays.equals((OLAPMember[])tuples.get(i), tuple))
				return i;
		}
		return -1;
	}

	/**
	 * Drills the tuples of a set down or up at the members of a second set: down puts the
	 * children of a listed member after it (unless they follow it already); up drops the tuples
	 * whose member is below a listed member.
	 */
	private static List drillMember(List set, List members, boolean down)
	{
		List result = new ArrayList();
		for (int t = 0; t < set.size(); t++)
		{
			OLAPMember[] tuple = (OLAPMember[])set.get(t);
			boolean below = false;
			OLAPMember drilled = null;
			for (int m = 0; m < members.size(); m++)
			{
				OLAPMember listed = ((OLAPMember[])members.get(m))[0];
				for (int h = 0; h < tuple.length; h++)
				{
					below |= tuple[h] != listed && tuple[h].isWithin(listed);
					if (tuple[h] == listed)
						drilled = listed;
				}
			}
			if (down || !below)
				result.add(tuple);
			if (!down || drilled == null || drilled.children.isEmpty())
				continue;
			OLAPMember[] next = (t + 1 < set.size()) ? (OLAPMember[])set.get(t + 1) : null;
			if (next != null && Arrays.asList(next).contains(drilled.children.get(0)))
				continue;
			for (int c = 0; c < drilled.children.size(); c++)
			{
				OLAPMember[] child = (OLAPMember[])tuple.clone();
				child[Arrays.asList(tuple).indexOf(drilled)] = (OLAPMember)drilled.children.get(c);
				result.add(child);
			}
		}
		return result;
	}

	/**
	 * Returns the tuples of a set with the largest (top) or smallest values of a number at the
	 * slicer, in that order: COUNT the first n, PERCENT and SUM the fewest whose values add up to
	 * at least n percent of the set's total, or to n. Tuples with empty values come last.
	 */
	private List top(Node node, boolean top, String kind) throws OLAPException
	{
		List set = evalSet((Node)node.parts.get(0));
		Double n = number((Node)node.parts.get(1), context(), 0);
		Map values = values(set, (Node)node.parts.get(2));
		List sorted = new ArrayList(set);
		java.util.Collections.sort(sorted, byValue(values, top));
		double limit = (n == null) ? 0 : n.doubleValue();
		int count = kind.equals("COUNT") ? (int)Math.max(0, Math.min(sorted.size(), limit)) : 0;
		if (kind.equals("PERCENT"))
			limit = limit / 100 * sum(values.values());
		for (double total = 0; !kind.equals("COUNT") && total < limit && count < sorted.size()
			&& values.get(sorted.get(count)) != null; count++)
			total += ((Double)values.get(sorted.get(count))).doubleValue();
		return new ArrayList(sorted.subList(0, count));
	}

	private static double sum(java.util.Collection values)
	{
		double sum = 0;
		for (java.util.Iterator i = values.iterator(); i.hasNext();)
		{
			Double value = (Double)i.next();
			sum += (value == null) ? 0 : value.doubleValue();
		}
		return sum;
	}

	private List filter(List set, Node condition) throws OLAPException
	{
		List result = new ArrayList();
		for (int i = 0; i < set.size(); i++)
		{
			Map coordinate = context();
			put(coordinate, (OLAPMember[])set.get(i));
			Double left = number((Node)condition.parts.get(0), coordinate, 0);
			Double right = number((Node)condition.parts.get(1), coordinate, 0);
			if (left == null || right == null)
				continue;
			int c = left.compareTo(right);
			String op = condition.text;
			if ((op.equals("=") && c == 0) || (op.equals("<>") && c != 0) || (op.equals("<") && c < 0)
				|| (op.equals("<=") && c <= 0) || (op.equals(">") && c > 0) || (op.equals(">=") && c >= 0))
				result.add(set.get(i));
		}
		return result;
	}

	private List order(Node node) throws OLAPException
	{
		List set = evalSet((Node)node.parts.get(0));
		String flag = node.parts.get(2).toString().toUpperCase();
		if (!Arrays.asList(new String[] { "ASC", "DESC", "BASC", "BDESC" }).contains(flag))
			throw new OLAPException("The OLAP stand-in does not support the Order flag " + flag);
		Node key = (Node)node.parts.get(1);
		java.util.Comparator comparator = key.isMemberText() ? byText(set, key, flag.endsWith("DESC"))
			: byValue(values(set, key), flag.endsWith("DESC"));
		List result = new ArrayList();
		for (int start = 0, end = 1; start < set.size(); start = end++)
		{
			OLAPMember first = ((OLAPMember[])set.get(start))[0];
			while (!flag.startsWith("B") && end < set.size() && ((OLAPMember[])set.get(end))[0].parent == first.parent)
				end++;
			if (flag.startsWith("B"))
				end = set.size();
			List run = new ArrayList(set.subList(start, end));
			java.util.Collections.sort(run, comparator);
			result.addAll(run);
		}
		return result;
	}

	/**
	 * Returns the value of a number at each tuple of a set (at the slicer), by tuple.
	 */
	private Map values(List set, Node number) throws OLAPException
	{
		Map values = new HashMap();
		for (int i = 0; i < set.size(); i++)
		{
			Map coordinate = context();
			put(coordinate, (OLAPMember[])set.get(i));
			values.put(set.get(i), number(number, coordinate, 0));
		}
		return values;
	}

	/**
	 * Orders tuples by their values, largest first when descending; empty values come last.
	 */
	private static java.util.Comparator byValue(final Map values, boolean descending)
	{
		final int sign = descending ? -1 : 1;
		return new java.util.Comparator()
		{
			public int compare(Object a, Object b)
			{
				Double x = (Double)values.get(a), y = (Double)values.get(b);
				if (x == null || y == null)
					return (x == null) ? ((y == null) ? 0 : 1) : -1;
				return sign * x.compareTo(y);
			}
		};
	}

	/**
	 * Orders tuples by the name or caption (label) of their member of a hierarchy, in the order of
	 * the texts ignoring case, last first when descending.
	 */
	private java.util.Comparator byText(List set, Node key, boolean descending) throws OLAPException
	{
		Object found = resolve(key.parts.subList(0, key.parts.size() - 2));
		final OLAPHierarchy hierarchy = (found instanceof OLAPLevel) ? ((OLAPLevel)found).hierarchy
			: (found instanceof OLAPMember) ? ((OLAPMember)found).level.hierarchy : (OLAPHierarchy)found;
		final boolean caption = ((Token)key.parts.get(key.parts.size() - 1)).text.equalsIgnoreCase("CAPTION");
		final Map context = context();
		final int sign = descending ? -1 : 1;
		return new java.util.Comparator()
		{
			public int compare(Object a, Object b)
			{
				return sign * String.CASE_INSENSITIVE_ORDER.compare(text((OLAPMember[])a), text((OLAPMember[])b));
			}

			private String text(OLAPMember[] tuple)
			{
				OLAPMember member = (OLAPMember)context.get(hierarchy);
				for (int i = 0; i < tuple.length; i++)
				{
					if (tuple[i].level.hierarchy == hierarchy)
						member = tuple[i];
				}
				return caption ? member.label : member.name;
			}
		};
	}

	/**
	 * Returns the default member of every hierarchy, with the slicer's members in their place.
	 */
	private Map context() throws OLAPException
	{
		Map coordinate = new HashMap();
		for (int i = 0; i < cube.dimensions.size(); i++)
		{
			OLAPHierarchy hierarchy = ((OLAPDimension)cube.dimensions.get(i)).hierarchy;
			coordinate.put(hierarchy, hierarchy.getDefaultMember());
		}
		List tuples = (slicer == null) ? new ArrayList() : evalSet(slicer);
		if (tuples.size() == 1)
			put(coordinate, (OLAPMember[])tuples.get(0));
		return coordinate;
	}

	private List crossJoin(List left, List right, Node node) throws OLAPException
	{
		List result = new ArrayList();
		for (int i = 0; i < left.size(); i++)
		{
			for (int j = 0; j < right.size(); j++)
			{
				OLAPMember[] a = (OLAPMember[])left.get(i);
				OLAPMember[] b = (OLAPMember[])right.get(j);
				OLAPMember[] tuple = new OLAPMember[a.length + b.length];
				System.arraycopy(a, 0, tuple, 0, a.length);
				System.arraycopy(b, 0, tuple, a.length, b.length);
				if (result.isEmpty())
					checkDistinct(tuple, node.toString());
				result.add(tuple);
			}
		}
		return result;
	}

	private static boolean sameShape(OLAPMember[] a, OLAPMember[] b)
	{
		if (a.length != b.length)
			return false;
		for (int i = 0; i < a.length; i++)
		{
			if (a[i].level.hierarchy != b[i].level.hierarchy)
				return false;
		}
		return true;
	}

	private static void checkDistinct(OLAPMember[] tuple, String where) throws OLAPException
	{
		for (int i = 0; i < tuple.length; i++)
		{
			for (int j = i + 1; j < tuple.length; j++)
			{
				if (tuple[i].level.hierarchy == tuple[j].level.hierarchy)
					throw new OLAPException("The hierarchy " + tuple[i].level.hierarchy.uniqueName + " is used twice in "
						+ where);
			}
		}
	}

	private OLAPMember evalMember(Node node) throws OLAPException
	{
		if (node.kind == '(' && node.parts.size() == 1)
			return evalMember((Node)node.parts.get(0));
		if (node.kind != 'p' || node.function() != null)
			throw new OLAPException("Not a member: " + node + " in: " + statement);
		return member(resolve(node.parts), node);
	}

	/**
	 * Returns a member, or the default member of a hierarchy.
	 */
	private static OLAPMember member(Object found, Node node) throws OLAPException
	{
		if (found instanceof OLAPHierarchy)
			return (OLAPMember)((OLAPHierarchy)found).getDefaultMember();
		if (!(found instanceof OLAPMember))
			throw new OLAPException("Not a member: " + node);
		return (OLAPMember)found;
	}

	// ---------------------------------------------------------------- cells

	/**
	 * Returns the default member of every hierarchy, with the slicer's members in their place.
	 */
	private Map baseCoordinate(List[] sets, Node slicer) throws OLAPException
	{
		Map coordinate = new HashMap();
		for (int i = 0; i < cube.dimensions.size(); i++)
		{
			OLAPHierarchy hierarchy = ((OLAPDimension)cube.dimensions.get(i)).hierarchy;
			coordinate.put(hierarchy, hierarchy.getDefaultMember());
		}
		List used = new ArrayList();
		for (int i = 0; i < sets.length; i++)
		{
			OLAPMember[] first = sets[i].isEmpty() ? new OLAPMember[0] : (OLAPMember[])sets[i].get(0);
			used.addAll(Arrays.asList(first));
		}
		if (slicer != null)
		{
			List tuples = evalSet(slicer);
			if (tuples.size() != 1)
				throw new OLAPException("The OLAP stand-in supports a WHERE clause of one tuple only: " + slicer);
			used.addAll(Arrays.asList((OLAPMember[])tuples.get(0)));
			put(coordinate, (OLAPMember[])tuples.get(0));
		}
		checkDistinct((OLAPMember[])used.toArray(new OLAPMember[used.size()]), "the axes and WHERE clause of: " + statement);
		return coordinate;
	}

	private static void put(Map coordinate, OLAPMember[] tuple)
	{
		for (int i = 0; i < tuple.length; i++)
			coordinate.put(tuple[i].level.hierarchy, tuple[i]);
	}

	/**
	 * Returns the cells of the axes' sets in row-major order (axis 0 varies fastest).
	 */
	private Object[] cells(List[] sets, Map base) throws OLAPException
	{
		int count = 1;
		for (int i = 0; i < sets.length; i++)
			count *= sets[i].size();
		Object[] cells = new Object[count];
		for (int cell = 0; cell < count; cell++)
		{
			Map coordinate = new HashMap(base);
			for (int axis = 0, rest = cell; axis < sets.length; rest /= sets[axis].size(), axis++)
				put(coordinate, (OLAPMember[])sets[axis].get(rest % sets[axis].size()));
			cells[cell] = value(coordinate, 0);
		}
		return cells;
	}

	/**
	 * Returns the value of a cell: the formula of a calculated member of the coordinate
	 * (the measure's first), or else the measure aggregated over the matching fact rows.
	 */
	private Double value(Map coordinate, int depth) throws OLAPException
	{
		if (depth > MAX_DEPTH)
			throw new OLAPException("Calculated members refer to one another too deep (to themselves?) in: " + statement);
		OLAPHierarchy measures = cube.getMeasuresDimension().hierarchy;
		OLAPMember measure = (OLAPMember)coordinate.get(measures);
		if (measure == null)
			throw new OLAPException("Cube " + cube.name + " has no measures");
		OLAPMember formula = (measure.formula != null) ? measure : null;
		for (int i = 0; formula == null && i < cube.dimensions.size(); i++)
		{
			OLAPMember member = (OLAPMember)coordinate.get(((OLAPDimension)cube.dimensions.get(i)).hierarchy);
			if (member.formula != null)
				formula = member;
		}
		if (formula != null)
			return number((Node)formula.formula, coordinate, depth + 1);

		int dimensions = cube.dimensions.size() - 1;
		double sum = 0, min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		int count = 0;
		for (int f = 0; f < cube.facts.size(); f++)
		{
			Object[] fact = (Object[])cube.facts.get(f);
			boolean matches = true;
			for (int i = 0; matches && i < dimensions; i++)
			{
				OLAPMember member = (OLAPMember)coordinate.get(((OLAPDimension)cube.dimensions.get(i)).hierarchy);
				matches = member.type == OLAPMember.ALL || ((OLAPMember)fact[i]).isWithin(member);
			}
			Double value = (Double)fact[dimensions + measure.factIndex];
			if (!matches || value == null)
				continue;
			count++;
			sum += value.doubleValue();
			min = Math.min(min, value.doubleValue());
			max = Math.max(max, value.doubleValue());
		}
		if (count == 0)
			return null;
		if (measure.aggregation.equals("MIN"))
			return new Double(min);
		if (measure.aggregation.equals("MAX"))
			return new Double(max);
		if (measure.aggregation.equals("COUNT"))
			return new Double(count);
		return new Double(measure.aggregation.equals("AVG") ? sum / count : sum);
	}

	/**
	 * Returns the value of a numeric expression at a cell; empty operands count as 0 in
	 * sums and differences and make products and quotients empty, as does division by 0.
	 */
	private Double number(Node node, Map coordinate, int depth) throws OLAPException
	{
		switch (node.kind)
		{
			case '#':
				return Double.valueOf(node.text);
			case 'n':
				Double value = number((Node)node.parts.get(0), coordinate, depth);
				return (value == null) ? null : new Double(-value.doubleValue());
			case 'b':
				Double a = number((Node)node.parts.get(0), coordinate, depth);
				Double b = number((Node)node.parts.get(1), coordinate, depth);
				if (node.text.equals("+") || node.text.equals("-"))
				{
					if (a == null && b == null)
						return null;
					double x = (a == null) ? 0 : a.doubleValue(), y = (b == null) ? 0 : b.doubleValue();
					return new Double(node.text.equals("+") ? x + y : x - y);
				}
				if (a == null || b == null || (node.text.equals("/") && b.doubleValue() == 0))
					return null;
				return new Double(node.text.equals("*") ? a.doubleValue() * b.doubleValue()
					: a.doubleValue() / b.doubleValue());
			case '(':
			case 'p':
				Map at = new HashMap(coordinate);
				if (node.kind == '(' && node.parts.size() == 1)
					return number((Node)node.parts.get(0), coordinate, depth);
				for (int i = 0; i < ((node.kind == 'p') ? 1 : node.parts.size()); i++)
				{
					OLAPMember member = evalMember((node.kind == 'p') ? node : (Node)node.parts.get(i));
					at.put(member.level.hierarchy, member);
				}
				return value(at, depth);
			case 'f':
				String name = node.text.toUpperCase();
				if (name.equals("COUNT") && node.parts.size() == 1)
					return new Double(evalSet((Node)node.parts.get(0)).size());
				if ((name.equals("MIN") || name.equals("MAX")) && node.parts.size() == 2)
					return extreme(node, coordinate, depth, name.equals("MIN"));
				throw new OLAPException("The OLAP stand-in does not support the MDX function " + node.text
					+ " in a calculation");
		}
		throw new OLAPException("Not a number: " + node + " in: " + statement);
	}

	/**
	 * Returns the smallest (Min) or largest (Max) value of a number over the tuples of a set;
	 * empty values are left out.
	 */
	private Double extreme(Node node, Map coordinate, int depth, boolean min) throws OLAPException
	{
		Double result = null;
		List set = evalSet((Node)node.parts.get(0));
		for (int i = 0; i < set.size(); i++)
		{
			Map at = new HashMap(coordinate);
			put(at, (OLAPMember[])set.get(i));
			Double value = number((Node)node.parts.get(1), at, depth);
			if (value != null && (result == null || (min ? value.compareTo(result) < 0 : value.compareTo(result) > 0)))
				result = value;
		}
		return result;
	}

	// ---------------------------------------------------------------- result axes

	/**
	 * Builds a result axis. The positions of the axis are, for each hierarchy of its tuples, the
	 * levels its members are on, top first. A member covers the positions from its level to the
	 * last of its hierarchy; the ancestors on the positions above come first, marked contextual.
	 */
	private static Axis axis(int number, List tuples) throws OLAPException
	{
		int width = tuples.isEmpty() ? 0 : ((OLAPMember[])tuples.get(0)).length;
		List[] levels = new List[width];
		List dimensionNames = new ArrayList();
		for (int h = 0; h < width; h++)
		{
			OLAPLevel[] used = new OLAPLevel[((OLAPMember[])tuples.get(0))[h].level.hierarchy.levels.size()];
			for (int t = 0; t < tuples.size(); t++)
			{
				OLAPLevel level = ((OLAPMember[])tuples.get(t))[h].level;
				used[level.depth] = level;
			}
			levels[h] = new ArrayList(Arrays.asList(used));
			levels[h].removeAll(Arrays.asList(new Object[] { null }));
			for (int i = 0; i < levels[h].size(); i++)
				dimensionNames.add(((OLAPLevel)levels[h].get(0)).hierarchy.dimension.name);
		}
		TupleInterface[] result = new TupleInterface[tuples.size()];
		for (int t = 0; t < tuples.size(); t++)
		{
			OLAPMember[] members = (OLAPMember[])tuples.get(t);
			List elements = new ArrayList();
			for (int h = 0; h < width; h++)
			{
				int contextual = 0;
				for (int l = 0; l < levels[h].indexOf(members[h].level); l++)
				{
					OLAPMember ancestor = members[h].parent;
					while (ancestor != null && ancestor.level != levels[h].get(l))
						ancestor = ancestor.parent;
					if (ancestor != null)
					{
						elements.add(element(ancestor, 1, true));
						contextual++;
					}
				}
				elements.add(element(members[h], levels[h].size() - contextual, false));
			}
			result[t] = new Tuple((TupleElementInterface[])elements.toArray(new TupleElementInterface[elements.size()]));
		}
		return new Axis(number, (String[])dimensionNames.toArray(new String[dimensionNames.size()]), result);
	}

	private static TupleElement element(OLAPMember member, int span, boolean contextual)
	{
		return new TupleElement(member.uniqueName, member.label, member.level.uniqueName, member.level.depth,
			member.children.size(), span, contextual);
	}

	// ---------------------------------------------------------------- parsing

	/**
	 * Parses the body of a WITH definition, quoted or not.
	 */
	private Node definition() throws OLAPException
	{
		if (peek().kind != 'S')
			return expression();
		List outer = tokens;
		int outerPos = pos + 1;
		tokens = tokenize(next().text);
		pos = 0;
		Node node = expression();
		if (peek().kind != 'E')
			throw unexpected(peek());
		tokens = outer;
		pos = outerPos;
		return node;
	}

	/**
	 * Parses a function argument: an expression, or a comparison of two.
	 */
	private Node comparison() throws OLAPException
	{
		Node node = expression();
		if (!peekSymbol("<") && !peekSymbol(">") && !peekSymbol("="))
			return node;
		String op = next().text;
		if ((op.equals("<") && (peekSymbol("=") || peekSymbol(">"))) || (op.equals(">") && peekSymbol("=")))
			op += next().text;
		return new Node('c', op, new Node[] { node, expression() });
	}

	private Node expression() throws OLAPException
	{
		Node node = term();
		while (peekSymbol("+") || peekSymbol("-"))
			node = new Node('b', next().text, new Node[] { node, term() });
		return node;
	}

	private Node term() throws OLAPException
	{
		Node node = factor();
		while (peekSymbol("*") || peekSymbol("/"))
			node = new Node('b', next().text, new Node[] { node, factor() });
		return node;
	}

	private Node factor() throws OLAPException
	{
		if (acceptSymbol("-"))
			return new Node('n', "-", new Node[] { factor() });
		return primary();
	}

	private Node primary() throws OLAPException
	{
		Token token = next();
		if (token.kind == '#' || token.kind == 'S')
			return new Node((token.kind == '#') ? '#' : 's', token.text, new Node[0]);
		if (isSymbol(token, "{") || isSymbol(token, "("))
		{
			String close = isSymbol(token, "{") ? "}" : ")";
			List parts = new ArrayList();
			if (!acceptSymbol(close))
			{
				do
				{
					parts.add(expression());
					if (acceptSymbol(":"))
						parts.add(new Node('r', ":", new Node[] { (Node)parts.remove(parts.size() - 1), expression() }));
				}
				while (acceptSymbol(","));
				expectSymbol(close);
			}
			return new Node(token.text.charAt(0), token.text, (Node[])parts.toArray(new Node[parts.size()]));
		}
		if (token.kind == 'I' && peekSymbol("("))
		{
			next();
			List arguments = new ArrayList();
			if (!acceptSymbol(")"))
			{
				do
					arguments.add(comparison());
				while (acceptSymbol(","));
				expectSymbol(")");
			}
			return new Node('f', token.text, (Node[])arguments.toArray(new Node[arguments.size()]));
		}
		if (token.kind != 'N' && token.kind != 'I')
			throw unexpected(token);
		Node path = new Node('p', null, new Node[0]);
		path.parts.add(token);
		while (peekSymbol(".") && pos + 1 < tokens.size()
			&& (((Token)tokens.get(pos + 1)).kind == 'N' || ((Token)tokens.get(pos + 1)).kind == 'I'))
		{
			next();
			path.parts.add(next());
		}
		return path;
	}

	private int axisNumber() throws OLAPException
	{
		Token token = next();
		String[] names = { "COLUMNS", "ROWS", "PAGES", "SECTIONS", "CHAPTERS" };
		for (int i = 0; i < names.length; i++)
		{
			if (isKeyword(token, names[i]))
				return i;
		}
		if (isKeyword(token, "AXIS"))
		{
			expectSymbol("(");
			token = next();
			expectSymbol(")");
		}
		if (token.kind != '#')
			throw unexpected(token);
		return (int)Double.parseDouble(token.text);
	}

	private Token peek()
	{
		return (Token)tokens.get(pos);
	}

	private Token next()
	{
		Token token = peek();
		if (token.kind != 'E')
			pos++;
		return token;
	}

	private static boolean isKeyword(Token token, String keyword)
	{
		return token.kind == 'I' && token.text.equalsIgnoreCase(keyword);
	}

	private static boolean isSymbol(Token token, String symbol)
	{
		return token.kind == 'P' && token.text.equals(symbol);
	}

	private boolean peekKeyword(String keyword)
	{
		return isKeyword(peek(), keyword);
	}

	private boolean peekSymbol(String symbol)
	{
		return isSymbol(peek(), symbol);
	}

	private boolean acceptKeyword(String keyword)
	{
		return peekKeyword(keyword) && next() != null;
	}

	private boolean acceptSymbol(String symbol)
	{
		return peekSymbol(symbol) && next() != null;
	}

	private void expectKeyword(String keyword) throws OLAPException
	{
		if (!acceptKeyword(keyword))
			throw unexpected(peek());
	}

	private void expectSymbol(String symbol) throws OLAPException
	{
		if (!acceptSymbol(symbol))
			throw unexpected(peek());
	}

	private OLAPException unexpected(Token token)
	{
		String what = (token.kind == 'E') ? "the end of the query" : "\"" + token + "\"";
		return new OLAPException("The OLAP stand-in does not support the MDX at " + what + " in: " + statement);
	}

	/**
	 * Splits MDX into tokens: 'N' [bracketed name], 'I' identifier, '#' number, 'S' string,
	 * 'P' symbol, and 'E' at the end.
	 */
	private static List tokenize(String text) throws OLAPException
	{
		List tokens = new ArrayList();
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			int start = i;
			if (Character.isWhitespace(c))
			{
				i++;
				continue;
			}
			if (c == '[' || c == '\'' || c == '"')
			{
				char close = (c == '[') ? ']' : c;
				StringBuffer value = new StringBuffer();
				for (i++; ; i++)
				{
					if (i >= text.length())
						throw new OLAPException("Unclosed " + c + " in MDX: " + text);
					if (text.charAt(i) == close && (i + 1 >= text.length() || text.charAt(i + 1) != close))
						break;
					if (text.charAt(i) == close)
						i++;
					value.append(text.charAt(i));
				}
				i++;
				tokens.add(new Token((c == '[') ? 'N' : 'S', value.toString()));
			}
			else if (Character.isLetter(c) || c == '_')
			{
				while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_'))
					i++;
				tokens.add(new Token('I', text.substring(start, i)));
			}
			else if (Character.isDigit(c) || (c == '.' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1))))
			{
				while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
					i++;
				tokens.add(new Token('#', text.substring(start, i)));
			}
			else
			{
				tokens.add(new Token('P', String.valueOf(c)));
				i++;
			}
		}
		tokens.add(new Token('E', ""));
		return tokens;
	}

	/**
	 * A token of MDX.
	 */
	private static class Token
	{
		char	kind;
		String	text;

		Token(char kind, String text)
		{
			this.kind = kind;
			this.text = text;
		}

		public String toString()
		{
			return (kind == 'N') ? "[" + text + "]" : (kind == 'S') ? "'" + text + "'" : text;
		}
	}

	/**
	 * A parsed expression: 'p' name path (parts are Tokens), 'f' function, '{' set, '(' tuple or
	 * parentheses, 'r' range, 'b' binary operator, 'c' comparison, 'n' negation, '#' number, 's' string.
	 */
	private static class Node
	{
		char	kind;
		String	text;
		List	parts = new ArrayList();

		Node(char kind, String text, Node[] parts)
		{
			this.kind = kind;
			this.text = text;
			this.parts.addAll(Arrays.asList(parts));
		}

		/**
		 * Returns MEMBERS or CHILDREN when a name path ends in that unbracketed word.
		 */
		String function()
		{
			Token last = (Token)parts.get(parts.size() - 1);
			String word = last.text.toUpperCase();
			boolean known = word.equals("MEMBERS") || word.equals("CHILDREN");
			return (kind == 'p' && parts.size() > 1 && last.kind == 'I' && known) ? word : null;
		}

		/**
		 * Returns whether this is hierarchy.CurrentMember.Name or .Caption (the member's text).
		 */
		boolean isMemberText()
		{
			int size = parts.size();
			String last = (kind == 'p' && size >= 3) ? ((Token)parts.get(size - 1)).text : "";
			return (last.equalsIgnoreCase("NAME") || last.equalsIgnoreCase("CAPTION"))
				&& ((Token)parts.get(size - 2)).text.equalsIgnoreCase("CURRENTMEMBER");
		}

		String uniqueName(int count)
		{
			return uniqueName(parts, count);
		}

		/**
		 * Returns the first tokens of a name path as a unique name: "[Time].[2004]".
		 */
		static String uniqueName(List parts, int count)
		{
			StringBuffer name = new StringBuffer();
			for (int i = 0; i < count; i++)
				name.append((i == 0) ? "" : ".").append('[').append(((Token)parts.get(i)).text).append(']');
			return name.toString();
		}

		public String toString()
		{
			StringBuffer text = new StringBuffer();
			for (int i = 0; kind == 'p' && i < parts.size(); i++)
				text.append((i == 0) ? "" : ".").append(parts.get(i));
			if (kind == 'p')
				return text.toString();
			if (kind == 'b' || kind == 'c' || kind == 'r')
				return parts.get(0) + " " + this.text + " " + parts.get(1);
			if (kind == '#' || kind == 's')
				return this.text;
			text.append((kind == 'f') ? this.text + "(" : (kind == 'n') ? "-" : this.text);
			for (int i = 0; i < parts.size(); i++)
				text.append((i == 0) ? "" : ", ").append(parts.get(i));
			return text.append((kind == '{') ? "}" : (kind == 'n') ? "" : ")").toString();
		}
	}
}
