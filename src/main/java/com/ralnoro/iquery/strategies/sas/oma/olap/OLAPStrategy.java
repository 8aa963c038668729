package com.ralnoro.iquery.strategies.sas.oma.olap;

import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.IMDXServerHelper;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution.ConnectionRecycler;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.strategies.sas.oma.OMAStrategy;
import com.ralnoro.iquery.strategies.sas.oma.relational.SQLGenerator;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.storage.olap.sasmdx.Metadata;
import com.ralnoro.storage.olap.sasmdx.OLAPDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs OLAP business queries as MDX on the OLAP server of their cube. The statement is
 * <pre>
 *   SELECT CrossJoin(column sets) ON COLUMNS, CrossJoin(row sets) ON ROWS FROM [cube] WHERE (slicer)
 * </pre>
 * where the measures of a role form one set, {measure, ...}, at the place of the role's first
 * measure, and each other item gives the set of its level (a hierarchy or dimension: of its first
 * level) worked on by the item's steps in order. A calculated measure (an expression over the
 * cube's measures) is added as WITH MEMBER [Measures].[its label] AS 'expression'; any other
 * calculated item (over members of another dimension) as WITH MEMBER [hierarchy].[its label] AS
 * 'expression', the hierarchy being that of the first member the expression names, and gives the
 * set {[hierarchy].[its label]}. A step's set R
 * is combined with the item's set S by the step's action type: 0 S = R; 1, 3, 7 Union(S, R);
 * 2 Union(R, S); 4 Except(S, R);
 * 5 Intersect(S, R); 6 (expand and collapse) DrilldownMember(S, {member}) for a children
 * navigation filter, else DrillupMember(S, {member}). R is, for a navigation filter, the navigated
 * members; for a member filter, the listed members, or for a range filter {first:last} (negated: S
 * without them); for a rank filter, TopCount, TopPercent or TopSum of S by its measure (Bottom...
 * for a bottom rank; the measure is the first measure of the query when the rank names none), a
 * count rank that includes ties keeping as many as have a value at least (bottom: at most) that of
 * the last member kept, TopCount(S, Count(Filter(S, m &gt;= Min(TopCount(S, n, m), m))), m); for a
 * data-based filter, Filter(S, left op right), the left expressions forming a tuple when
 * there are several. The slicer holds the measure of a query without measures on an axis and the single member
 * that a member filter leaves to an item of another role (page or background). The sort criteria of
 * a role (measure items and members) order its axis by the cells of that tuple (non-hierarchical
 * sorts with BASC/BDESC, hierarchical ones with ASC/DESC). An item's own sort direction orders its
 * set by the members' labels, Order(set, hierarchy.CurrentMember.Caption, flag); while the query's
 * OLAP sort precedence is off, such label sorts of a role replace the role's cell sort.
 * A grand total of a role (GRANDTOTAL or ALLTOTAL) adds to the end of its axis the tuple of the
 * hierarchies' default (all) members; subtotals (SUBTOTAL or ALLTOTAL) follow each run of tuples that
 * share their first members with those members and the default members of the others:
 * CrossJoin(A, Union(B, {[B hierarchy]})) for two items, nested for more.
 * Compound steps are not run (MetadataException).
 */
public class OLAPStrategy extends OMAStrategy
{
	/**
	 * Constructor for the default (online) retrieval.
	 */
	public OLAPStrategy()
	{
		// A null policy selects the default (online) retrieval.
		this(null);
	}

	/**
	 * Constructor.
	 * @param policy how the results are retrieved
	 */
	public OLAPStrategy(RetrievalPolicy policy)
	{
		super(policy, "OLAPStrategy.QueryFailed.fmt.txt");
	}

	/**
	 * The returned result set keeps the data set open until the caller closes it.
	 */
	protected Object execute(BusinessQuery query) throws Exception
	{
		IMDXServer server = server(query.getBusinessModel(), query);
		return new OLAPResultSet(new OLAPDataSet(server, new Builder(query, new Metadata(server)).mdx()));
	}

