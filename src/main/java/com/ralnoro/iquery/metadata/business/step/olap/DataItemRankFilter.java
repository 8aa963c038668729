package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.impl.BusinessModelImpl;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.ExpressionPersistence03;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * Rank filter persisted with rank order, rank type, rank value, a tie flag and either plain
 * rank-by names or rank-by expression qualifiers; the two forms are mutually exclusive and setting
 * one nulls the other.
 */
public class DataItemRankFilter extends BaseFilter {
	public final static String EVENT_BY_RANK_NAMES_CHANGED = "By rank names changed";

	public final static String EVENT_BY_RANK_ORDER_CHANGED = "By rank order changed";

	public final static String EVENT_BY_RANK_TYPE_CHANGED = "By rank type changed";

	public final static String EVENT_VALUE_CHANGED = "Value changed";

	private String[] byRankNames;
	private List byRankQualifiers;

	private boolean includeTies = false;

	private int rankOrder;

	private int rankType;

	private int value;

	/**
	 * TOP/BOTTOM and COUNT/PERCENT/SUM share numeric values, so an order constant passed as a type
	 * (or the reverse) is accepted without complaint.
	 */
	public final static int TOP = 0;

	public final static int BOTTOM = 1;

	public final static int COUNT = 0;

	public final static int PERCENT = 1;

	public final static int SUM = 2;

	private final static String TOP_STR = "TOP";

	private final static String BOTTOM_STR = "BOTTOM";

	private final static String COUNT_STR = "COUNT";

	private final static String PERCENT_STR = "PERCENT";

	private final static String SUM_STR = "SUM";

	public final static String ELEMENT_DATA_ITEM_RANK_FILTER = "DataItemRankFilter";

	public final static String ELEMENT_OLAP_DATA_ITEM_RANK_FILTER = "DataItemOLAPRankFilter";

	private final static String ATTR_RANK_ORDER = "rankOrder";

	private final static String ATTR_RANK_TYPE = "rankType";

	private final static String ATTR_RANK_VALUE = "rankValue";

	private final static String ATTR_RANK_INCLUDE_TIES = "rankIncludeTies";

	private final static String ATTR_RANK_BY = "rankBy";

	private final static String ATTR_RANK_QUALIFIER_BY = "rankQualBy";
	
    /**
     * @param order
     * @param value
     * @param rankBy
     * @param type
     */
    public DataItemRankFilter(int order, int value, String[] rankBy, int type) {
        super();
        if (rankBy  != null) {
            setbyRankNames(rankBy);
        }
        setRankType(type);
        setRankOrder(order);
        setValue(value);
    }
	
	
	/**
     * @param order
     * @param value
     * @param rankBys
     * @param type
     */
    public DataItemRankFilter(int order, int value, List rankBys, int type) {
        super();
        if (rankBys  != null) {
            setRankQualifiers(rankBys);
        }
        setRankType(type);
        setRankOrder(order);
        setValue(value);
    }

    private DataItemRankFilter() {
        super();
    }
	
	/**
	 * This constructor is the main one.
	 * 
	 * @param rankOrder
	 *            TOP or BOTTOM (use numeric constant)
	 * @param value
	 *            if a TOP order, then this is the Nth row (starting count from
	 *            one) if a BOTTOM order, then this is the Nth row from the
	 *            bottom
	 * @param byRankNames
	 *            the List of names that identify the columns that establish the
	 *            rank position
	 * @param rankType
	 *            COUNT, PERCENT, SUM (use numeric constant)
	 * @param includeTies
	 *            if true then then the rank includes ties of value (only
	 *            tested against first column in ranking list)
	 */
	public DataItemRankFilter(int rankOrder, int value, String[] byRankNames,
			int rankType, boolean includeTies) {
		super();
		// When rankBy is null neither names nor qualifiers are set, so both stay null and write
		// emits no rank-by data.
		if (byRankNames != null) // must be a plain old vanilla rank
		{
			setbyRankNames(byRankNames);
		}
		this.includeTies = includeTies;
		setRankType(rankType);
		setRankOrder(rankOrder);
		setValue(value);
	}

	
	/**
     * @param order
     * @param value
     * @param rankBys
     * @param type
     * @param endMe
     */
    public DataItemRankFilter(int order, int value, List rankBys, int type, boolean endMe) {
        super();
        if (rankBys  != null) {
            setRankQualifiers(rankBys);
        }
        this.includeTies = endMe;
        setRankType(type);
        setRankOrder(order);
        setValue(value);
    }

