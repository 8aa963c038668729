package com.ralnoro.storage.iquery;

import com.ralnoro.beans.ExtendedBeanInfo;
import com.ralnoro.iquery.dataretrieval.OfflineResultSetConfiguration;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.intelligentquery.QueryConnectionInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.storage.jdbc.JDBCAdapter;
import com.ralnoro.storage.jdbc.JDBCToTableModelAdapter;
import com.ralnoro.swing.event.SwingTableModelEvent;
import com.ralnoro.table.FormattedInterface;
import com.ralnoro.table.MoveColumnInterface;
import com.ralnoro.table.SortException;
import com.ralnoro.table.SortableInterface;
import com.ralnoro.table.StaticColumnInfoInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.table.TrueRowCountCalculatedInterface;
import com.ralnoro.util.Util;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 *This class is a TableModel which wraps around a BusinessQuery object.
 */
public class BusinessQueryToTableModelAdapter extends BusinessQueryAdapter implements TableModel, TableModelListener, TrueRowCountCalculatedInterface, SortableInterface, FormattedInterface, StaticColumnInfoInterface, MoveColumnInterface, PropertyChangeListener
{
    /** Prefix of the resource keys used by this class. */
    public static final String RB_KEY = "BusinessQueryToTableModelAdapter.";

	protected EventListenerList listenerList = new EventListenerList();

	protected JDBCToTableModelAdapter delegateAdapter;

	protected int rowCount;

	protected String columnInfoUsed;

	protected int readAheadAmount;

	protected boolean trueRowCountCalculated;

	protected boolean sortAllowed;

	protected boolean formattedDataUsed;

	protected Locale formatLocale;

    protected ObjectToStringTransform objectToStringTransform;

    /** Label change events collected from the result items until the next refresh. */
    private List labelChangeEventList;

    /** Label property of {@link PropertyChangeEvent}. */
    public static final String LABEL = "LABEL";

	/*----------------------------------------------------------------------*
	 *					Instance variables
	 *----------------------------------------------------------------------*/
    /**
     * List of all the DataItem objects that are part of the Sort order Precedence in order.
     * The items are the ones returned by <code>getDataItem()</code> when
     * <code>sort()</code> was called.
     */
    private List<DataItem> sortedDataItemList;

    /**
     * String array containing the columns of the model that are sorted. This will
     * only be non zero length if the model is sorted. The array is stored such that
     * the item at index <code>n</code> denotes the n'th column of the model
     * that is to be sorted.
     */
    private String[] sortedColumns;

    /**
     * An integer array, parallel in length and index to sortedColumns, which stores
     * whether the direction of the corresponding sorted column is ascending (corresponding
     * integer is 0) or descending (corresponding integer is 1).
     */
    private int[] sortDirections;

    /**
     * This field is a flag which specifies whether or not to ignore internal table model events.
     */
    private boolean ignoreTableModelEvents;

    /**
     * Map that caches instances of DataItem objects accessed via the
     * getDataItem() method, where the column name acts as the unique
     * key.  This is used in place of always calling the BusinessQuery for its
     * items and then searching for one that matches the parameter string.
     */
    private Map modelDataItems;

	/*----------------------------------------------------------------------*
	 *					Constructors
	 *----------------------------------------------------------------------*/
	/**
	 *Constructor for BusinessQueryToTableModelAdapter.
	 */
	public BusinessQueryToTableModelAdapter()
	{
		this(null, null);
	}

	/**
	 *Constructor for BusinessQueryToTableModelAdapter.
	 * @param businessQueryModel The BusinessQuery object.
	 */
	public BusinessQueryToTableModelAdapter(BusinessQuery businessQueryModel)
	{
		this(businessQueryModel, null);
	}

	/**
	 *Constructor for BusinessQueryToTableModelAdapter.
	 * @param businessQueryModel The BusinessQuery object.
	 * @param queryConnector The QueryConnectionInterface object.
	 */
	public BusinessQueryToTableModelAdapter(BusinessQuery businessQueryModel, QueryConnectionInterface queryConnector)
	{
		super(businessQueryModel, queryConnector);
        initFields();
	} //end BusinessQueryToTableModelAdapter

	/**
	 * Constructor for BusinessQueryToTableModelAdapter.
	 * @param businessQueryModel The BusinessQuery object.
	 * @param queryConnector The QueryConnectorInterface object.
	 * @param retrievalPolicy The RetrievalPolicy.
	 */
	public BusinessQueryToTableModelAdapter(BusinessQuery businessQueryModel, QueryConnectorInterface queryConnector, RetrievalPolicy retrievalPolicy)
	{
		super(businessQueryModel, queryConnector, retrievalPolicy);
		initFields();

        // In offline mode the true row count is not computed, and the read-ahead amount follows
        // the offline file block size instead of the default of 1000.
        if (retrievalPolicy != null) {
            OfflineResultSetConfiguration offlineConfig = retrievalPolicy.getOfflineResultSetConfiguration();
            if ((offlineConfig != null) && (offlineConfig.isOfflineResultSetsEnabled())) {
                this.trueRowCountCalculated = false;
                this.readAheadAmount = offlineConfig.getFileBlockSize();
            }
        }
	}

    /**
     * This method initializes class fields.
     */
    private void initFields() {
        this.columnInfoUsed = LABEL;

        this.sortedDataItemList = new ArrayList<DataItem>();
        this.modelDataItems = new HashMap<String, DataItem>();

        this.sortAllowed = true;
        this.sortedColumns = new String[0];
        this.sortDirections = new int[0];
        this.readAheadAmount = 1000;
        this.formattedDataUsed = false;
        this.ignoreTableModelEvents = false;
        this.labelChangeEventList = new ArrayList();
        this.formatLocale = Locale.getDefault();
        this.objectToStringTransform = ObjectToStringTransform.defaultInstance;
	}