	/**
	 * Returns the OLAP server of the query's cube, through the session's connections.
	 */
	private IMDXServer server(BusinessModel model, BusinessQuery query) throws Exception
	{
		DataSourceCube cube = cube(model);
		// Uses the server of the model's first cube. The session's recycler hands back the same
		// connection for repeated queries on that server.
		return IMDXServerHelper.narrow(ConnectionRecycler.getInstance(model.getSession()).getConnection(
			query instanceof DataSelection ? (DataSelection)query : null, cube.getServer().getLogicalServer(), policy)
			.getObject());
	}

	/**
	 * Returns the members of an OLAP data item after its first steps, in the order the server
	 * gives them.
	 * @param item a dimension, hierarchy or level item of a map over a cube
	 * @param step index of the last step applied: -1 (StepInterface.BASE_STEP) for none,
	 * StepInterface.CURRENT_STEP for all
	 * @return TupleElementInterface objects, one per member
	 */
	public List getMembers(DataItem item, int step) throws Exception
	{
		BusinessModel model = item.getBusinessModel();
		IMDXServer server = server(model, null);
		// A Builder without a query supports only set(); cubeName must be filled in here because
		// mdx() never runs.
		Builder builder = new Builder(null, new Metadata(server));
		builder.cubeName = cube(model).getCubeName();
		// step is the index of the last step applied, so step + 1 steps run: -1 gives the bare
		// level, and 0 gives the first step only.
		String set = builder.set(item, step == StepInterface.CURRENT_STEP ? Integer.MAX_VALUE : step + 1);
		OLAPDataSet dataSet = new OLAPDataSet(server, "SELECT " + set + " ON COLUMNS FROM " + bracket(builder.cubeName));
		TupleInterface[] tuples = dataSet.getResultSetMetadata().getAxes(0, -1)[0].getTuples(0, -1);
		List members = new ArrayList();
		for (int i = 0; i < tuples.length; i++)
		{
			TupleElementInterface[] elements = tuples[i].getElements(0, -1);
			// The member is taken from the last element of each tuple.
			members.add(elements[elements.length - 1]);
		}
		return members;
	}

	/**
	 * Checks an expression of a map over a cube by running it as a calculated member on the
	 * cube's OLAP server: WITH MEMBER [Measures].[Expression check] AS 'expression' SELECT
	 * {[Measures].[Expression check]} ON COLUMNS FROM [cube].
	 * @param model a map over a cube
	 * @param expression the expression, over measures and members of the cube
	 * @throws Exception when the expression cannot be written as MDX or the server cannot run it
	 */
	public void verify(BusinessModel model, ExpressionInterface expression) throws Exception
	{
		// A calculation is defined in the measures dimension of its first measure, or in
		// [Measures] when it uses none.
		String member = (expression instanceof ResourceAwareStringExpression ? Builder.measuresOf(expression) : "[Measures]")
			+ ".[Expression check]";
		// The cells are read only to make the server evaluate the member, so a bad expression
		// throws here; the values are discarded.
		new OLAPDataSet(server(model, null), "WITH MEMBER " + member + " AS " + quote(Builder.text(expression))
			+ " SELECT {" + member + "} ON COLUMNS FROM " + bracket(cube(model).getCubeName())).getCells(0, -1);
	}