    /**
	 * This constructor is for use on OLAP servers.
	 * 
	 * @param rankOrder
	 *            TOP or BOTTOM (use numeric constant)
	 * @param value
	 *            if a TOP order, then this is the Nth row (starting count from
	 *            one) if a BOTTOM order, then this is the Nth row from the
	 *            bottom
	 */
	public DataItemRankFilter(int rankOrder, int value) {
		super();
		setRankType(COUNT);
		setRankOrder(rankOrder);
		setValue(value);
	}

	/**
	 * This constructor is for use on OLAP servers.
	 * 
	 * @param rankOrder
	 *            TOP or BOTTOM (use numeric constant)
	 * @param value
	 *            if a TOP order, then this is the Nth row (starting count from
	 *            one) if a BOTTOM order, then this is the Nth row from the
	 *            bottom
	 * @param includeTies
	 *            if true then then the rank includes ties of value (only
	 *            tested against first column in ranking list)
	 */
	public DataItemRankFilter(int rankOrder, int value, boolean includeTies) {
		super();
		setRankType(COUNT);
		this.includeTies = includeTies;
		setRankOrder(rankOrder);
		setValue(value);
	}

	/**
	 * Note: always only 1 rank item. If called 2nd time clears current ranks.
	 * 
	 * @param byRankName
	 */
	public void setbyRankName(String byRankName) {
		// Replaces the whole array and drops any qualifiers, so a second call leaves exactly one
		// name.
		byRankNames = new String[1];
		byRankQualifiers = null;
		byRankNames[0] = byRankName;
		fireChangeEvent(EVENT_BY_RANK_NAMES_CHANGED);
	}

	public String getbyRankName() {
		// Throws if no names are set, since byRankNames is null when qualifiers are in use or
		// nothing was given.
		return byRankNames[0];
	}

	public boolean isIncludeTies() {
		return includeTies;
	}

	/**
	 * @param byRankQualifiers
	 *            sets byRanks to null if not null
	 */
	public void setRankQualifiers(List byRankQualifiers) {
		// The input is normalized and every element must be an ExpressionInterface before any
		// state changes, so a bad list leaves the names in place.
		List all = Utils.getGoodInputList(byRankQualifiers);
		Utils.ensureProperArgumentTypes(all,
				new Class[] { ExpressionInterface.class });

		this.byRankNames = null;
		this.byRankQualifiers = all;
		fireChangeEvent(EVENT_BY_RANK_NAMES_CHANGED);
	}

	/**
	 * @param byRankNames
	 *            sets ranks to be computed across
	 */
	public void setbyRankNames(String[] byRankNames) {
		this.byRankNames = byRankNames;
		this.byRankQualifiers = null;
		fireChangeEvent(EVENT_BY_RANK_NAMES_CHANGED);
	}

	public String[] getbyRankNames() {
		return byRankNames;
	}

	/**
	 * @return rankQualifiers or null if byRankNames is not null
	 */
	public List getRankQualifiers() {
		return byRankQualifiers;
	}

	/**
	 * @param rankOrder
	 */
	public void setRankOrder(int rankOrder) {
		switch (rankOrder) {
		case TOP:
			this.rankOrder = rankOrder;
			break;
		case BOTTOM:
			this.rankOrder = rankOrder;
			break;
		// An unknown order is rejected with an exception, unlike setRankType, which falls back to
		// COUNT; no change event fires on failure.
		default:
			String text = IQMetadataResourceBundle.getStringResource(
					"DataItemRankBadRankOrder.txt");
			Logger.error(text, this);
			throw new IllegalArgumentException();
		}
		fireChangeEvent(EVENT_BY_RANK_ORDER_CHANGED);
	}

	public int getRankOrder() {
		return rankOrder;
	}

	public void setRankType(int rankType) {
		switch (rankType) {
		case COUNT:
			this.rankType = rankType;
			break;
		case PERCENT:
			this.rankType = rankType;
			break;
		case SUM:
			this.rankType = rankType;
			break;
		// An unknown type is logged and replaced by COUNT rather than thrown, and the change event
		// still fires.
		default:
			String text = IQMetadataResourceBundle.getStringResource(
					"DataItemRankFilterBadRankType.txt");
			Logger.error(text, this);
			this.rankType = COUNT;
			break;
		}
		fireChangeEvent(EVENT_BY_RANK_TYPE_CHANGED);
	}