	/*----------------------------------------------------------------------*
	 *					Non Javadoc methods
	 *----------------------------------------------------------------------*/
	/* (non-Javadoc)
	 * @see com.ralnoro.storage.iquery.BusinessQueryAdapter#createDelegateAdapter(
     * java.sql.ResultSet)
	 */
	protected JDBCAdapter createDelegateAdapter(ResultSet resulSet)
	{
		// The old delegate is unhooked first so events from a discarded result set no longer reach
		// this adapter.
		if(this.delegateAdapter != null)
			this.delegateAdapter.removeTableModelListener(this);
		
		this.delegateAdapter = new JDBCToTableModelAdapter(resulSet);
		// Settings made before the delegate existed are stored in fields and applied here, so each
		// new result set starts with the current configuration.
		this.delegateAdapter.setReadAheadAmount(this.readAheadAmount);
        this.delegateAdapter.setFormattedDataUsed(this.formattedDataUsed);
		this.delegateAdapter.setColumnInfoUsed(this.columnInfoUsed);
		this.delegateAdapter.setTrueRowCountCalculated(this.trueRowCountCalculated);
	    this.delegateAdapter.setFormatLocale(this.formatLocale);

		this.delegateAdapter.addTableModelListener(this);
		return this.delegateAdapter;
	} //end createDelegateAdapter

