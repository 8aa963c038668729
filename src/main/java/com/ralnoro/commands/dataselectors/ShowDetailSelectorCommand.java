/*
 * Builds and configures a detail selector for an OLAP model. show turns the stored tuple elements
 * into the member names that exist in the cube's metadata, fetches detail rows for them through
 * ShowDetail, wraps the ResultSet in a table model and gives it to the selector before the base
 * show runs. isSupported decides from an action filter's "tupleElements" and "model" attributes
 * whether drill-through applies. It checks the cube's drill-through flag first, and a
 * business-model rule may then turn it off. The event fields (contentsChanged, eventInfo,
 * eventSource) are exposed for listeners, and eventInfo is withheld while contentsChanged is
 * false.
 */
package com.ralnoro.commands.dataselectors;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandSupportedInterface;
import com.ralnoro.iquery.dataretrieval.convenience.olap.ShowDetail;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DrillThroughToDetail;
import com.ralnoro.storage.jdbc.JDBCToTableModelAdapter;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Initializes and configures a show detail selector.
 */

public class ShowDetailSelectorCommand extends BaseSelectorCommand implements CommandSupportedInterface {

    /**
     * Set through setTupleElements before show; when null, show skips the detail query and only
     * delegates to the base show.
     */
    private TupleElementInterface[] tupleElements;
    
    /**
     * Default Constructor.
     */
    
    public ShowDetailSelectorCommand() {
        this("");
    }

    /**
     * Constructor.
     */
    
    public ShowDetailSelectorCommand(String name) {
        super(name);
        // getEventInfo returns this map only once contentsChanged is true.
        eventInfo = new HashMap<String, Object>(2);
    }
    
    /**
     * Constructor
     */
    
    public ShowDetailSelectorCommand(String name, boolean swing) {
        // Does not chain to this(name), so it creates eventInfo itself.
        super(name);
        setSwing(swing);
        eventInfo = new HashMap<String, Object>(2);
    }
    
    
    /**
     *  Constructor
     */
    
    public ShowDetailSelectorCommand(String name, String actionClass) {
        this(name);
        this.actionClass = actionClass;
        // this(name) already created a map; this replaces it with a new empty one.
        eventInfo = new HashMap<String, Object>(2);
    }

    /**
     * Overrides the show method in the base selector command to set the selector model to the
     * Show Detail data.
     */
    