	public int getRankType() {
		return rankType;
	}

	public void setValue(int value) {
		this.value = value;
		fireChangeEvent(EVENT_VALUE_CHANGED);
	}

	public int getValue() {
		return value;
	}

	/**
	 * Returns a list of <code>ReasonsUnusable</code> objects that represent
	 * the reasons why <code>this</code> object is unusable. A unusable object
	 * should not be allowed to continue to edit. The reason for being unusable
	 * might be:
	 * <ul>
	 * The filter references columns that are not to be used for
	 * <code>this</code> row. Notice that the complete filter may be used on
	 * another row. <br>
	 * For instance a given filter may link to different tables and be
	 * associated with an inner join step. The user may remove the join but
	 * <code>this</code> filter is only usable if all of the columns are on
	 * the row.
	 * <p>
	 * This method returns a List that may have the following items: <br>
	 * <code>ReasonsUnusable</code> objects.
	 * <p>
	 * 
	 * @return a list of reasons.
	 */
	public List getReasonsUnusable() {
		return super.getReasonsUnusable();
	}

	protected String getWriteElementName() {
		return DataItemRankFilter.ELEMENT_OLAP_DATA_ITEM_RANK_FILTER;
	}

	/**
	 * Order and type are written as their string names; an out-of-range field aborts the write
	 * with MetadataException after the base element was already added.
	 */
	public Element write(Element intoElement, BusinessModelResourceList bmList)
			throws MetadataException {
		Element me = super.write(intoElement, bmList);

		switch (rankOrder) {
		case TOP:
			DOMUtil.setAttr(me, ATTR_RANK_ORDER, TOP_STR);
			break;
		case BOTTOM:
			DOMUtil.setAttr(me, ATTR_RANK_ORDER, BOTTOM_STR);
			break;
		default:
			String text = IQMetadataResourceBundle.getStringResource(
					"DataItemRankFilterWrite.txt");
			Logger.error(text, this);
			throw new MetadataException(text);
		}

		switch (rankType) {
		case COUNT:
			DOMUtil.setAttr(me, ATTR_RANK_TYPE, COUNT_STR);
			break;
		case PERCENT:
			DOMUtil.setAttr(me, ATTR_RANK_TYPE, PERCENT_STR);
			break;
		case SUM:
			DOMUtil.setAttr(me, ATTR_RANK_TYPE, SUM_STR);
			break;
		default:
			String text = IQMetadataResourceBundle.getStringResource(
					"DataItemRankFilterTypeWrite.txt");
			Logger.error(text, this);
			throw new MetadataException(text);
		}

		DOMUtil.setIntAttr(me, ATTR_RANK_VALUE, value);
		DOMUtil.setBooleanAttr(me, ATTR_RANK_INCLUDE_TIES, this.includeTies);

		// Names are joined with commas, so a name containing a comma will split into two names on
		// read.
		if (byRankNames != null) {
			if (byRankNames.length > 0) {
				StringBuffer byRankBuffer = new StringBuffer();
				String tmpStr;
				for (int i = 0; i < byRankNames.length; i++) {
					tmpStr = byRankNames[i];
					// The first null ends the list; names after it are not written. A null at
					// index 0 yields an empty rankBy attribute.
					if (tmpStr != null) {
						if (i > 0) {
							byRankBuffer.append(",");
						}
						byRankBuffer.append(tmpStr);
					} else {
						// force a premature exit
						i = byRankNames.length;
					}
				}
				DOMUtil.setAttr(me, ATTR_RANK_BY, byRankBuffer.toString());
			}
		} else {
			// Qualifiers are written only when there are no names; an empty qualifier list writes
			// no subelement at all.
			if (byRankQualifiers != null) {
				BusinessModelImpl bmImpl = (BusinessModelImpl) bmList
						.getBusinessModel();
				ExpressionPersistence03 ep = new ExpressionPersistence03(bmImpl);

				if (byRankQualifiers.size() > 0) {
					Element rankByElement = DOMUtil.newSubelement(me,
							ATTR_RANK_QUALIFIER_BY);
					for (Iterator it = byRankQualifiers.iterator(); it
							.hasNext();) {
						Object o = it.next();
						// Non-expression entries are skipped rather than failing the write.
						if (o instanceof ExpressionInterface) {
							ep
									.writeExpr((ExpressionInterface) o,
											rankByElement, bmList);
						}
					}
				}
			}
		}

		return me;
	}