	/*----------------------------------------------------------------------*
	 *					Javadoc methods
	 *----------------------------------------------------------------------*/
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
	 */
	public void setValueAt(Object value, int row, int col)
	{
		init();
		delegateAdapter.setValueAt(value, row, col);
	} //end setValueAt

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int index)
	{
		// At design time no query is run. The name comes from the result item label, and it is
		// null when there is no model.
		if (designTime)
        {
            // At design time the label of the result item is used.
            BusinessQuery model = this.getModel();
            String name = null;

            if(model!=null)
            {
                name = ((DataItem)model.getResultItems().get(index)).getLabel();
            }

            return name;
		}
		else
        {
		    init();
		    return delegateAdapter.getColumnName(index);
        }
	} //end getColumnName

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		BusinessQuery model = this.getModel();
		if(model != null)
		{
			int size = model.getResultItems().size();

			// A model with no result items reports 0 columns without running the query.
			if((designTime == false) && (size > 0))
			{
				init();
				return delegateAdapter.getColumnCount();
			}
		}

		return 0;
	} //end getColumnCount

    /**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int col) {
        init();
        return delegateAdapter.getColumnClass(col);
	}

	
    /**
     * Returns Number for columns whose data item has a numeric expression
     * type (2, 4, 5 or 6), Object otherwise.
     */
    public Class getUnformattedColumnClass(int col)
    {
        DataItem di = this.getDataItem(col);
        if (di != null)
        {
            int exprType = di.getExpressionType();
            // The codes 2, 4, 5 and 6 are the expression types this adapter treats as numeric.
            if ((exprType == 4)
                || (exprType == 2)
                || (exprType == 5)
                || (exprType == 6))
            {
                return Number.class;
            }
        }
        return Object.class;
    }
    
    /* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		BusinessQuery model = this.getModel();
		if(model != null)
		{
			int size = model.getResultItems().size();
			if((designTime == false) && (size > 0))
			{
				init();
				return delegateAdapter.getRowCount();
			}
		}
		
		return 0;
	} //end getRowCount

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col)
	{
		init();
		return delegateAdapter.getValueAt(row, col);
	} //end getValueAt

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int col)
	{
		init();
		return delegateAdapter.isCellEditable(row, col);
	}
	
    /**
     * Obtain the ColumnInfo value used when obtaining metadata.
     * @return ColumnInfo used when obtaining the column name.  This may be
     *         LABEL, NAME or IDENTIFIER
     */
    public String getColumnInfoUsed()
    {
        return columnInfoUsed;
    }

    /**
     * Set the columnInfo to be used when obtaining column metadata.
     * <p>
     * Can be LABEL, NAME or IDENTIFIER.
     * <p>
     * This property is bound.  Listeners are fired with both the old and new value when changed.
     * @param info columnInfo to use.  Must be one of LABEL, NAME or IDENTIFIER.
     */    
    public void setColumnInfoUsed(String info)
    {
        String oldInfo = this.getColumnInfoUsed();
        // If the current value is null this throws, but initFields always sets it to LABEL.
        if (!oldInfo.equalsIgnoreCase(info))
        {
            columnInfoUsed = info;
            // Before initialization there is no delegate, and createDelegateAdapter applies the
            // stored value later.
            if (this.initialized)
            {
                this.delegateAdapter.setColumnInfoUsed(info);
                this.fireModelEvent();
            }
            
            this.spcs.firePropertyChange("columnInfoUsed", oldInfo, info);
        }
    }

    /**
     * Retrieves the specified column info in the specified column.
     * @param   index 1-based column index
     * @param   columnInfoName Name of the column info to retrieve.  Must be one
     *                         of the <EM>InfoInterface.COLUMN_XXX</EM> constants
     * @return  column info
     * @throws  TableException when an invalid column info name is given.
     * @see     ColumnInfoInterface
     */
    public Object getColumnInfo(int index, String columnInfoName) throws TableException
    {
        init();
        return this.delegateAdapter.getColumnInfo(index, columnInfoName);
    }
    
    /**
     * Retrieves the names of the column info available for this table.
     * @return  array of column info names.  Each name is guaranteed to be one of
     *          the <EM>ColumnInfoInterface.COLUMN_xxxx</EM> constants
     */
    public String[] getColumnInfoNames() throws TableException
    {
        init();
        return this.delegateAdapter.getColumnInfoNames();
    }
    
    /**
     * Set whether the exact row count is calculated.  This requires
     * reading the entire result set.
     * <p>
     * This property is a bound property.  Listeners are fired with both the old and new
     * value when changed.
     * @param trueRowCountCalculated true to calcuate true rowcount, false to use an estimate
     */
    public void setTrueRowCountCalculated(boolean trueRowCountCalculated)
    {
        boolean oldValue = this.isTrueRowCountCalculated();
        if (oldValue != trueRowCountCalculated)
        {
            this.trueRowCountCalculated = trueRowCountCalculated;
            if (designTime == false)
            {
                init();
                this.delegateAdapter.setTrueRowCountCalculated(trueRowCountCalculated);
            }
                
            // The old value is passed as the negation of the new one, which holds because this
            // branch only runs when the value changes.
            this.spcs.firePropertyChange("trueRowCountCalculated",
                                         (trueRowCountCalculated?Boolean.FALSE:Boolean.TRUE),
                                         (trueRowCountCalculated?Boolean.TRUE:Boolean.FALSE));
        }
    }

    /**
     * @see com.ralnoro.table.TrueRowCountCalculatedInterface#isTrueRowCountCalculated()
     */
    public boolean isTrueRowCountCalculated()
    {
        return this.trueRowCountCalculated;
    }

    /**
     * Sets the amount of rows that is read ahead at a time by the 
     * delegated {@link com.ralnoro.storage.jdbc.JDBCToTableModelAdapter}.
     * @param readAheadAmount the size of the read ahead buffer.
     */
    public void setReadAheadAmount(int readAheadAmount) 
    {
        int oldReadAheadAmount = getReadAheadAmount();
        if (oldReadAheadAmount != readAheadAmount) {
            this.readAheadAmount = readAheadAmount;
            if (this.designTime == false)
            {
                this.init();
                this.delegateAdapter.setReadAheadAmount(readAheadAmount);
            }
            this.spcs.firePropertyChange("readAheadAmount", oldReadAheadAmount, readAheadAmount);
        }
    }
    
    /**
     * Returns the current read ahead amount.
     * @return the current read ahead amount.
     */
    public int getReadAheadAmount() 
    {
        return this.readAheadAmount;
    }        

	/**
	 * Sort the table by the values in the specified columns
	 * @param columnNames - An array of column names to sort on.
	 * @param direction - Sort direction for each column. If the
	 * column names at index <code>n</code> is to be sorted in
	 * ascending, the item at index <code>n</code> of this array
	 * must be 0, else it must be 1. If the information
	 * in the array is invalid, a sort exception should be thrown.
     * @exception com.ralnoro.table.SortException sort failed.
	 */
    public void sort(String[] columnNames, int[] direction)
            throws SortException
    {
        try
        {
			// This is set before any check so that the finally block always restores it, even when
			// the sort throws.
			this.ignoreTableModelEvents = true;

            if(!isSortAllowed())
            {
				throw new IllegalStateException(RB.getStringResource(RB_KEY, "sortNotAllowed.ex.txt"));
            }
            
            // Throw a SortException if the arguments are not consistent.
            if (columnNames.length != direction.length)
            {
                throw new SortException();
            }
            // Every direction must be 0 (ascending) or 1 (descending).
            for(int i=0; i<direction.length; i++)
    		{
    			if((direction[i]!=0) &&
    			   (direction[i]!=1))
    			{
    				throw new SortException();
    			}
    		}
    
            // If the ColumnName array has a 0 length, remove existing sort
            if(columnNames.length > 0)
            {
                // The previous sort is cleared before the new one is applied, so directions are
                // not merged. Sorting on {"A"} after {"B"} leaves only A sorted.
                this.clearSort();
                this.sortedColumns = new String[columnNames.length];
				System.arraycopy(columnNames, 0, this.sortedColumns, 0, columnNames.length);
                this.sortDirections = new int[direction.length];
				System.arraycopy(direction, 0, this.sortDirections, 0, direction.length);
				for(int i=0; i<columnNames.length; i++)
				{
                    String columnName = columnNames[i];
                    
                    // Null or empty column names are skipped. They are still copied into
                    // sortedColumns, so that array can be longer than sortedDataItemList.
                    if (columnName != null && columnName.length() > 0)
                    {
    					DataItemActionType sortDirection =
                            (direction[i] == 0) ?
    					    DataItemActionType.SORT_ASCENDING :
    					    DataItemActionType.SORT_DESCENDING;
    					
    					DataItem dataItem = this.getDataItem( columnName );
    					
    					if (dataItem != null)
                        {
                            try
                            {
                                dataItem.setSortDirection( sortDirection );
                            }
                            catch(MetadataException me) {}
    					    this.sortedDataItemList.add( dataItem );
    					}
    				}
                }
    
                // If at least one column selected is sortable, update BusinessQuery
                if(!this.sortedDataItemList.isEmpty())
                {
                    try
                    {
                        this.businessQueryModel.setSortOrderPrecedence( this.sortedDataItemList );
                    }
                    catch(MetadataException sqe) {}

    				// The old row count must be read before reinitializing, so the rows that no
    				// longer exist can be reported as deleted. For example, going from 50 rows to
    				// 30 fires a DELETE event for rows 30 to 49.
    				int oldRowCount = this.getRowCount();
                    // Need to reinitialize initialized member variable, to be
                    // sure next init() call properly initializes things.
    				this.initialized = false;
                    // Invoke init() to reinitialize column information appropriately.
                    this.init();

    				int newRowCount = this.getRowCount();
    				if(newRowCount < oldRowCount)
    				{
    					// If newRowCount is less then oldRow count then delete the extra, unused rows by firing
    					// the delete event for those rows.
    					TableModelEvent deleteEvent = new TableModelEvent(
                            this,
                            newRowCount,
                            oldRowCount-1,
                            TableModelEvent.ALL_COLUMNS,
                            TableModelEvent.DELETE);
    					this.fireModelEvent(deleteEvent);
    				}

                    // After the sort, fire a new table update event for all rows
                    TableModelEvent updateEvent = new TableModelEvent(this, 0, newRowCount-1);
                    this.fireModelEvent(updateEvent);
                }
            }
            else
            {
                // handle request to clear sort
                if(!this.sortedDataItemList.isEmpty())
                {
                    this.clearSort();
                    this.sortedColumns = new String[0];
                    this.sortDirections = new int[0];
        			this.initialized = false;
                    this.init();
                    TableModelEvent updateEvent = new TableModelEvent(this, 0, this.getRowCount()-1);
                    this.fireModelEvent(updateEvent);
                }
            }
		}
		finally
		{
			this.ignoreTableModelEvents = false;
		}
	} //end sort
	
	/**
	 * Checks if the given column is sortable
	 * @param columnName - Name of the column to checked.
	 */
	public boolean isColumnSortable(String columnName)
	{
        DataItem di = getDataItem(columnName);
        if (isSortAllowed() && 
            di != null && 
            di.isActionSupported(DataItemActionType.SORT_ASCENDING) &&
            di.isActionSupported(DataItemActionType.SORT_DESCENDING)) {
            return true;
        }
        else {
            return false;
        }
	} //end isColumnSortable

    /**
     * Checks if client side sorting is allowed.  Default is true.
     * <p>
     * @return true if client side sorting is allowed, false otherwise.
     */
    public boolean isSortAllowed()
    {
        return this.sortAllowed;
    }
    
    /**
     * Set whether client side sorting is allowed. Default is true.
     * <p>
     * This property is bound.  Listeners are fired with both the old and new value when changed.
     * @param sortAllowed true to allow client side sorting, false otherwise.
     */
    public void setSortAllowed( boolean sortAllowed)
    {
        if (this.sortAllowed == sortAllowed) return;
        this.sortAllowed = sortAllowed;
        
        this.spcs.firePropertyChange("sortAllowed",
                                     (sortAllowed?Boolean.FALSE:Boolean.TRUE),
                                     (sortAllowed?Boolean.TRUE:Boolean.FALSE));
    }

	/**
	 * Returns the columns of the last sort done through this adapter.
	 * @return Returns the columns currently being used for the sort.
	 */
	public String[] getSortedColumns()
	{
        return this.sortedColumns;
	}
	
	/**
	 * Returns the sort directions of the last sort done through this adapter.
	 * @return Returns the sort direction currently being used.
	 */
	public int[] getSortedDirections()
	{
        return this.sortDirections;
	}

    /**
     * Clears any possible previously existing sort definitions contained in the
     * local list of DataItems, and removes them from the SortOrderPrecedence
     * of the BusinessQuery as well.
     */
    private void clearSort()
    {
        if(!this.sortedDataItemList.isEmpty())
        {
            Iterator<DataItem> listIter = sortedDataItemList.iterator();
            try
            {
                while(listIter.hasNext())
                {
                    DataItem dataItem = listIter.next();
                    dataItem.setSortDirection(DataItemActionType.SORT_NONE);
                }

                this.businessQueryModel.setSortOrderPrecedence( new ArrayList<DataItem>() );
            }
            catch(MetadataException sqe) {}

            this.sortedDataItemList.clear();
        }
    } //end clearSort

    /**
     * Obtains the metadata item representation of a given column.
     * @param columnIndex - Index of the columns. Note this should be 0 based
     *        i.e. column 0 should be the first column
     * @return The DataItem metadata representation of the requested column.
     */
    private DataItem getDataItem(int columnIndex)
    {
        try
        {
            // getColumnInfo takes 1-based indexes, so the 0-based column index is shifted. For
            // example, column 0 is looked up as column 1.
            return getDataItem((String)getColumnInfo(columnIndex+1, "NAME"));
        }
        catch(TableException e)
        {
            return null;
        }
    } //end getDataItem

    /**
     * Obtains the metadata item representation of a given column.  Items
     * are stored in the local HashMap of DataItems and are accessed
     * before calling the BusinessQuery to obtain the full listing of
     * all items.  The result of a search, even when nothing was found,
     * is stored in the cache.
     * @param dataItemName - Name of the columns.
     * @return The DataItem metadata representation of the requested column.
     */
    private DataItem getDataItem(String dataItemName)
    {
        // Attempt to first find the DataItem locally and return that if found.
        // this prevents a lot of calls to the BusinessQuery from within this object.
        DataItem dataItem = null;
        // A lookup that found nothing is cached as null too, so a missing name is searched for
        // again on every call, because a null from get() is not a cache hit.
        dataItem = (DataItem)modelDataItems.get(dataItemName);
        if (dataItem != null)
        {
            return dataItem;
        }
        else
        {
            // If the local DataItem list didn't contain the needed reference
            // obtain the full list of items, and search for the one whose
            // result set ID matches the name.
            BusinessModel businessModel = businessQueryModel.getBusinessModel();
            List dataItems = null;
            if (businessModel != null)
            { 
                // When a business model is present, every DataItem it holds is searched, not only
                // the query's result items. This lets names resolve for items that are not
                // currently columns.
                dataItems = businessModel.getObjects(1, DataItem.class);
            }
            else
            {
                dataItems = businessQueryModel.getResultItems();
            }

            DataItem currItem = null;
            for (int j=0; j<dataItems.size(); j++)
            {
                currItem = (DataItem)dataItems.get(j);
                // Items are matched on their result set ID, which is also the NAME column info of
                // the delegate.
                if(currItem != null && currItem.getResultSetID().equals( dataItemName ))
                {
                    dataItem = currItem;
                    break;
                }
            }
            
            // This cache is cleared by setModel and refreshBusinessQuery. Otherwise entries stay
            // valid for the life of the model.
            this.modelDataItems.put(dataItemName, dataItem);
        }
        
        return dataItem;
    } //end getDataItem
    
    /**
     * Determines whether a true value for rowcount is available.
     * @return true if rowcount is available, false otherwise
     */
    public boolean isAccurateRowCountAvailable()
    {
        this.init();
        return this.delegateAdapter.isAccurateRowCountAvailable();
    }

	/*----------------------------------------------------------------------*
	 *					Static Methods
	 *----------------------------------------------------------------------*/
	/**
	 * ExtendedBeanInfo associated with this class
	 * @return ExtendedBeanInfo for this class
	 */
	public static ExtendedBeanInfo getExtendedBeanInfo()
	{
		String[][][] propertyMetadata =
		{
			/* Override the editor of property "model". */
			{
				{
					"Name", "model"
				},
				{
					"Property editor class", "com.ralnoro.beans.editors._InstanceEditor"
				}
			},
			/* Hide property columnClass */
			{
				{
					"Name", "columnClass"
				},
				{
					"Hidden", "true"
				}
			},
			/* Mark property columnCount as expert */
			{
				{
					"Name", "columnCount"
				},
				{
					"Expert", "true"
				}
			},
			/* Hide property columnName */
			{
				{
					"Name", "columnName"
				},
				{
					"Hidden", "true"
				}
			},
			/* Mark property rowCount as expert */
			{
				{
					"Name", "rowCount"
				},
				{
					"Expert", "true"
				}
			}			
		};

		ExtendedBeanInfo ebi = new ExtendedBeanInfo();
		ebi.propertyMetadata = propertyMetadata;

		return ebi;
	}

    /**
     * Listens for DataItem label changes and caches them for firing later
     * in <code>refreshBusinessQuery()</code>.
     * @param spe the property change event
     */
    public void propertyChange(PropertyChangeEvent spe)
    {
        // Only "label changed" events are queued. They are processed and cleared by the next
        // refreshBusinessQuery.
        if (spe.getPropertyName().equals("label changed"))
        {
            labelChangeEventList.add(spe);
        }
    }
    
    /**
     * Refreshes the BusinessQuery creating metadata change events when needed.
     * @param businessQuery The BusinessQuery object.
     */
    public void refreshBusinessQuery(BusinessQuery businessQuery) throws IntelligentQueryException
    {
        // On the first call there is nothing to compare with, so only a full structure event is
        // fired.
        if ( ! initialized)
        {
            // Not yet initialized: simply set the model and init
            this.setModel(businessQuery);
            this.init();
            this.fireModelEvent();
        }
        else
        {
            // The old column list, and old data items are stored first so they
            // may be compared with the results of the new BusinessQuery
            int colCount = this.getColumnCount();
            int rowCount = this.getRowCount();
            DataItem[] dataItems = new DataItem[colCount];

            for (int i=0; i<colCount; i++)
            {
                dataItems[i] = getDataItem(i);
            }
 
            // Set the model with the newly refreshed BusinessQuery
            this.setModel(businessQuery);
            // Update data item caches
            this.modelDataItems.clear();
            // Flush (BusinessQueryAdapter) the column names and reinit 
            this.initialized = false;
            this.init();

            try
            {            
                // Events of the delegate are suppressed while the changes are examined
                this.ignoreTableModelEvents = true;
                // Everything from here on runs with delegate events suppressed. Every path ends by
                // firing at most one summary event, or a small fixed set of them. Any exception
                // falls back to a full structure event.
                int newColCount = this.getColumnCount();
                int sortedDataItemListSize = sortedDataItemList.size();
                
                // Sort order information is kept in the DataItems of the sorted list.
                // Do not use this.getSortedColumns() here, it is not kept in the 
                // same parallel state null and deletion wise as the sortedDataItemList below    
                if (sortedDataItemListSize > 0)
                {
                    // Lists needed to store possible changes
                    // Note sortDirections is an int array and cannot be contained in an ArrayList without
                    // converting it to the wrapper Integer
                    List newSortedColumns = new ArrayList();
                    List newSortedDataItems = new ArrayList();
                    List newSortDirections = new ArrayList();
                    for(int j=0; j < sortedDataItemListSize; j++)
                    {
                        boolean found = false;
                        DataItem sortedDataItem = (DataItem)sortedDataItemList.get( j );
                        for(int k=0; k < newColCount; k++)
                        {
                            DataItem di = getDataItem(k);
                            // If the refreshed query has fewer columns than before, getDataItem(k)
                            // can return null, and the exception that follows is caught below and
                            // turned into a full refresh event.
                            if (Util.equal(sortedDataItem.getResultSetID(), di.getResultSetID()))
                            {
                                // If the column is still there and still sorted,
                                // it is kept in the locally managed structures which define the sort
                                if (di.getSortDirection() != DataItemActionType.SORT_NONE)
                                {
                                    newSortedColumns.add(this.sortedColumns[j]);
                                    newSortDirections.add(new Integer(this.sortDirections[j]));
                                    newSortedDataItems.add(sortedDataItem);
                                }
                                found = true;
                                break;
                            }
                        }
                        
                        // The old DataItem's column has been deleted,
                        // so its sort direction is cleared
                        if (!found)
                        {
                            sortedDataItem.setSortDirection(DataItemActionType.SORT_NONE);                            
                        }
                    }

                    // If the sortedDataItemList is different from the newSortedDataItems, the local 
                    // sort order information needs to be updated
                    if (this.sortedDataItemList.size() != newSortedDataItems.size())
                    {
                        this.sortedDataItemList = newSortedDataItems;
                        
                        // It is assumed that the columns and direction information is always parallel and will 
                        // always contain matching properties
                        int sortedColumnsSize = newSortedColumns.size();
                        this.sortedColumns = new String[sortedColumnsSize];
                		for(int i=0; i < sortedColumnsSize; i++)
                		{
                		    this.sortedColumns[i] = (String)newSortedColumns.get(i);
            			}
                        
                        int sortDirectionsSize = newSortDirections.size();
            			this.sortDirections = new int[sortDirectionsSize];
            			for(int i=0; i < sortDirectionsSize; i++)
            			{
            			    this.sortDirections[i] = ((Integer)newSortDirections.get(i)).intValue();
            			}

                        this.fireModelEvent();
                        return;
                    }
                }
                
                // Test if the columns changed.  If the column counts are different, 
                // assume the worst.  If they are the same, 
                // make sure all of the names (identifiers) are the same.  LABEL can
                // be skipped, since the labels may have changed, but the names are 
                // always static and every DataItem must have one.
                if (colCount == newColCount)
                {
                    // Test to determine if column changes have occurred to the model
                    for (int i=0; i<newColCount; i++)
                    {
                        DataItem di = getDataItem(i);
                            
                        // If the DataItem is now null or has changed since the
                        // metadata was last cached, the columns have not remained the same.    
                        if (di == null || ! Util.equal(dataItems[i].getResultSetID(),
                                                 di.getResultSetID()))
                        {
                            this.fireModelEvent();
                            return;
                        }
                    }
                }
                else
                {
                    // The column count changed, so the whole table structure is refreshed.
                    this.fireModelEvent();
                    return;
                }

                // Process label changes to fire header update events.
                if(!labelChangeEventList.isEmpty())
                {
                    List items = this.getModel().getResultItems();
                    int size = items.size();
                    
                    for (Iterator iter = labelChangeEventList.iterator(); iter.hasNext();)
                    {
                        PropertyChangeEvent labelChangeEvent = (PropertyChangeEvent)iter.next();
                        DataItem source = (DataItem)labelChangeEvent.getSource();
                        
                        // Events are matched to columns by DataItem identity within the current
                        // result items. An event whose item is no longer a result item fires
                        // nothing.
                        for(int i = 0; i<size; i++)
                        {
                            DataItem di = (DataItem) items.get(i);
                            if (di == source)
                            {
                                // The label of the dataItem has changed,
                                // so the column header is updated.
                                TableModelEvent newEvent = new SwingTableModelEvent(
                                    this,
                                    -2,
                                    -2,
                                    i,
                                    17,
                                    (String)labelChangeEvent.getOldValue(),
                                    (String)labelChangeEvent.getNewValue());
                    
                                this.fireModelEvent(newEvent);
                                break;
                            } // end updating label within a fired event
                        } //end loop over current items listing
                    } //end loop over label change event list
                    
                    // Reinit to update the column labels that have changed.
                    this.initialized = false;
                    this.init();
                    return;
                } //end setting new labels
                
                // If the column changes have been processed and there was no 
                // label change, the last step is to determine if rows need
                // to be updated
                int newRowCount = this.getRowCount();
                
                // If the row count is unchanged, only an update event is fired. Otherwise a DELETE
                // or INSERT event for the difference comes first, followed by an update for every
                // row.
                if (rowCount == newRowCount)
                {
                    // This event means that the number or rows stays the same,
                    // however,the table data may be different.
                    TableModelEvent newEvent = new TableModelEvent(this, 0, newRowCount-1);
                    this.fireModelEvent(newEvent);
                }
                else
                {
                    if (rowCount > newRowCount)				
                    {
                        // If newRowCount is less then oldRow count then
                        // delete the extra, unused rows by firing the
                        // delete event for those rows.
                        TableModelEvent deleteEvent = new TableModelEvent(
                            this,
                            newRowCount,
                            rowCount-1,
                            -1,
                            TableModelEvent.DELETE);
                        
                        this.fireModelEvent(deleteEvent);
                    }
                    else
                    {
                        // If the newRowCount is greater then the old, then
                        // fire insert events for the new rows being added.
                        TableModelEvent insertEvent = new TableModelEvent (
                            this,
                            rowCount,
                            newRowCount-1,
                            -1,
                            TableModelEvent.INSERT);
        
                        this.fireModelEvent(insertEvent);
                    }
            
                    // Fire an update event for all existing rows.
                    TableModelEvent updateEvent = new TableModelEvent(
                        this,
                        0,
                        newRowCount-1);
                
                    this.fireModelEvent(updateEvent);
                } //end fire updates and inserts for rows
            } //end outer try
            catch(Exception e)
            {
                this.fireModelEvent();
            }
            finally
            {
                this.ignoreTableModelEvents = false;
                // Label events are dropped after each refresh, even if the refresh failed, so they
                // never apply to a later query.
                this.labelChangeEventList.clear();
            } //end inner try-catch-finally
        }
    } //end refreshBusinessQuery(BusinessQuery)
    
    /**
     * Set a new BusinessQuery model.  In addition to resetting the model,
     * unregisters listener on previous model and registers listener on new model.
     */
    public void setModel(BusinessQuery businessQuery)
    {
        BusinessQuery oldModel = this.getModel();
        // Sort state and the DataItem cache belong to one query. Setting the same query again
        // keeps them, but its listeners are still removed and then added again below.
        if (oldModel != businessQuery)
        {
            // Since a new BusinessQuery is being used, all DataItem references
            // stored in a local list will be cleared and none carried over.
            sortedDataItemList.clear();
            
            // The items in the local list of DataItems will be lost as well 
            // as sort order information
            modelDataItems.clear();
            sortedColumns = new String[0];
            sortDirections = new int[0];
        }
        
        // Stop listening to the result items of the old model.
        if (oldModel != null)
        {
            List oldDataItems = (List)oldModel.getResultItems();
            Iterator it = oldDataItems.iterator();
            while (it.hasNext())
            {
                DataItem dItem = (DataItem)it.next();
                // This adapter listens to every result item so that propertyChange can collect
                // label changes for refreshBusinessQuery.
                dItem.removeListener(this);
            }
        }
        
		// If the businessQuery is not null, then
		if (businessQuery != null)
		{
        	// this adapter listens to each result item so that label changes
        	// can be handled in the refreshBusinessQuery() method.
	        List dataItems = businessQuery.getResultItems();
	        Iterator it = dataItems.iterator();
	        while (it.hasNext())
	        {
	            DataItem dItem = (DataItem)it.next();
	            dItem.addListener(this);
	        }
		}
         
        // The base class is told about the new model last, after the local caches and listeners
        // have been switched over.
        super.setModel(businessQuery);
    } //end setModel
    
    /**
     * Fire an event to all interested TableModelListeners.
     * @param event - The TableModelEvent to fire.
     */
	public void fireModelEvent(EventObject event)
	{
        if(event instanceof TableModelEvent)
		{
            // Only TableModelEvents are delivered. Any other EventObject passed in is dropped
            // silently.
            Object[] listeners = this.listenerList.getListeners(TableModelListener.class);
            for (int i=0, n=listeners.length; i<n; i++)
        	{
        		((TableModelListener)listeners[i]).tableChanged((TableModelEvent)event);
            }
        }
	} //end fireModelEvent

    /**
     * Fire an event to all interested TableModelListeners.  This event corresponds
     * to non-granular event that notifies the viewer that the data has changed.
     */
	public void fireModelEvent()
	{
	    // A HEADER_ROW event tells JTable that the whole structure, columns included, has changed.
	    this.fireModelEvent(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	} //end fireModelEvent

	/**
	 * Add a listener to the model. The listener will be invoked whenever
	 * the underlying data model changes.
	 * @param l - The listener to add.
	 */
	public void addTableModelListener(TableModelListener l)
	{
        this.listenerList.add(TableModelListener.class, l);
	}

    /**
     * Removes a TableModelListener so that it no longer
     * receives notinications when changes occur in the
     * underlying data model.
     * @param l - The listener to remove.
     */
	public void removeTableModelListener(TableModelListener l)
	{
        this.listenerList.remove(TableModelListener.class, l);
	}

    /**
     * Passes along the TableModel events that occur on the wrapped delegate
     * adapter.
     *
     * While this adapter is ignoring its internal table model events,
     * events are not fired to the registered <code>TableModelListener</code>s.
     *
     * @param e The <code>TableModelEvent</code> which has been fired.
     */
    public void tableChanged(TableModelEvent e)
    {
        // While a sort, refresh, column move or unformatted read is in progress, the delegate's
        // events are swallowed here so listeners see only the summary events this adapter fires
        // itself.
        if(!this.ignoreTableModelEvents) {
            // Re-fire the event with this adapter as the source
            TableModelEvent event = new TableModelEvent( this,
                e.getFirstRow(),
                e.getLastRow(),
                e.getColumn(),
                e.getType());

            this.fireModelEvent( event );
        }
    }

	/* (non-Javadoc)
	 * @see com.ralnoro.table.FormattedInterface#getFormattedValueAt(int, int)
	 */
	public String getFormattedValueAt(int rowIndex, int columnIndex)
	{
		init();
        
		if(isFormattedDataReturned())
		{
		    // We need to get the objects value and run it through an object to string transform
		    Object o = delegateAdapter.getValueAt(rowIndex, columnIndex);
            if (o == null)
            {
                return ("");
            }
            else
            {
                // This branch formats the raw delegate value with the transform that
                // setFormatLocale rebuilds. A null value becomes an empty string.
                return (String)objectToStringTransform.transform(o);
            }
		}
		else
		{
			return delegateAdapter.getFormattedValueAt(rowIndex, columnIndex);
		}
	} //end getFormattedValueAt

	/* (non-Javadoc)
	 * @see com.ralnoro.table.FormattedInterface#getFormat(int)
	 */
	public String getFormat(int columnIndex)
	{
		init();
        
        return delegateAdapter.getFormat(columnIndex);
	} //end getFormat

	/* (non-Javadoc)
	 * @see com.ralnoro.table.FormattedInterface#setFormattedDataUsed(boolean)
	 */
	public void setFormattedDataUsed(boolean useFormattedData)
	{
        if(useFormattedData != this.formattedDataUsed) {
            boolean old = this.formattedDataUsed;
            this.formattedDataUsed = useFormattedData;
            if (this.initialized)
            {
                this.delegateAdapter.setFormattedDataUsed(this.formattedDataUsed);
            }
            // The old and new values are derived from the old flag. The setter only gets here when
            // the value really changes, so the new value is always the negation of the old one.
            this.spcs.firePropertyChange("formattedDataUsed", (old?Boolean.TRUE:Boolean.FALSE), (old?Boolean.FALSE:Boolean.TRUE));
        }
	} //end setFormattedDataUsed

    /**
	 * @see com.ralnoro.table.FormattedInterface#isFormattedDataUsed()
	 */
	public boolean isFormattedDataUsed()
    {
		return this.formattedDataUsed;        
    }

	/* (non-Javadoc)
	 * @see com.ralnoro.table.FormattedInterface#getUnformattedValueAt(int, int)
	 */
	public Object getUnformattedValueAt(int rowIndex, int columnIndex)
	{
	    
            // An exception is thrown when formatting is done here by the transform, since there is
            // then no separate unformatted view to return.
            if(isFormattedDataReturned())
            {
		    throw new IllegalStateException(RB.getStringResource(RB_KEY, "getUnformattedData.ex.txt"));
            }
    
            if(!isFormattedDataUsed())
            {
                return this.getValueAt(rowIndex, columnIndex);
            }
            else
            {
                // The delegate is switched to unformatted data for a single read and then switched
                // back. Its events are suppressed so the toggle itself does not reach listeners.
                // If the read throws, the delegate stays unformatted and events stay suppressed,
                // because there is no finally block here.
                this.ignoreTableModelEvents = true;
                this.delegateAdapter.setFormattedDataUsed(false);
                Object value = this.delegateAdapter.getValueAt(rowIndex, columnIndex);
                this.delegateAdapter.setFormattedDataUsed(true);
                this.ignoreTableModelEvents = false;
                return value;
        }
	} //end getUnformattedValueAt

	/* (non-Javadoc)
	 * @see com.ralnoro.table.FormattedInterface#setFormatLocale(Locale)
	 */
	public void setFormatLocale(Locale locale)
	{
        // This compares references, so an equal but distinct Locale instance still counts as a
        // change and fires an event.
        if (this.formatLocale != locale)
        {
            Locale oldFormatLocale = this.formatLocale;
	    // A null locale is stored as the default locale, but the transform on the next line is
	    // built from the argument itself, which may be null.
	    this.formatLocale = (locale == null)?Locale.getDefault():locale;
            this.objectToStringTransform = new ObjectToStringTransform(locale);
            if (this.initialized)
            {
                this.delegateAdapter.setFormatLocale(this.formatLocale);
            }
            this.spcs.firePropertyChange("formatLocale", oldFormatLocale, this.formatLocale );
        }
	} //end setFormatLocale

	/* (non-Javadoc)
	 * @see com.ralnoro.table.FormattedInterface#getFormatLocale()
	 */
	public Locale getFormatLocale()
	{
        return this.formatLocale;
	}

    /**
     * Moves a result item of the BusinessQuery to a new column position.
     */
    public void moveColumn(int columnIndex, int newIndex)
    {
        try
        {
            // Suppressing delegate events during the re-initialization means listeners receive
            // only the column-move event.
            this.ignoreTableModelEvents = true;
            if (columnIndex != newIndex)
            {
                try
                {
                    BusinessQuery businessQuery = (BusinessQuery) this.getModel();
                    List list = businessQuery.getResultItems();
                    // Both indexes are checked against the current result items before anything is
                    // removed, so an invalid move leaves the query unchanged.
                    if ((columnIndex < 0) || (columnIndex >= list.size()) ||
                        (newIndex < 0) || (newIndex >= list.size()))
                    {
                        throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "invalidColumnIndex.txt"));
                    }
                    DataItem dataItem = (DataItem) list.get(columnIndex);
                    Role role = businessQuery.getResultItemRole(dataItem);
                    // The item is removed and then reinserted with its original role at newIndex.
                    // Because the index is applied after the removal, moving column 0 to 2 in
                    // A,B,C,D gives B,C,A,D.
                    businessQuery.removeResultItem(dataItem);
                    businessQuery.insertResultItemsAt(dataItem, role, newIndex);
                    
                    this.initialized = false;
                    this.init();
                    
                    TableModelEvent columnMoveEvent = new SwingTableModelEvent(this,
                                                                               -2,
                                                                               -2,
                                                                               columnIndex,
                                                                               44,
                                                                               newIndex);
                    this.fireModelEvent(columnMoveEvent);
                    this.getRowCount();
                }
                catch(Exception oe)
                {
                    // Any failure during the move is only printed, and no event is fired. The
                    // query may be left with the item removed.
                    oe.printStackTrace();
                }
            }
		}
		finally
		{
			this.ignoreTableModelEvents = false;
		}
    }
    
    /**
     * Checks whether the column at columnIndex may be moved to newIndex.
     */
    public boolean isColumnMoveAllowed(int columnIndex, int newIndex)
    {
        BusinessQuery businessQuery = this.getModel();
        if ((businessQuery != null) &&
            businessQuery.isActionSupported(BusinessQueryActionType.RESULT_ITEM) &&
            (columnIndex >= 0) && (columnIndex < this.getColumnCount()) &&
            (newIndex >= 0) && (newIndex < this.getColumnCount()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