	private static DataSourceCube cube(BusinessModel model) throws MetadataException
	{
		// Only the first cube is used; a model without a cube fails.
		List cubes = model.getObjects(true, DataSourceCube.class);
		if (cubes.isEmpty())
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource("OLAPStrategy.NoCube.txt"));
		}
		return (DataSourceCube)cubes.get(0);
	}

	/**
	 * Writes the MDX of one query.
	 */
	private static class Builder
	{
		private BusinessQuery query;
		private MetadataInterface metadata;
		String cubeName;
		/**
		 * The first measure among the result items, in result order; rank filters that name no
		 * measure rank by it.
		 */
		private String firstMeasure;
		/** The WITH MEMBER definitions of the query's calculated measures. */
		private List definitions = new ArrayList();

		Builder(BusinessQuery query, MetadataInterface metadata)
		{
			this.query = query;
			this.metadata = metadata;
		}

		String mdx() throws MetadataException, OLAPException
		{
			cubeName = cube(query.getBusinessModel()).getCubeName();
			List slicer = new ArrayList();
			// measureName also records a calculated measure's WITH MEMBER definition as a side
			// effect.
			for (Iterator i = query.getResultItems().iterator(); i.hasNext() && firstMeasure == null;)
			{
				firstMeasure = measureName((DataItem)i.next());
			}
			// The axes must be built before the WITH clause is written, because building them adds
			// the definitions of calculated members.
			String columns = axis(Role.COLUMN);
			String rows = axis(Role.ROW);
			boolean measurePlaced = false;
			List others = new ArrayList(query.getResultItems(Role.PAGE));
			others.addAll(query.getResultItems(Role.BACKGROUND));
			for (Iterator i = query.getResultItems().iterator(); i.hasNext();)
			{
				DataItem item = (DataItem)i.next();
				Role role = query.getResultItemRole(item);
				// A measure on rows or columns already fixes the cell value, so no page or
				// background measure is sliced on.
				measurePlaced |= (role == Role.ROW || role == Role.COLUMN) && measureName(item) != null;
			}
			for (Iterator i = others.iterator(); i.hasNext();)
			{
				DataItem item = (DataItem)i.next();
				if (measureName(item) != null)
				{
					// Only the first such measure goes into the slicer, since an MDX tuple can
					// hold one member per hierarchy.
					if (!measurePlaced)
					{
						slicer.add(measureName(item));
						measurePlaced = true;
					}
					continue;
				}
				// Only a filter that leaves exactly one member can go into the slicer tuple; other
				// page and background items are left out of the statement.
				List names = slicedMembers(item);
				if (names != null && names.size() == 1)
				{
					slicer.add(names.get(0));
				}
			}
			StringBuffer mdx = new StringBuffer(definitions.isEmpty() ? "" : "WITH ");
			for (Iterator i = definitions.iterator(); i.hasNext();)
			{
				mdx.append(i.next()).append(" ");
			}
			mdx.append("SELECT ");
			// MDX axes must start at COLUMNS, so rows alone get an empty column set. With neither
			// axis, the statement selects only the slicer's cell.
			if (columns != null || rows != null)
			{
				mdx.append(columns == null ? "{}" : columns).append(" ON COLUMNS");
				if (rows != null)
				{
					mdx.append(", ").append(rows).append(" ON ROWS");
				}
			}
			mdx.append(" FROM ").append(bracket(cubeName));
			if (!slicer.isEmpty())
			{
				mdx.append(" WHERE (").append(join(slicer)).append(")");
			}
			return mdx.toString();
		}

		/**
		 * Returns the unique name of a measure item: the cube's measure, or for a calculated
		 * measure the member its WITH MEMBER definition adds, named by the item's label; null for
		 * other items.
		 */
		private String measureName(DataItem item) throws MetadataException
		{
			ExpressionInterface expression = item.getExpression();
			if (expression instanceof Measure)
			{
				return ((Measure)expression).getMeasureUniqueName();
			}
			if (!(expression instanceof ResourceAwareStringExpression)
				|| !BusinessQueryOLAPUtil.isInMeasureDimension(query.getBusinessModel(), item))
			{
				return null;
			}
			// The member is named by the item's label, under the measures dimension of the first
			// measure the expression uses.
			String name = measuresOf(expression) + "." + bracket(item.getLabel());
			define("MEMBER " + name + " AS " + quote(text(expression)));
			return name;
		}

		private void define(String definition)
		{
			// measureName runs several times per item, in mdx() and axis(), so identical
			// definitions are written once.
			if (!definitions.contains(definition))
			{
				definitions.add(definition);
			}
		}

		/**
		 * Returns the set of an axis, ordered and with its totals, or null when the role has no items.
		 */
		private String axis(Role role) throws MetadataException, OLAPException
		{
			List sets = new ArrayList();
			List totals = new ArrayList();
			int dimensions = 0;
			List measures = new ArrayList();
			for (Iterator i = query.getResultItems(role).iterator(); i.hasNext();)
			{
				DataItem item = (DataItem)i.next();
				if (measureName(item) != null)
				{
					// The measure list takes the place of the role's first measure in sets. It is
					// filled in as the loop goes and replaced by its set text afterwards.
					if (measures.isEmpty())
					{
						sets.add(measures);
					}
					measures.add(measureName(item));
				}
				else if (item.getExpression() instanceof ResourceAwareStringExpression)
				{
					// A calculated member of the hierarchy of the first member it names
					String text = text(item.getExpression());
					// The hierarchy is read from the text starting at the first '['; text without
					// '[' is used whole. Example: "([Time].[2004] - [Time].[2003])" gives [Time].
					String hierarchy = hierarchyOf(text.substring(Math.max(0, text.indexOf('['))));
					String name = hierarchy + "." + bracket(item.getLabel());
					define("MEMBER " + name + " AS " + quote(text));
					sets.add("{" + name + "}");
					// totals runs parallel to sets. It holds each position's total set, the bare
					// hierarchy, which as a member means its default member.
					totals.add("{" + hierarchy + "}");
					dimensions++;
				}
				else
				{
					sets.add(set(item));
					totals.add("{" + hierarchyOf(levelName(item.getExpression())) + "}");
					dimensions++;
				}
			}
			if (sets.isEmpty())
			{
				return null;
			}
			if (!measures.isEmpty())
			{
				String measureSet = "{" + join(measures) + "}";
				// Inserted at the measure list's index so totals stays aligned with sets; measures
				// stay themselves in total tuples.
				totals.add(sets.indexOf(measures), measureSet);
				sets.set(sets.indexOf(measures), measureSet);
			}
			String total = query.getTotalType(role);
			boolean subtotals = "SUBTOTAL".equals(total) || "ALLTOTAL".equals(total);
			// Subtotals are woven into the cross join, and the role's sort is applied to the whole
			// result.
			String set = order(crossJoin(sets, subtotals ? totals : null), role);
			// SUBTOTAL alone gets no grand total. An axis of measures only has no hierarchy to
			// total, so it is returned as is.
			if (total == null || total.equals("TOTAL_NONE") || total.equals("SUBTOTAL") || dimensions == 0)
			{
				return set;
			}
			// Appends the grand total tuple, e.g. {set, CrossJoin({[Time]}, {[Geo]})}; a single
			// item gives {set, {[Time]}}.
			return "{" + set + ", " + crossJoin(totals, null) + "}";
		}

		/**
		 * Returns the CrossJoin of sets. Given their totals, each run of tuples that share the
		 * members of the first sets is followed by its subtotal: those members with the totals of
		 * the sets after them.
		 */
		private static String crossJoin(List sets, List totals)
		{
			if (sets.size() == 1)
			{
				// One set needs no CrossJoin, and its total, if any, comes only from the grand
				// total.
				return (String)sets.get(0);
			}
			if (totals == null)
			{
				return "CrossJoin(" + join(sets) + ")";
			}
			// totals.get(0) is never used: the first set has no subtotal row of its own here. For
			// sets A, B, C with totals tA, tB, tC this gives CrossJoin(A, Union(CrossJoin(B,
			// Union(C, tC)), CrossJoin(tB, tC))).
			List rest = totals.subList(1, totals.size());
			return "CrossJoin(" + sets.get(0) + ", Union(" + crossJoin(sets.subList(1, sets.size()), rest) + ", "
				+ crossJoin(rest, null) + "))";
		}

		/**
		 * Returns the set of an axis ordered by the role's sort criteria: the cells of the tuple
		 * the criteria name (measure items and member unique names), in the role's sort direction.
		 */
		private String order(String set, Role role) throws MetadataException
		{
			List criteria = query.getSortCriteria(role);
			BusinessQueryActionType direction = query.getSortDirection(role);
			if (criteria == null || criteria.isEmpty() || direction == null
				|| direction == BusinessQueryActionType.SORT_NONE)
			{
				return set;
			}
			// While OLAP sort precedence is off, any label sort of an item in the role takes over,
			// and no cell sort is written.
			for (Iterator i = query.getResultItems(role).iterator(); i.hasNext()
				&& !query.getQueryProperty(BusinessQueryProperty.BUSINESS_QUERY_OLAP_SORT_PRECEDENCE);)
			{
				if (labelSortFlag((DataItem)i.next()) != null)
				{
					return set;
				}
			}
			List tuple = new ArrayList();
			for (Iterator i = criteria.iterator(); i.hasNext();)
			{
				Object criterion = i.next();
				// Criteria given as strings are used as unique names unchanged; others go through
				// text().
				tuple.add(criterion instanceof String ? criterion : text(criterion));
			}
			boolean descending = direction == BusinessQueryActionType.SORT_DESCENDING
				|| direction == BusinessQueryActionType.SORT_HIERARCHICAL_DESCENDING;
			boolean hierarchical = direction == BusinessQueryActionType.SORT_HIERARCHICAL_ASCENDING
				|| direction == BusinessQueryActionType.SORT_HIERARCHICAL_DESCENDING;
			// The B flags break the hierarchy; plain ASC/DESC keep children under their parents.
			// Example: Order(set, ([Measures].[Sales]), BDESC).
			return "Order(" + set + ", (" + join(tuple) + "), " + (hierarchical ? "" : "B") + (descending ? "DESC" : "ASC") + ")";
		}

		/**
		 * Returns the members a page or background item is narrowed to by its member filters, or
		 * null when it has none.
		 */
		private List slicedMembers(DataItem item) throws MetadataException
		{
			List names = null;
			// The last non-negated member filter wins; negated and earlier ones are ignored.
			for (Iterator i = item.getSteps(true).iterator(); i.hasNext();)
			{
				Object step = i.next();
				if (step instanceof DataItemMemberFilter && !((DataItemMemberFilter)step).isNegated())
				{
					names = memberNames((DataItemMemberFilter)step);
				}
			}
			return names;
		}

		/**
		 * Returns the set of a dimension item after its steps, ordered by its members' labels when
		 * the item has a sort direction.
		 */
		private String set(DataItem item) throws MetadataException, OLAPException
		{
			String flag = labelSortFlag(item);
			String set = set(item, Integer.MAX_VALUE);
			return flag == null ? set
				: "Order(" + set + ", " + hierarchyOf(levelName(item.getExpression())) + ".CurrentMember.Caption, " + flag + ")";
		}

		/**
		 * Returns the Order flag of a dimension item's sort by labels, or null when it has none.
		 */
		private static String labelSortFlag(DataItem item)
		{
			DataItemActionType direction = item.getSortDirection();
			// Measures never sort by label, and only the four sort directions give a flag.
			if (item.getExpression() instanceof Measure
				|| direction != DataItemActionType.SORT_ASCENDING && direction != DataItemActionType.SORT_DESCENDING
				&& direction != DataItemActionType.SORT_HIERARCHICAL_ASCENDING
				&& direction != DataItemActionType.SORT_HIERARCHICAL_DESCENDING)
			{
				return null;
			}
			return (direction == DataItemActionType.SORT_ASCENDING || direction == DataItemActionType.SORT_DESCENDING ? "B" : "")
				+ (direction == DataItemActionType.SORT_DESCENDING || direction == DataItemActionType.SORT_HIERARCHICAL_DESCENDING
				? "DESC" : "ASC");
		}

		/**
		 * Returns the set of a dimension item after its first steps.
		 */
		String set(DataItem item, int steps) throws MetadataException, OLAPException
		{
			String set = levelName(item.getExpression()) + ".Members";
			int done = 0;
			// hasNext is tested first, and then done++ < steps ends the loop after that many
			// steps; Integer.MAX_VALUE runs them all.
			for (Iterator i = item.getSteps(true).iterator(); i.hasNext() && done++ < steps;)
			{
				Object step = i.next();
				if (step instanceof DataItemNavigationFilter)
				{
					DataItemNavigationFilter navigation = (DataItemNavigationFilter)step;
					// Action 6 (expand or collapse) drills the current set at the member instead
					// of combining a new set with it.
					if (navigation.getActionType() == 6)
					{
						String function = navigation.getNavigationFilterType()
							== DataItemNavigationFilter.CHILDREN_NAVIGATION_FILTER_TYPE ? "DrilldownMember" : "DrillupMember";
						set = function + "(" + set + ", {" + navigation.getNavigationName() + "})";
						continue;
					}
					set = combine(navigation.getActionType(), set, navigate(navigation, item));
				}
				else if (step instanceof DataItemMemberFilter)
				{
					DataItemMemberFilter members = (DataItemMemberFilter)step;
					List names = memberNames(members);
					// A range uses only its first and last names, {first:last}. An empty range
					// gives the empty set {}.
					String listed = "{" + (members.getMemberFilterType() == DataItemMemberFilter.RANGE_MEMBER_FILTER_TYPE
						&& !names.isEmpty() ? names.get(0) + ":" + names.get(names.size() - 1) : join(names)) + "}";
					// Negated: the current set without the listed members, then combined by the
					// action type like any other step result.
					set = combine(members.getActionType(), set, members.isNegated() ? "Except(" + set + ", " + listed + ")" : listed);
				}
				else if (step instanceof DataItemRankFilter)
				{
					DataItemRankFilter rank = (DataItemRankFilter)step;
					// The rank works on the set as built by the earlier steps.
					set = combine(rank.getActionType(), set, rank(rank, set));
				}
				else if (step instanceof DataItemDataBasedFilter)
				{
					DataItemDataBasedFilter data = (DataItemDataBasedFilter)step;
					set = combine(data.getActionType(), set, "Filter(" + set + ", " + condition(data) + ")");
				}
				else
				{
					throw unsupported("OLAPStrategy.StepNotRun.txt");
				}
			}
			return set;
		}

		private static String combine(int actionType, String set, String result)
		{
			// Codes not listed, 0 and 6 among them, make the step's set replace the current one.
			switch (actionType)
			{
				case 1:
				case 3:
				case 7:
					return "Union(" + set + ", " + result + ")";
				case 2:
					return "Union(" + result + ", " + set + ")";
				case 4:
					return "Except(" + set + ", " + result + ")";
				case 5:
					return "Intersect(" + set + ", " + result + ")";
				default:
					return result;
			}
		}

		/**
		 * Returns the set a navigation filter leads to.
		 */
		private String navigate(DataItemNavigationFilter navigation, DataItem item) throws MetadataException, OLAPException
		{
			String name = navigation.getNavigationName();
			switch (navigation.getNavigationFilterType())
			{
				case DataItemNavigationFilter.CHILDREN_NAVIGATION_FILTER_TYPE:
					return name + ".Children";
				case DataItemNavigationFilter.DESCENDANTS_NAVIGATION_FILTER_TYPE:
					// Distance 0 with AFTER gives every member below the named one, excluding the
					// member itself.
					return "Descendants(" + name + ", 0, AFTER)";
				case DataItemNavigationFilter.LEAVES_NAVIGATION_FILTER_TYPE:
					// Leaves down to depth 1000 below the member; leaves deeper than that are not
					// returned.
					return "Descendants(" + name + ", 1000, LEAVES)";
				case DataItemNavigationFilter.ROOTS_NAVIGATION_FILTER_TYPE:
					return levelName(item.getExpression()) + ".Members";
				case DataItemNavigationFilter.LEVEL_NAVIGATION_FILTER_TYPE:
					String level = navigation.getLevelName();
					// A level name already in brackets is used as a unique name. A plain name is
					// put under the hierarchy of the navigated member.
					return (level.startsWith("[") ? level : hierarchyOf(name) + ".[" + level + "]") + ".Members";
			}
			// The remaining types need the member's place in the tree, read from the server's
			// metadata.
			MemberInterface member = member(name, Filter.SELF_TREE_OPERATOR)[0];
			MemberInterface parent = member.getParentMember();
			switch (navigation.getNavigationFilterType())
			{
				case DataItemNavigationFilter.PARENT_NAVIGATION_FILTER_TYPE:
					// A root member has no parent, which gives the empty set {}.
					return "{" + (parent == null ? "" : parent.getUniqueName()) + "}";
				case DataItemNavigationFilter.PARENT_LEVEL_NAVIGATION_FILTER_TYPE:
					// For a root member, the member's own level is used.
					return (parent == null ? member : parent).getLevel().getUniqueName() + ".Members";
				case DataItemNavigationFilter.SIBLINGS_NAVIGATION_FILTER_TYPE:
				case DataItemNavigationFilter.ANCESTORS_NAVIGATION_FILTER_TYPE:
					boolean siblings = navigation.getNavigationFilterType() == DataItemNavigationFilter.SIBLINGS_NAVIGATION_FILTER_TYPE;
					MemberInterface[] members = member(name, siblings ? Filter.SIBLINGS_TREE_OPERATOR : Filter.ANCESTORS_TREE_OPERATOR);
					List names = new ArrayList();
					for (int i = 0; i < members.length; i++)
					{
						names.add(members[i].getUniqueName());
					}
					return "{" + join(names) + "}";
			}
			throw unsupported("OLAPStrategy.StepNotRun.txt");
		}

		private MemberInterface[] member(String uniqueName, int treeOperator) throws OLAPException
		{
			Filter filter = new Filter();
			filter.setCubeName(cubeName);
			filter.setUniqueMemberName(uniqueName);
			filter.setTreeOperator(treeOperator);
			MemberInterface[] members = metadata.getMembers(filter, 0, -1);
			// Throws rather than returning an empty array, so callers may always take element 0.
			if (members == null || members.length == 0)
			{
				throw new OLAPException(IQMetadataResourceBundle.getMessageString("OLAPStrategy.NoMember.fmt.txt",
					new Object[] {uniqueName}));
			}
			return members;
		}

		/**
		 * Returns the members of a set that a rank filter keeps, ordered by its measure: TopCount,
		 * TopPercent or TopSum (Bottom... for a bottom rank). A count rank that includes ties keeps
		 * as many as have a value at least (bottom: at most) that of the last member it keeps.
		 */
		private String rank(DataItemRankFilter rank, String set) throws MetadataException
		{
			String measure = rankMeasure(rank);
			boolean top = rank.getRankOrder() == DataItemRankFilter.TOP;
			String function = (top ? "Top" : "Bottom") + (rank.getRankType() == DataItemRankFilter.PERCENT ? "Percent"
				: rank.getRankType() == DataItemRankFilter.SUM ? "Sum" : "Count");
			// Example: TopCount(S, 10, [Measures].[Sales]).
			String kept = function + "(" + set + ", " + rank.getValue() + ", " + measure + ")";
			if (rank.getRankType() != DataItemRankFilter.COUNT || !rank.isIncludeTies())
			{
				return kept;
			}
			String last = (top ? "Min(" : "Max(") + kept + ", " + measure + ")";
			// Example: with values 9, 7, 5, 5, 2 and n = 3, the third kept value is 5. Four
			// members are at least 5, so four are kept.
			return function + "(" + set + ", Count(Filter(" + set + ", " + measure + (top ? " >= " : " <= ") + last + ")), "
				+ measure + ")";
		}

		private String rankMeasure(DataItemRankFilter rank) throws MetadataException
		{
			List qualifiers = rank.getRankQualifiers();
			// Order of choice: a measure qualifier, then the first by-rank name, then the query's
			// first measure.
			if (qualifiers != null && !qualifiers.isEmpty() && ((DataItem)qualifiers.get(0)).getExpression() instanceof Measure)
			{
				return ((Measure)((DataItem)qualifiers.get(0)).getExpression()).getMeasureUniqueName();
			}
			String[] names = rank.getbyRankNames();
			if (names != null && names.length > 0 && names[0] != null)
			{
				return names[0];
			}
			if (firstMeasure == null)
			{
				// In getMembers mdx() never runs, so firstMeasure is null there, and a rank that
				// names no measure throws.
				throw unsupported("OLAPStrategy.NoRankMeasure.txt");
			}
			return firstMeasure;
		}

		private static List memberNames(DataItemMemberFilter filter) throws MetadataException
		{
			List names = new ArrayList();
			for (Iterator i = filter.getMemberNames().iterator(); i.hasNext();)
			{
				names.add(text(i.next()));
			}
			return names;
		}

		private String condition(DataItemDataBasedFilter filter) throws MetadataException
		{
			List left = new ArrayList();
			for (Iterator i = filter.getLeftExpression().iterator(); i.hasNext();)
			{
				left.add(text(i.next()));
			}
			List right = filter.getRightExpression();
			// Only one right-hand value is supported. Several left expressions become a tuple (a,
			// b) compared with it.
			if (left.isEmpty() || right.size() != 1)
			{
				throw unsupported("OLAPStrategy.StepNotRun.txt");
			}
			return (left.size() == 1 ? (String)left.get(0) : "(" + join(left) + ")") + " " + filter.getOperator() + " "
				+ (right.get(0) instanceof Prompt ? String.valueOf(SQLGenerator.promptValue(query, (Prompt)right.get(0)))
				: text(right.get(0)));
		}

		/**
		 * Returns the MDX of a name or value of a step: a measure's or OLAP item's unique name, the
		 * text of a string expression, the value of a constant.
		 */
		private static String text(Object expression) throws MetadataException
		{
			if (expression instanceof DataItem)
			{
				return text(((DataItem)expression).getExpression());
			}
			if (expression instanceof Measure)
			{
				return ((Measure)expression).getMeasureUniqueName();
			}
			if (expression instanceof OlapItem)
			{
				return ((OlapItem)expression).getUniqueName();
			}
			if (expression instanceof ConstantExpressionInterface)
			{
				return ((ConstantExpressionInterface)expression).getValue();
			}
			if (expression instanceof ResourceAwareStringExpression)
			{
				ResourceAwareStringExpression calculation = (ResourceAwareStringExpression)expression;
				Map names = new HashMap();
				// Each resource the calculation names is replaced by its MDX text.
				for (Iterator i = calculation.getResources(BusinessModelResource.class, 65535).iterator(); i.hasNext();)
				{
					Object resource = i.next();
					names.put(resource, text(resource));
				}
				// Parenthesised so the calculation keeps its precedence inside larger expressions.
				return "(" + calculation.getText(names) + ")";
			}
			if (expression instanceof StringExpression)
			{
				return ((StringExpression)expression).getText();
			}
			throw unsupported("OLAPStrategy.StepNotRun.txt");
		}

		/**
		 * Returns the measures dimension of a calculation: that of its first measure.
		 */
		private static String measuresOf(ExpressionInterface expression) throws MetadataException
		{
			List resources = ((ResourceAwareStringExpression)expression).getResources(BusinessModelResource.class, 65535);
			for (Iterator i = resources.iterator(); i.hasNext();)
			{
				Object resource = i.next();
				if (resource instanceof Measure)
				{
					// Example: [Measures].[Sales] gives [Measures].
					return hierarchyOf(((Measure)resource).getMeasureUniqueName());
				}
			}
			return "[Measures]";
		}

		/**
		 * Returns the unique name of the level an item shows first.
		 */
		private static String levelName(ExpressionInterface expression) throws MetadataException
		{
			// A dimension goes to its first hierarchy, and a hierarchy to its first level. A
			// dimension without hierarchies, or anything else that is not a level, fails.
			if (expression instanceof Dimension)
			{
				List hierarchies = ((Dimension)expression).getHierarchies();
				if (!hierarchies.isEmpty())
				{
					expression = (ExpressionInterface)hierarchies.get(0);
				}
			}
			if (expression instanceof Hierarchy && !((Hierarchy)expression).getLevels().isEmpty())
			{
				expression = (ExpressionInterface)((Hierarchy)expression).getLevels().get(0);
			}
			if (!(expression instanceof Level))
			{
				throw unsupported("OLAPStrategy.NotOLAPItem.txt");
			}
			return ((Level)expression).getLevelUniqueName();
		}

		private static String hierarchyOf(String uniqueName)
		{
			// Keeps the text up to the first ']': [Time].[2004].[Q1] gives [Time]. Text without
			// ']' is returned whole.
			int end = uniqueName.indexOf(']');
			return end < 0 ? uniqueName : uniqueName.substring(0, end + 1);
		}

		private static MetadataException unsupported(String key)
		{
			return new MetadataException(IQMetadataResourceBundle.getStringResource(key));
		}
	}

	private static String join(List parts)
	{
		// An empty list gives an empty string.
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < parts.size(); i++)
		{
			text.append(i == 0 ? "" : ", ").append(parts.get(i));
		}
		return text.toString();
	}

	private static String bracket(String name)
	{
		// Doubles each ']' as MDX brackets require: a]b becomes [a]]b].
		return "[" + name.replaceAll("\\]", "]]") + "]";
	}

	private static String quote(String text)
	{
		// Doubles single quotes inside the quoted formula: it's becomes 'it''s'.
		return "'" + text.replaceAll("'", "''") + "'";
	}
}
