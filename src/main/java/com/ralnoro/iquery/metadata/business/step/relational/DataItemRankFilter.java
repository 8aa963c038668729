package com.ralnoro.iquery.metadata.business.step.relational;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.step.olap.BaseFilter;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.util.Logger;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * This class is used to define the DataItemRelationalRankFilter. This filter sorts a column followed by
 * top or bottom filter criteria.
 * 
 *
 */
public class DataItemRankFilter extends BaseFilter
{
    //
    //  Fired events.
    //
    /** Event fired when the rank order changes. */
    public static final String EVENT_BY_RANK_ORDER_CHANGED = "By rank order changed";
    /** Event fired when the rank type is set. Rank type changes are NOT supported in this version. */
    public static final String EVENT_BY_RANK_TYPE_CHANGED = "By rank type changed";
    /** Event fired when the value used to define the filter is changed. */
    public static final String EVENT_VALUE_CHANGED = "Value changed";

    /** Include ties. Defaults to false. */
    private boolean includeTies = false;
    
    //
    //  Rank order options.  "Top" or "Bottom".
    //
    /** Sorts largest values to the top. */
    public static final int TOP = 0;
    /** Sorts largest values to the bottom. */
    public static final int BOTTOM = 1;
    private int rankOrder;

    //
    //  Rank type options.  Currently, only "Count" is supported.
    //
    /** Calculates Rank by number of rows. */
    public static final int COUNT = 0;
    /** NOT SUPPORTED. Calculates Rank by percent of total rows. */
    public static final int PERCENT = 1;
    /** NOT SUPPORTED. Calculates Rank by specific item sums. */
    public static final int SUM = 2;
    private int rankType;

    /** Value of the filter.  Used depending on the rank type. */
    private int value;

    //
    //  Persistence constants.
    //
    private static final String TOP_STR = "TOP";
    private static final String BOTTOM_STR = "BOTTOM";
    private static final String COUNT_STR = "COUNT";
    /** Relational version of DataItemRankFilter */
    public static final String ELEMENT_REL_DATA_ITEM_RANK_FILTER  = "DataItemRelationalRankFilter";
    /** OLAP version of DataItemRankFilter */
    public static final String ELEMENT_DATA_ITEM_RANK_FILTER  = "DataItemRankFilter";
    private static final String ATTR_RANK_ORDER = "rankOrder";
    private static final String ATTR_RANK_TYPE = "rankType";
    private static final String ATTR_RANK_VALUE = "rankValue";
    private static final String ATTR_RANK_INCLUDE_TIES = "rankIncludeTies";

    /**
     * Creates an instances of a DataItemRelationalRankFilter step. Note that the rank type is always set to 
     * COUNT since Sum and Percent are not supported in this version.
     * @param rankOrder The order by of the rank (TOP or BOTTOM)
     * @param value The value of the filter to rank on.
     */
    public DataItemRankFilter(int rankOrder, int value)
    {
        // The rank type is set before the order and value, so the COUNT type event fires first.
        this.setRankType(COUNT);
        this.setRankOrder(rankOrder);
        this.setValue(value);
    }
    /**
     * Should only be used internal to this class.
     */
    private DataItemRankFilter()
    {
    }

    /**
     * Returns whether ties are included. Defaults to false.
     * @return whether to include ties for the filter.
     */
    public boolean isIncludeTies()
    {
        return includeTies;
    }

    /**
     * Sets the rank type. Only COUNT is supported; any other value is logged as an error
     * and the rank type stays COUNT. The change event is always fired.
     * @param rankType The rank type.
     * @see DataItemRankFilter#COUNT
     * @see DataItemRankFilter#SUM
     * @see DataItemRankFilter#PERCENT 
     */
    public void setRankType(int rankType)
    {
        //  Rank type may currently only be COUNT.
        if (rankType != COUNT)
        {
            Logger.error(IQMetadataResourceBundle.getStringResource("DataItemRankFilterNoSetRankType.txt"), this);
        }
        fireChangeEvent(EVENT_BY_RANK_TYPE_CHANGED);
    }

    /**
     * Creates a Rank filter step to be added to a relational query item step list. The rank type is always count.
     * @param rankOrder The order of the rank (TOP or BOTTOM)
     * @param value The value of the filter to rank on.
     * @param includeTies If order by ties should be considered for inclusion in the filter.
     */
    public DataItemRankFilter(int rankOrder, int value, boolean includeTies)
    {
        this.setRankType(COUNT);
        // includeTies is assigned directly, so no change event is fired for it.
        this.includeTies = includeTies;
        this.setRankOrder(rankOrder);
        this.setValue(value);
    }

    /**
     * Sets the rank order value.
     * @param rankOrder The order of the rank (TOP or BOTTOM)
     */
    public void setRankOrder(int rankOrder)
    {
        // Only TOP or BOTTOM is accepted. Any other value is logged and throws
        // IllegalArgumentException, which leaves rankOrder unchanged and fires no event.
        switch (rankOrder)
        {
        case TOP:
            this.rankOrder = rankOrder;
            break;
        case BOTTOM:
            this.rankOrder = rankOrder;
            break;
        default:
            Logger.error(IQMetadataResourceBundle.getStringResource("DataItemRankBadRankOrder.txt"), this);
            throw new IllegalArgumentException();
        }
        fireChangeEvent(EVENT_BY_RANK_ORDER_CHANGED);
    }