    protected void show(Object object) {
        try {
            Object model = getModel();
            // Read through the getter, so a subclass overriding getTupleElements decides what is
            // queried.
            tupleElements = getTupleElements();
            if (tupleElements != null) {
                List names = new ArrayList();
                // Assumes an OLAPDataSetInterface model; any other type throws ClassCastException,
                // which the outer catch prints, so super.show is not reached.
                MetadataInterface metadata = ((OLAPDataSetInterface)model).getDatabaseMetadata();
                MemberInterface[] members = null;
                for (int i = 0; i < tupleElements.length; i++) {
                    members = null;
                    // Contextual elements are skipped except the last, which is always probed.
                    // Example: [A contextual, B, C contextual] probes B and C only.
                    if (!(i == tupleElements.length - 1)) {
                        if (tupleElements[i].isContextual()) {
                            continue;
                        }
                    }
                    Filter filter = new Filter();
                    filter.setCubeName(((OLAPDataSetInterface)model).getCubeName());
                    filter.setUniqueMemberName((String)tupleElements[i].getName());
                    try {
                    // A name is kept only if the lookup returns at least one member; an
                    // OLAPException drops that name silently.
                    members = metadata.getMembers(filter,0,1);
                    if (members != null && members.length > 0)
                        names.add(tupleElements[i].getName());
                    } catch (OLAPException oe) {
                        // eat the exception, the member may not exist
                    }
                }
                
                // Names go in tuple order, minus any skipped or unresolved ones.
                ResultSet fsr = ShowDetail.getDetailData((OLAPDataSetInterface) model, (String[]) names.toArray(new String[0]));
                JDBCToTableModelAdapter adapter = new JDBCToTableModelAdapter(fsr);
                selector.setSelectorModel(adapter);
            }
            // Runs whether or not detail data was loaded.
            super.show(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the commit method in the base selector command; delegates to the
     * base selector command.
     */
    
    protected void commit(Object object) throws IOException {
        super.commit(object);
    }
    
    /**
     * Determines whether drill through to detail is supported for the tuple elements
     * and model of the given action filter.
     */
    
    public boolean isSupported(ActionSupportFilter actionFilter) {
        TupleElementInterface[] elements = (TupleElementInterface [])actionFilter.getAttribute("tupleElements");
        // A null or empty element array means drill-through is not offered.
        if (elements != null && elements.length > 0) {
            try {
                Object model = actionFilter.getAttribute("model");
                if (model instanceof OLAPDataSetInterface) {
                    String cubeName = ((OLAPDataSetInterface)model).getCubeName();
                    if (cubeName != null) {
                        Filter f = new Filter();
                        f.setCubeName(cubeName);
                        MetadataInterface metadata = ((OLAPDataSetInterface)model).getDatabaseMetadata();
                        // Only the first returned cube is consulted; an empty array throws, which
                        // the catch turns into false.
                        CubeInterface[] cube = metadata.getCubes(f);
                        boolean isDrillThroughEnabled = cube[0].isDrillThroughEnabled();

                        // The rule is read only when the cube flag is already true, so a rule can
                        // disable drill-through but never enable it.
                        if (isDrillThroughEnabled && model instanceof BusinessQueryProviderInterface) {
                            // see if the model allows drill through
                            BusinessQuery businessQuery = ((BusinessQueryProviderInterface)model).getBusinessQuery();
                            BusinessModel businessModel = businessQuery.getBusinessModel();
                            if (businessModel != null) {
                                 // The DrillThroughToDetail class is resolved once and cached in
                                 // the static field for later calls.
                                 List rules = businessModel.getObjects(true, drillThroughToDetailClass == null ?
                                         (drillThroughToDetailClass = classForName("com.ralnoro.iquery.metadata.business.DrillThroughToDetail")) : drillThroughToDetailClass);
                                if (rules != null && !rules.isEmpty()) {
                                    // Only the first matching rule counts; with no rules the cube
                                    // flag stands.
                                    DrillThroughToDetail dttdRule = (DrillThroughToDetail)rules.get(0);
                                    isDrillThroughEnabled = dttdRule.isDrillThroughAllowed();
                                }
                            }
                        }
                        return isDrillThroughEnabled;
                    }
                }
            } catch (Exception e) { }
        }
        return false;
    }
    
    public TupleElementInterface[] getTupleElements() {
        return (tupleElements);
    }
    
    public void setTupleElements(TupleElementInterface[] te) {
        tupleElements = te;
    }
   
    protected boolean contentsChanged;
    
    protected HashMap eventInfo;

    protected Object eventSource;
    
    public boolean isContentsChanged() {
        return contentsChanged;
    }
    
    public HashMap getEventInfo() {
        // Returns null while contentsChanged is false, so callers see no event data until a change
        // is flagged.
        return ((contentsChanged) ? eventInfo : null);
    }
    
    public Object getEventSource() {
        return (eventSource);
    }

    public void setEventSource(Object eventSource) {
        this.eventSource = eventSource;
    }
    
    protected boolean swing;
    
    public void setSwing(boolean swing) {
        this.swing = swing;
    }
    
    public boolean isSwing() {
        return (swing);
    }
    
    
    static Class drillThroughToDetailClass;
 
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so it is not swallowed by
     * isSupported's catch of Exception.
     */
    static Class classForName(String className) {
        try {
            return(Class.forName(className));
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }       
    }         
}
