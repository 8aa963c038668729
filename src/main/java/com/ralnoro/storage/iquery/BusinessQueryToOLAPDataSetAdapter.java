package com.ralnoro.storage.iquery;

import com.ralnoro.beans.ExtendedBeanInfo;
import com.ralnoro.beans.PropertyChangeSource;
import com.ralnoro.beans.Util;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.collection.ContentsChangedListenerList;
import com.ralnoro.collection.ContentsChangedSource;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.intelligentquery.QueryConnectionInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PerformanceTuning;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.storage.olap.embedded.Axis;
import com.ralnoro.storage.olap.embedded.OLAPDataSet;
import com.ralnoro.storage.olap.embedded.ResultSet;
import com.ralnoro.storage.olap.embedded.ResultSetMetadata;
import com.ralnoro.storage.olap.embedded.Tuple;
import com.ralnoro.storage.olap.embedded.TupleElement;
import com.ralnoro.swing.models.ViewDefaultModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Design-time builds and listening on the query depend on designTime, which is read once per
 * instance; the delegate, the initialized flag and iqResultSet are replaced together whenever the
 * query changes.
 */
@SuppressWarnings("deprecation")
public class  BusinessQueryToOLAPDataSetAdapter implements OLAPDataSetInterface, ContentsChangedSource, ViewDefaultModel, 
	PropertyChangeSource, PropertyChangeListener, BusinessQueryProviderInterface
{
	/**
	 * Prefix for the resource keys whose messages are passed to the exceptions thrown in this
	 * class.
	 */
	public static final String	RB_KEY				= "BusinessQueryToOLAPDataSetAdapter.";

	/**
	 * Type codes for findDataItem. They tell it whether the identifier is a tuple element, a
	 * unique member name or a unique level name.
	 */
	public static final int TUPLE_ELEMENT			= 1;
	public static final int MEMBER_NAME				= 2;
	public static final int LEVEL_NAME				= 3;

	private SwingPropertyChangeSupport spcs;
	
	/**
	 * Captured when the instance is created, so later changes to the design-time state do not
	 * affect this adapter.
	 */
	protected boolean	designTime			= Util.isDesignTime();
	/**
	 * True while the sample grid from createDefaultDelegateModel stands in for a missing business
	 * query.
	 */
	protected boolean	defaultModelAttached;
	protected BusinessQuery	businessQueryModel;
	/**
	 * The data set every OLAPDataSetInterface method forwards to; it is null until a query has
	 * been built or the sample grid created.
	 */
	protected OLAPDataSetInterface	delegateModel;
	/**
	 * Cleared before each rebuild; while it is true, init() returns at once and the current
	 * delegate is reused.
	 */
	protected boolean	initialized;
	/**
	 * Set only by the run-time build, so at design time getResultSetInterface returns whatever an
	 * earlier run-time build left, null on a fresh instance.
	 */
	protected ResultSetInterface iqResultSet;
	protected QueryConnectionInterface connector;
	private ContentsChangedListenerList allContentsChangedListeners;

	/**
	 * Bean metadata marks "model" as both the default input and the default output property, and
	 * assigns it an instance-picking property editor.
	 */
	public static ExtendedBeanInfo getExtendedBeanInfo ()
	{
		String [][][] propertyMetadata = new String [][][]{
			{{"Name", "model"},
			{"Property editor class", "com.ralnoro.beans.editors._InstanceEditor"}},
		};
		ExtendedBeanInfo ebi = new ExtendedBeanInfo();
		ebi.defaultInputPropertyName = "model";
		ebi.defaultOutputPropertyName = "model";
		ebi.propertyMetadata = propertyMetadata;
		return ebi;
	}

	public BusinessQueryToOLAPDataSetAdapter ()
	{
		this(null, null);
	}

	public BusinessQueryToOLAPDataSetAdapter (BusinessQuery businessQueryModel)
	{
		this(businessQueryModel, null);
	}

	/**
	 * The order of steps matters: spcs must exist before setModel fires "model", and the connector
	 * must be set before setModel triggers a run-time build, because that build calls it.
	 */
	public BusinessQueryToOLAPDataSetAdapter (BusinessQuery businessQueryModel, QueryConnectionInterface queryConnector)
	{
		// Create a property change support instance to
        // handle property change events	
		spcs = new SwingPropertyChangeSupport(this);
		
		// Make sure a query connector exist
        if (queryConnector == null)
			{ connector = new QueryConnector(); }
		else
			{ connector = queryConnector; }
			
		// With no query, the sample grid is installed and createDefaultDelegateModel sets
		// initialized to true, so the first init() call returns without building.
		initialized = false;
		if (businessQueryModel == null) 
		{
			createDefaultDelegateModel();
			setDefaultModelAttached(true);
		}
		else
			{ setModel(businessQueryModel); }
    }
    
	//
	// Methods for ViewDefaultModel
	//
	public BusinessQuery getModel( ){
		return businessQueryModel;
	}
	
	/**
	 * Passing the query already held does nothing. A new query is built at once, so a failing
	 * build throws IllegalStateException from here, before any event is fired.
	 */
	public void setModel(BusinessQuery businessQuery){
		BusinessQuery oldModel = businessQueryModel;
		if( oldModel != businessQuery )
		{
			// Only at design time does the adapter listen to the query, so propertyChange rebuilds
			// only in that mode.
			if (designTime && (oldModel != null) )
				{ oldModel.removeListener(this); }
				
			businessQueryModel = businessQuery;
			
			if (designTime && (businessQueryModel != null) )
				{ businessQueryModel.addListener(this); }

			// Clearing the query falls back to the sample grid rather than leaving the delegate
			// null, so later delegate calls still have a data set to work on.
			if( businessQuery == null )
			{
				createDefaultDelegateModel();
				setDefaultModelAttached(true);
			}
			else
			{
				initialized = false;
				init();
				setDefaultModelAttached(false);
			}

			// Contents listeners are told first, then "model" property listeners get the old and
			// new query.
			fireContentsChanged(); //Changing BusinessQuery 'could' change the Model
            firePropertyChange("model", oldModel, businessQuery);
		}
	}	
	
	public boolean isDefaultModelAttached( ){
		return defaultModelAttached;
	}	

	/**
	 * Has the same effect as assigning the value directly; the guard only skips a write that would
	 * not change anything.
	 */
	protected void setDefaultModelAttached(boolean defaultModelUsed)
    {
		if( defaultModelUsed != defaultModelAttached )
			defaultModelAttached = defaultModelUsed;
	}

	//
	// Methods for ContentsChangedSource
	//
    
				public void addContentsChangedListener(ContentsChangedListener listener)
				{
					// The list is created on the first registration. Removing a listener before
					// any registration does nothing.
					if (allContentsChangedListeners == null) allContentsChangedListeners = new ContentsChangedListenerList();
					allContentsChangedListeners.add(listener);
				}
				public void removeContentsChangedListener(ContentsChangedListener listener)
				{
					if (allContentsChangedListeners != null) allContentsChangedListeners.remove(listener);
				}
				
				/**
				 * Events from any source other than the current query are ignored; an event from
				 * the query forces a full rebuild and then a contents-changed notice.
				 */
				public void propertyChange(PropertyChangeEvent e) {
				// When the BusinessQuery send events, it changes the Model
					if(e.getSource() == businessQueryModel) {
						initialized = false;
						init();
						fireContentsChanged();
					}
				}
			    /**
			     * Returns early when no listener is registered. Otherwise it calls each listener
			     * in turn, using the array getListeners returns at the start of the loop.
			     */
			    protected void fireContentsChanged(ContentsChangedEvent event)
			    {
				if ((allContentsChangedListeners == null) || (allContentsChangedListeners.count() <= 0)) return;
				ContentsChangedListener[] listenerList;
			    		listenerList = allContentsChangedListeners.getListeners();
					for (int i = 0, n = listenerList.length; i < n; i++)
					{
					    ContentsChangedListener listener = listenerList[i];
					    listener.contentsChanged(event);
					}
			    }
			    
				// Fire Contents Changed event
				protected synchronized void fireContentsChanged() {
						ContentsChangedEvent contentsChangedEvent = new ContentsChangedEvent(this);
						fireContentsChanged(contentsChangedEvent);
				}

		/**
		 * Builds a 4 by 6 sample grid with no cells set. The column axis has four tuples pairing
		 * "Column A" or "Column B" with a letter, and the row axis has six tuples for "Row A" to
		 * "Row C".
		 */
		private void createDefaultDelegateModel(){
		try {

			TupleInterface tuple1 = new Tuple(new TupleElementInterface[] { new TupleElement("Column A"), new TupleElement("a")});
			TupleInterface tuple2 = new Tuple(new TupleElementInterface[] { new TupleElement("Column A"), new TupleElement("b")});
			TupleInterface tuple3 = new Tuple(new TupleElementInterface[] { new TupleElement("Column B"), new TupleElement("c")});
			TupleInterface tuple4 = new Tuple(new TupleElementInterface[] { new TupleElement("Column B"), new TupleElement("d")});

			TupleInterface tuple5 = new Tuple(new TupleElementInterface[] { new TupleElement("Row A"), new TupleElement("a")});
			TupleInterface tuple6 = new Tuple(new TupleElementInterface[] { new TupleElement("Row A"), new TupleElement("b")});
			TupleInterface tuple7 = new Tuple(new TupleElementInterface[] { new TupleElement("Row B"), new TupleElement("c")});
			TupleInterface tuple8 = new Tuple(new TupleElementInterface[] { new TupleElement("Row B"), new TupleElement("d")});
			TupleInterface tuple9 = new Tuple(new TupleElementInterface[] { new TupleElement("Row C"), new TupleElement("e")});
			TupleInterface tuple10 = new Tuple(new TupleElementInterface[] { new TupleElement("Row C"), new TupleElement("f")});

			// Axis number 0 is the column axis and 1 is the row axis, the same numbering
			// findDataItemInternal maps to the COLUMN and ROW roles.
			AxisInterface columnAxis = new Axis(0, null, new TupleInterface[] { tuple1, tuple2, tuple3, tuple4});
			AxisInterface rowAxis = new Axis(1, null, new TupleInterface[] { tuple5, tuple6, tuple7, tuple8, tuple9, tuple10});

			AxisInterface[] axes = new AxisInterface[] { columnAxis, rowAxis };
			ResultSetMetadata resultSetMetadata = new ResultSetMetadata(axes);
			ResultSet resultSet = new ResultSet();
			resultSet.setResultSetMetadata(resultSetMetadata);
			delegateModel = new OLAPDataSet(resultSet);
			defaultModelAttached = true;
			initialized = true;
		}
		catch (OLAPException e){
		}
	}

	//
	// Property change support
	//
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		spcs.addPropertyChangeListener(listener);
	}
	
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		spcs.addPropertyChangeListener(propertyName,listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		spcs.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		spcs.removePropertyChangeListener(propertyName,listener);
	}

	protected void firePropertyChange(PropertyChangeEvent e) {
		spcs.firePropertyChange(e);
	}
	
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		firePropertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
	}
	
	//
	// Methods for OLAPDataSetInterface
	//

	public String getCubeName() throws OLAPException
	{ 
		init();
		return delegateModel.getCubeName();
	}

	public int getContextType() throws OLAPException 
	{
		init();
		return delegateModel.getContextType();
	}
	
	/**
	 * Every setter calls init() first, so the delegate exists before its old value is read. The
	 * event fires only when the value actually changes.
	 */
	public void setContextType(int contextType) throws OLAPException 
	{
		init();
		int old = delegateModel.getContextType();
		if (old != contextType)
		{
			delegateModel.setContextType(contextType);
			firePropertyChange("contextType", new Integer(old), new Integer(contextType));
		}
	}
	
	public Object getConnection() throws OLAPException 
	{ 
		init();
		return delegateModel.getConnection(); 
	}
	
	/**
	 * Connections are compared by identity, so only a different object counts as a change and
	 * fires "connection".
	 */
	public void setConnection(Object connection) throws OLAPException 
	{ 
		init();
		Object old = delegateModel.getConnection();
		if (old != connection) 
		{
			delegateModel.setConnection(connection);
			firePropertyChange("connection", old, connection);
		}
	}
	
	public void executeQuery(String queryStatement) throws OLAPException 
	{ 
		init();
		delegateModel.executeQuery(queryStatement); 
	}

	public void executeQuery() throws OLAPException
	{
		init();
		delegateModel.executeQuery();
	}

	public void setQueryStatement(String queryStatement) throws OLAPException
	{
		init();
		String old = delegateModel.getQueryStatement();
		if (old != queryStatement) 
		{
			delegateModel.setQueryStatement(queryStatement);
			firePropertyChange("queryStatement", old, queryStatement);
		}
	}

	public Locale getLocale() throws OLAPException
	{
		init();
		return delegateModel.getLocale();
	}

	/**
	 * Unlike the other setters, the locale change is passed on without a property-change event.
	 */
	public void setLocale(Locale locale) throws OLAPException
	{
		init();
		delegateModel.setLocale(locale);
	}

	public void setReadOnly(boolean readOnly) throws OLAPException 
	{
		init();
		boolean old = delegateModel.isReadOnly();
		if (old != readOnly) 
		{
			delegateModel.setReadOnly(readOnly);
			firePropertyChange("readOnly", old ? Boolean.TRUE : Boolean.FALSE, readOnly ? Boolean.TRUE : Boolean.FALSE);
		}
	}
	public ResultSetMetadataInterface getResultSetMetadata()throws OLAPException {

		init();
		return delegateModel.getResultSetMetadata();
	}
	
	public String getQueryStatement() throws OLAPException{ 
		init(); 
		return delegateModel.getQueryStatement(); 
	}
	public boolean isReadOnly()throws OLAPException {
		init(); 
		return delegateModel.isReadOnly(); 
	}
	
	public Object[] getCells(long startCell, long endCell)throws OLAPException {
		init();
		return delegateModel.getCells(startCell, endCell);
	}
	
	public String[] getFormattedCells(long startCell, long endCell) throws OLAPException{
		init();
		return delegateModel.getFormattedCells(startCell, endCell);
	}
	
	public long getCellCount() throws OLAPException{
		init();
		return delegateModel.getCellCount();
	}
	
	public void setCells(long startCell, long endCell, Object[] cellValues) 
	  throws OLAPException {
		init();
		delegateModel.setCells(startCell, endCell, cellValues);
	}
	
	public void setFormattedCells(long startCell, long endCell, String[] cellValues) 
	  throws OLAPException{
		init();
		delegateModel.setFormattedCells(startCell, endCell, cellValues);
	}
	
	/**
	 * Calls init() first, so closing an adapter whose query has not yet been built runs the build
	 * before closing the delegate.
	 */
	public void close()throws OLAPException
	{
		init();
		delegateModel.close();
	}
	
	public PerformanceTuning getPerformanceTuning()throws OLAPException
	{
		init();
		return delegateModel.getPerformanceTuning();
	}
	
	public void setPerformanceTuning(PerformanceTuning performanceTuning)throws OLAPException
	{
		init();
		delegateModel.setPerformanceTuning(performanceTuning);
	}

	public MetadataInterface getDatabaseMetadata() throws OLAPException
	{
		init();
		return delegateModel.getDatabaseMetadata();
	}
	

	//
	// Methods for BusinessQueryProviderInterface 
	//
	
	public BusinessQuery getBusinessQuery() { 
		// Building is forced here even though the query is returned unchanged, so a failing build
		// throws IllegalStateException from this getter.
		init();
		return getModel(); 
	}
	
	/**
	 * setModel already rebuilds when the query differs; the explicit rebuild afterwards also
	 * refreshes an unchanged query. A new query therefore notifies contents listeners twice, while
	 * the same query notifies them once.
	 */
	public void refreshBusinessQuery(BusinessQuery businessQuery)
	  throws IntelligentQueryException {
		setModel(businessQuery);
		initialized = false;
		init();
		fireContentsChanged();
	}
	
	/**
	 * Only a run-time build assigns iqResultSet; the design-time build leaves it unchanged.
	 */
	public ResultSetInterface getResultSetInterface() {
		init();
		return iqResultSet; 
	}
	
	//
	// Misc
	//

	public static String getFormat(BusinessQuery businessQuery, TupleElementInterface tupleElement) throws OLAPException
	{
	DataItem di;
		
		// A format is returned only for a data item in the measure dimension. A MetadataException
		// gives null, while an OLAPException from the lookup reaches the caller.
		try{
			di = findDataItem(businessQuery, null, tupleElement, TUPLE_ELEMENT);
			if(di != null && BusinessQueryOLAPUtil.isInMeasureDimension(businessQuery.getBusinessModel(),di))
				return di.getFormat();
		}
		catch (MetadataException me) {}
		return null;
		
	}
	/**
	 * Maps a physical OLAP identifier back to the query's result item. A null query, a query with
	 * no result items, or an unknown type code gives null.
	 */
	public static DataItem findDataItem (BusinessQuery businessQuery, OLAPDataSetInterface physicalModel,
	     Object uniqueIdentifier, int type) throws OLAPException
	{
		DataItem dataItem = null;
		if (businessQuery == null) return dataItem;
		int size = businessQuery.getResultItems().size();
		if (size <= 0) return dataItem;
		String dimensionName = null;
		String elementName = null;
		String [] levelNames = null;
		String levelName = null;
		boolean foundAxis = false;
		com.ralnoro.storage.olap.MetadataInterface metadata = null;
		MemberInterface [] member = null;
		LevelInterface [] level = null;
		DimensionInterface [] dimension = null;


		switch (type){
			case TUPLE_ELEMENT:
				com.ralnoro.storage.olap.TupleElementInterface tupleElement = (com.ralnoro.storage.olap.TupleElementInterface)uniqueIdentifier;
				// The axis number from the element's own tuple selects the role whose items are
				// searched.
				int axisNumber = tupleElement.getTuple().getAxis().getAxisNumber();
				String [] dimensionNames = tupleElement.getTuple().getAxis().getDimensionNames();
				com.ralnoro.storage.olap.TupleElementInterface [] tupleElements = tupleElement.getTuple().getElements(0, tupleElement.getTupleElementIndex());
				
				// The spans of the elements returned for the range from 0 to this element's index
				// are added up to get the position in the axis's dimension names; for example, two
				// returned elements with spans 1 and 2 select dimension name 3.
				int relativeIndex = 0;
				for (int i = 0; i < tupleElements.length; i++) {
					relativeIndex = relativeIndex + tupleElements[i].getSpan();
				}
				dimensionName = dimensionNames[relativeIndex];
				dataItem = findDataItemInternal (businessQuery, axisNumber, dimensionName, tupleElement.getName(), tupleElement.getLabel());
				break;
			case MEMBER_NAME:
				// Member lookup needs the physical model's metadata and result axes, so a null
				// model is rejected here.
				if (physicalModel == null) throw new IllegalArgumentException(RB.getStringResource(
				                               RB_KEY, "physicalModelNull.ex.txt"));
				metadata = physicalModel.getDatabaseMetadata();
				Filter filter = new Filter();
				elementName = (String)uniqueIdentifier;
				filter.setUniqueMemberName(elementName);
				member = null;
				try{
					// An OLAPException while fetching the member leaves levelName null, so the
					// search ends with null rather than failing.
					member = metadata.getMembers(filter, 0, 1);
					// Only the first matching member is used; its filter supplies the level,
					// dimension and label for the search. A name that is no member finds no item.
					if (member.length > 0) {
						filter = member[0].getFilter();
						levelName = filter.getUniqueLevelName();
					}
				}
				catch (OLAPException ex) {
					dimensionName = null;
					levelName = null;
				}
				dataItem = null;
				if (levelName != null)
				{
					ResultSetMetadataInterface resultSetMetadata = physicalModel.getResultSetMetadata();
					AxisInterface [] axis = resultSetMetadata.getAxes (0, -1);
					// The first result axis whose unique level names contain the level, ignoring
					// case, supplies the dimension name at the same position. The array position
					// i, not the axis's own number, is passed as the axis number.
					for (int i = 0; i < axis.length; i++){
						levelNames = axis[i].getUniqueLevelNames();
						for (int j = 0; j < levelNames.length; j++) {
							if (levelNames[j].equalsIgnoreCase(levelName)) {
								foundAxis = true;
								dimensionNames = axis[i].getDimensionNames();
								dimensionName = dimensionNames[j];
								dataItem = findDataItemInternal(businessQuery, i, dimensionName, filter.getUniqueMemberName(), filter.getMemberLabel());
								break;
							}
						}
						// A level match that finds no item stops only the inner loop, so the
						// remaining axes are still searched.
						if (dataItem != null)
							break;
					}
					// If no result axis lists the level, the member's dimension is looked up in
					// the database metadata, and -789 makes findDataItemInternal search every
					// result item.
					if (dataItem == null && !foundAxis) {
						String uniqueDimensionName = filter.getUniqueDimensionName();
						filter = new Filter();
						filter.setUniqueDimensionName(uniqueDimensionName);
						dimension = metadata.getDimensions(filter);
						if (dimension.length > 0 ) {
							dataItem = findDataItemInternal(businessQuery, -789,
							              dimension[0].getName(), filter.getUniqueMemberName(),
							              filter.getMemberLabel());
						}
					}
				}
				break;
			case LEVEL_NAME:
				levelName = (String)uniqueIdentifier;
				levelNames = null;
				// Level lookup follows the same axis scan as member lookup, but passes no element
				// name or label, so any measure in the matching dimension qualifies.
				ResultSetMetadataInterface resultSetMetadata = physicalModel.getResultSetMetadata();
				AxisInterface[] axis = resultSetMetadata.getAxes (0, -1);
				dataItem = null;
				for (int i = 0; i < axis.length; i++){
					levelNames = axis[i].getUniqueLevelNames();
					for (int j = 0; j < levelNames.length; j++) {
						if (levelNames[j].equalsIgnoreCase(levelName)) {
							foundAxis = true;
							dimensionNames = axis[i].getDimensionNames();
							dimensionName = dimensionNames[j];
							dataItem = findDataItemInternal(businessQuery, i, dimensionName, null, null);
							break;
						}
					}
					if (dataItem != null)
						break;
				}
				// If no result axis lists the level, its first matching level in the database
				// metadata gives the dimension, which is then searched across all result items.
				if (dataItem == null && !foundAxis && physicalModel != null) {
					metadata = physicalModel.getDatabaseMetadata();
					filter = new Filter();
					filter.setUniqueLevelName((String)uniqueIdentifier);
					level = null;
					String uniqueDimensionName;
					try{
						level = metadata.getLevels(filter);
						filter = level[0].getFilter();
						uniqueDimensionName = filter.getUniqueDimensionName();
						filter = new Filter();
						filter.setUniqueDimensionName(uniqueDimensionName);
						dimension = metadata.getDimensions(filter);
						if (dimension.length > 0) {
							dataItem = findDataItemInternal (
							       businessQuery, -789, dimension[0].getName(),
							       filter.getUniqueMemberName(), filter.getMemberLabel() );
						}
					}
					catch (OLAPException ex) {
						dimensionName = null;
					}
					if (dimensionName != null) {
						dataItem = findDataItemInternal(businessQuery, -789, dimensionName, null, null);
					}
				}
				break;
			default:
				break;
		}
		return dataItem;
	}

	/**
	 * Replaces the delegate. At design time it is a labelled grid shaped like the query's layout;
	 * at run time it is the real result of executing the query. Checked failures become
	 * IllegalStateException with initialized cleared.
	 */
	protected void buildOLAPDataSet(BusinessQuery businessQueryModel)
	{
		try
		{
			// The design-time path leaves initialized unchanged; init() sets it after this
			// returns.
			if (designTime)
			{
				com.ralnoro.storage.olap.embedded.Axis rowAxis		= new com.ralnoro.storage.olap.embedded.Axis(1);
				com.ralnoro.storage.olap.embedded.Axis columnAxis	= new com.ralnoro.storage.olap.embedded.Axis(0);
				com.ralnoro.storage.olap.embedded.Axis slicerAxis	= new com.ralnoro.storage.olap.embedded.Axis(-1);
				AxisInterface		[] axes = new AxisInterface[]		{columnAxis, rowAxis, slicerAxis};

				// Group items
				Object entriesColumns[];
				Object entriesRows[];
				Object entriesPags[];
				// Each map groups item labels by dimension name for one role; items with any other
				// role are left out of the grid.
				HashMap 	rowTable = new HashMap();
				HashMap 	columnTable = new HashMap();
				HashMap 	backgroundTable = new HashMap();
				
				int rowMax = 0;
				int colMax = 0;
				int backMax= 0;
				
				try
				{
					List items = businessQueryModel.getResultItems();
					
					int count= items.size();
					for(int i = 0; i < count; i++) {
						DataItem dataItem= (DataItem) items.get(i);
						Role role= businessQueryModel.getResultItemRole(dataItem);
						String dimensionName= BusinessQueryOLAPUtil.getDimensionName(businessQueryModel.getBusinessModel(),dataItem);
						int size= 0;
						
						if (role == Role.ROW)
						{
							if(!rowTable.containsKey(dimensionName)) {
								rowTable.put(dimensionName,new Vector());
								}
							Vector dataItems= (Vector) rowTable.get(dimensionName);
							dataItems.add(dataItem.getLabel());
							size= dataItems.size();
							// rowMax holds the product of the item counts of the row dimensions so
							// far. For two items in A and then three in B it goes 1, 2, 2, 4, 6.
							// The division is exact because size-1 is the previous count, which is
							// one factor of that product.
							if(rowMax == 0){
								rowMax= 1;
							}
							// Grow the tuple count by this dimension's item count
							if(size > 1){
								rowMax= (rowMax / (size -1)) * size;
							}
						}
						else if (role == Role.COLUMN )
						{
							if(!columnTable.containsKey(dimensionName)) {
								columnTable.put(dimensionName, new Vector());
								}
							Vector dataItems= (Vector) columnTable.get(dimensionName);
							dataItems.add(dataItem.getLabel());
							size= dataItems.size();
							if(colMax == 0){
								colMax= 1;
							}
							
							// Grow the tuple count by this dimension's item count
							if(size > 1){
								colMax= (colMax / (size -1)) * size;
							}
						}
						else if (role == Role.BACKGROUND)
						{
							if(!backgroundTable.containsKey(dimensionName)) {
								backgroundTable.put(dimensionName, new Vector());
								}
							Vector dataItems= (Vector) backgroundTable.get(dimensionName);
							dataItems.add(dataItem.getLabel());
							size= dataItems.size();
							if(backMax == 0) backMax= 1;
							// Grow the tuple count by this dimension's item count
							if(size > 1){
								backMax= (backMax / (size -1)) * size;
							}
						}
					}
				}
				catch(MetadataException ex)
				{
				}

				// Dimension order on each axis follows the HashMap's iteration order, not the
				// order of the result items.
				entriesRows= rowTable.entrySet().toArray();
				createAxis(rowAxis, entriesRows, rowMax);
				
				entriesColumns= columnTable.entrySet().toArray();
				createAxis(columnAxis, entriesColumns, colMax);

				entriesPags= backgroundTable.entrySet().toArray();
				createAxis(slicerAxis, entriesPags, backMax);

				ResultSetMetadata resultSetMetadata = new ResultSetMetadata(axes);
				ResultSet resultSet = new ResultSet();
				// Each cell shows the background labels, trimmed and wrapped in angle brackets,
				// such as "<Year><Region>". One StringBuffer instance is placed in every cell.
				Object [] entries = backgroundTable.entrySet().toArray();
				List cells = new ArrayList();
				StringBuffer cell = new StringBuffer();
				String dataItemLabel;
				for (int i = 0; i < entries.length; i++) {
					Vector items = (Vector) ((Map.Entry) entries[i]).getValue();
					int size = items.size();
					for (int j = 0; j < size; j++) {
						dataItemLabel = (String) items.get(j);
						dataItemLabel = dataItemLabel.trim();
						cell.append("<" + dataItemLabel + ">");
					}
				}
				int rowTupCount = rowAxis.getTupleCount();
				int colTupCount = columnAxis.getTupleCount();
				// Every row and column position gets a cell; if either axis has no tuples, the
				// product is zero and no cells are set.
				int crossProduct = rowTupCount * colTupCount;
				
				for (int i = 0; i < crossProduct; i++) {
					cells.add(cell);
				}
				resultSet.setResultSetMetadata(resultSetMetadata);
				resultSet.setCells(0, -1, cells.toArray()); 
				delegateModel = new OLAPDataSet(resultSet);
				return;
			}
			else 
			{
				// The connector returns results keyed by query ID, so a query without one cannot
				// be looked up and is rejected.
				String modelID = businessQueryModel.getID();
				if(modelID == null) {
					throw new IllegalStateException(RB.getStringResource(RB_KEY, "modelIDNull.ex.txt"));
				}
				List selectionList = new ArrayList();
				selectionList.add(businessQueryModel);
				// The selection holds only this query, and its result is picked out of the
				// returned map by the query's ID.
				Map results = connector.retrieveQueryResultMap(selectionList);
				iqResultSet = (ResultSetInterface)results.get(modelID);
				Object resultSet = iqResultSet.getResultSet();
				// A result that is not an OLAP data set fails like the other errors of init.
				if (!(resultSet instanceof OLAPDataSetInterface)) {
					initialized = false;
					throw new IllegalStateException(RB.getStringResource(RB_KEY, "notOLAPResult.ex.txt"));
				}
				delegateModel = (OLAPDataSetInterface) resultSet;
				initialized = true;
			}
		}
		catch (IntelligentQueryException ex)
		{
			initialized = false;
			IllegalStateException ise = new IllegalStateException(ex.getMessage());
			ise.initCause(ex);
			throw ise;
		}
		catch (ExecutionException ex)
		{
			initialized = false;
			IllegalStateException ise = new IllegalStateException(ex.getMessage());
			ise.initCause(ex);
			throw ise;
		}
		catch (OLAPException ex)
		{
			initialized = false;
			IllegalStateException ise = new IllegalStateException(ex.getMessage());
			ise.initCause(ex);
			throw ise;
		}
	}
	
	/**
	 * Fills max tuples with the cross product of the dimensions' labels. Each later dimension
	 * repeats faster, so the first dimension changes slowest.
	 */
	private void createAxis(com.ralnoro.storage.olap.embedded.Axis axis, Object [] entries, int max){

		String [][] dataItems = new String[max][entries.length];
		int newMax = max ;
		
		Vector items;
		int num;
		int size;
		for (int j = 0; j < entries.length; j++) {
			items = (Vector)((Map.Entry) entries[j]).getValue();
			size = items.size();
			// num is how many consecutive tuples share one label of this dimension. With max 6 and
			// sizes 2 then 3, the first dimension gives A0 A0 A0 A1 A1 A1. The second gets num 1
			// and cycles B0 B1 B2 twice.
			num = newMax / size ;
			int i = 0;
			int z;
			while (i < max) {
				z = i / num;
				// Subtracting size until z is below it wraps the block index, the same as taking z
				// modulo size.
				while(z >= size){
					z = z - size;
				}
				dataItems[i][j]= (String)items.get(z);
				i++;
			}
			newMax = num;
		}
		try 
		{
			// Each row of the table becomes one tuple, with one element per dimension in entry
			// order. An OLAPException stops adding tuples, keeping those already added.
			for(int i = 0; i < dataItems.length; i++)
			{
				Tuple tuple= new Tuple();
				for(int j = 0; j < dataItems[i].length; j++)
				{
					TupleElement element= new TupleElement(dataItems[i][j]);
					tuple.addElement(element);
				}			
				axis.addTuple(tuple);
			}
		}
		catch(OLAPException ex) {
		}
	}
	/**
	 * Searches the result items of the role selected by axisNumber for one that matches the
	 * dimension and, for measures, the element. A null result or a MetadataException wrapped in
	 * OLAPException are the outcomes when no match can be made.
	 */
	private static DataItem findDataItemInternal (BusinessQuery businessQuery, int axisNumber,
	                          String dimensionName, String elementName, String elementLabel) throws OLAPException
	{
		DataItem dataItem = null;
		try
		{
			List dataItems = null;
			// Numbers other than 0, 1, 2 and -1, such as the -789 passed by findDataItem, search
			// all result items regardless of role.
			switch (axisNumber){
				case 0:
					dataItems = businessQuery.getResultItems(Role.COLUMN);
					break;
				case 1:
					dataItems = businessQuery.getResultItems(Role.ROW);
					break;
				case 2:
					dataItems = businessQuery.getResultItems(Role.PAGE);
					break;
				case -1:
					dataItems = businessQuery.getResultItems(Role.BACKGROUND);
					break;
				default:
					dataItems = businessQuery.getResultItems();
					break;
			}
			if (dataItems == null) return dataItem;
			Iterator iterator = dataItems.iterator();
			List calculatedItems = new ArrayList();
			boolean found = false;
			while (iterator.hasNext())
			{
				dataItem = (DataItem)iterator.next();
				// Calculated items are held back for a second pass, so a plain item that matches
				// is preferred to a calculated one.
				if (dataItem.isCalculatedItem())
					calculatedItems.add(dataItem);
				else
				{
					// A non-null dimension name must equal the item's dimension name, ignoring
					// case. A null name lets items of any dimension through.
					if(dimensionName != null && (!dimensionName.equalsIgnoreCase(
					       BusinessQueryOLAPUtil.getDimensionName(businessQuery.getBusinessModel(), dataItem))))
					{
						continue;
					}

					ExpressionInterface expression = dataItem.getExpression();
					// Non-measure items match on dimension alone. Measures match any element when
					// elementName is null; otherwise an OlapItem measure matches by unique name,
					// ignoring case, or by label, and any other measure needs an equal label.
					if( dataItem.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE)
					{
						if(elementName == null) {
							found = true;
							break;
						}
						if((expression instanceof OlapItem && elementName != null &&
						    !elementName.equalsIgnoreCase(((OlapItem)expression).getUniqueName()) &&
						    !dataItem.getLabel().equals(elementLabel) ) ||
						    (!(expression instanceof OlapItem) && !dataItem.getLabel().equals(elementLabel)))
							continue;
					}
					found = true;
					break;
				}
			}
			if (!found)
			{
				iterator = calculatedItems.iterator();
				while (iterator.hasNext())
				{
					dataItem = (DataItem)iterator.next();
					if(dimensionName != null && (!dimensionName.equalsIgnoreCase(
					       BusinessQueryOLAPUtil.getDimensionName(businessQuery.getBusinessModel(), dataItem))))
					{
						continue;
					}
					ExpressionInterface expression = dataItem.getExpression();
					if(dataItem.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE)
					{
						if(elementName == null) {
							found = true;
							break;
						}
						// For calculated measures the label must always equal elementLabel, and an
						// OlapItem must also match the unique name, ignoring case.
						if((expression instanceof OlapItem && elementName != null &&
						    !elementName.equalsIgnoreCase(((OlapItem)expression).getUniqueName())) ||
						    !dataItem.getLabel().equals(elementLabel))
							continue;
					}
					found = true;
					break;
				}
			}
			// dataItem holds the last item visited when the loops run out, so it is cleared when
			// nothing matched.
			if (found == false) dataItem = null;
		}
		catch (MetadataException ex)
		{
			throw new OLAPException(ex);
		}
		return dataItem;
	}
	/**
	 * Every delegate method calls this first. It builds at most once per reset of the initialized
	 * flag, and throws IllegalStateException when there is neither a query nor a delegate.
	 */
	protected void init()
    {
		if (initialized) return;
		if ((businessQueryModel == null) && (delegateModel == null)){
			throw new IllegalStateException(RB.getStringResource( RB_KEY, "modelNull.ex.txt"));
		}
		else if (businessQueryModel != null)
				buildOLAPDataSet(businessQueryModel);
		// Also reached when there is no query but a delegate exists, which marks the current
		// delegate as usable without rebuilding.
		initialized = true;
	}
}