	/**
	 * @param myEl
	 * @param idMap
	 * @param bmImpl
	 * @throws MetadataException
	 */
	protected void readIt(Element myEl, Map idMap, BusinessModel bmImpl)
			throws MetadataException {
		super.readIt(myEl, idMap);

		// Both attributes are required: a missing one gives a null here and the equals call below
		// throws.
		String rankOrderAttr = DOMUtil.getAttr(myEl, ATTR_RANK_ORDER);
		String rankTypeAttr = DOMUtil.getAttr(myEl, ATTR_RANK_TYPE);

		if (rankOrderAttr.equals(TOP_STR)) {
			rankOrder = TOP;
		} else {
			if (rankOrderAttr.equals(BOTTOM_STR)) {
				rankOrder = BOTTOM;
			} else {
				String txt = IQMetadataResourceBundle.getStringResource(
						"DataItemRankFilterRead.txt");
				Logger.error(txt, this);
				throw new MetadataException(txt);
			}
		}
		if (rankTypeAttr.equals(COUNT_STR)) {
			rankType = COUNT;
		} else {
			if (rankTypeAttr.equals(SUM_STR)) {
				rankType = SUM;
			} else {
				if (rankTypeAttr.equals(PERCENT_STR)) {
					rankType = PERCENT;
				} else {
					String txt = IQMetadataResourceBundle.getStringResource(
							"DataItemRankFilterTypeRead.txt");
					Logger.error(txt, this);
					throw new MetadataException(txt);
				}
			}
		}

		value = DOMUtil.getIntAttr(myEl, ATTR_RANK_VALUE);
		includeTies = DOMUtil.getBooleanAttr(myEl, ATTR_RANK_INCLUDE_TIES);

		// A present rankBy attribute takes precedence; the qualifier subelement is read only when
		// rankBy is absent.
		String byRankBuffer = DOMUtil.getAttr(myEl, ATTR_RANK_BY);
		String[] tmpAryStr;
		String tmpStr;
		if (byRankBuffer != null) {
			int len = byRankBuffer.length();
			// An empty rankBy attribute leaves byRankNames unchanged, so an element written with a
			// leading null name reads back with no names.
			if (len > 0) {
				// sized to the text length; unused trailing slots stay null
				tmpAryStr = new String[len];
				StringTokenizer multiStr = new StringTokenizer(byRankBuffer,
						",");
				int k = 0;
				while (multiStr.hasMoreTokens()) {
					tmpStr = multiStr.nextToken();
					tmpAryStr[k] = tmpStr;
					k++;
				}
				// Always true here because len is greater than zero.
				if (tmpAryStr.length > 0) {
					byRankNames = tmpAryStr;
				}
			}
		} else {
			Element qualElements = DOMUtil.getSpecificKidElement(myEl,
					ATTR_RANK_QUALIFIER_BY);
			if (qualElements != null) {
				BusinessModelImpl bmImpl2 = (BusinessModelImpl) bmImpl;
				ExpressionPersistence03 ep = new ExpressionPersistence03(
						bmImpl2);
				if (byRankQualifiers != null) {
					byRankQualifiers.clear();
				} else {
					// byRankQualifiers is null unless explicitly set
					byRankQualifiers = new ArrayList();
				}
				List objectsFromKidElements = ep.getKidObjects(qualElements,
						idMap);
				byRankQualifiers.addAll(objectsFromKidElements);
			}
		}

	}

	/**
	 * @param myEl
	 * @param idMap
	 * @param bm
	 * @return newly created filter
	 * @throws MetadataException
	 */
	public static DataItemRankFilter read(Element myEl, Map idMap,
			BusinessModel bm) throws MetadataException {
		// The private no-arg constructor leaves every field at its default, so all state comes
		// from readIt.
		DataItemRankFilter obj = new DataItemRankFilter();
		obj.readIt(myEl, idMap, bm);
		return obj;
	}

}