    /**
     * Returns the rank order value.
     * @return the rank order value. (Top or bottom)
     */
    public int getRankOrder()
    {
        return this.rankOrder;
    }

    /**
     * Returns the way the rank is being computed. Only COUNT is supported.
     * @return the rank type.
     */
    public int getRankType()
    {
        int rankType;
        //  Rank type values other than Count currently not supported,
        //  so COUNT is always returned.
        switch (this.rankType)
        {
        case COUNT:
            rankType = COUNT;
            break;
        default:
            rankType = COUNT;
            break;
        }
        return rankType;
    }

    /**
     * Sets the filter value and fires a change event.
     * @param value The filter value.
     */
    public void setValue(int value)
    {
        this.value = value;
        fireChangeEvent(EVENT_VALUE_CHANGED);
    }

    /**
     * Returns the filter value.
     * @return the filter value.
     */
    public int getValue()
    {
        return this.value;
    }
    /**
     * Returns persistent name for this metadata filter.
     * @return the persistent name for this metadata filter.
     */
    protected String getWriteElementName()
    {
        // The relational element name is written, not ELEMENT_DATA_ITEM_RANK_FILTER.
        return ELEMENT_REL_DATA_ITEM_RANK_FILTER;
    }
    /**
     * XML representation of this Object.
     * @param parent Parent element.
     * @param resources Resources that are needed for persistence (not used by this method).
     * @return the XML element that represents this Object.
     * @throws MetadataException when error during persistence of metadata.
     */
    public Element write(Element parent, BusinessModelResourceList resources)
        throws MetadataException
    {
        // The superclass creates the element first, and the rank attributes are then added to it.
        Element e = super.write(parent, resources);
        // The order is checked again here because rankOrder can also come from readIt. Any value
        // other than TOP or BOTTOM fails the write.
        switch (rankOrder)
        {
        case TOP:
            DOMUtil.setAttr(e, ATTR_RANK_ORDER, TOP_STR); 
            break;
        case BOTTOM:
            DOMUtil.setAttr(e, ATTR_RANK_ORDER, BOTTOM_STR); 
            break;
        default:
            Logger.error(IQMetadataResourceBundle.getStringResource("DataItemRankFilterWrite.txt"), this);
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("DataItemRankFilterWrite.txt"));
        }
        //  The rank type must be COUNT for now (rank types other than count not supported).
        switch (rankType)
        {
        case COUNT:
            DOMUtil.setAttr(e, ATTR_RANK_TYPE, COUNT_STR);
            // The rank value is written only for the COUNT type.
            DOMUtil.setIntAttr(e, ATTR_RANK_VALUE, value);
            break;
        default:
            Logger.error(IQMetadataResourceBundle.getStringResource("DataItemRankFilterTypeWrite.txt"), this);
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("DataItemRankFilterTypeWrite.txt"));
        }

        DOMUtil.setBooleanAttr(e, ATTR_RANK_INCLUDE_TIES, includeTies);

        return e;
    }
    
    /**
     * Initialize this Object from a persisted form.
     * @param element Element of XML document.
     * @throws MetadataException when error during persistence of metadata.
     */
    protected void readIt(
        Element element,
        Map resources) throws MetadataException
    {
        super.readIt(element, resources);

        String rankOrderStr = DOMUtil.getAttr(element,ATTR_RANK_ORDER);
        String rankTypeStr = DOMUtil.getAttr(element,ATTR_RANK_TYPE);

        // The persisted strings must match exactly, case included.
        if (rankOrderStr.equals(TOP_STR))
        {
            this.rankOrder = TOP;
        }
        else if (rankOrderStr.equals(BOTTOM_STR))
        {
            this.rankOrder = BOTTOM;
        }
        else
        {
            Logger.error(IQMetadataResourceBundle.getStringResource("DataItemRankFilterRead.txt"), this);
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("DataItemRankFilterRead.txt"));
        }

        if (rankTypeStr.equals(COUNT_STR))
        {
            this.rankType = COUNT;
            // The value and the ties flag are read only when the type is COUNT.
            this.value = DOMUtil.getIntAttr(element,ATTR_RANK_VALUE);
            this.includeTies = DOMUtil.getBooleanAttr(element,ATTR_RANK_INCLUDE_TIES);
        }
        else
        {
            //  Rank type SUM or PERCENT are not currently supported.
            Logger.error(IQMetadataResourceBundle.getStringResource("DataItemRankFilterTypeRead.txt"), this);
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("DataItemRankFilterTypeRead.txt"));
        }
    }

    /**
     * Create an instance of this class from a persisted form.
     * @param element an Element of a XML tree.
     * @param resources Resources that are needed for persistence (not used by this method).
     * @return a new DataItemRelationalRankFilter value.
     */
    public static DataItemRankFilter read(Element element, Map resources)
        throws MetadataException
    {
        // The private constructor skips the setters, so no change events fire and every field
        // comes from the element.
        DataItemRankFilter xrtf = new DataItemRankFilter();
        xrtf.readIt(element, resources);
        return xrtf;
    }
}
