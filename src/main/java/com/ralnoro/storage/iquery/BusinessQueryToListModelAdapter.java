package com.ralnoro.storage.iquery;

import com.ralnoro.beans.ExtendedBeanInfo;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.jdbc.JDBCAdapter;
import com.ralnoro.storage.jdbc.JDBCToListModelAdapter;

import java.sql.ResultSet;
import java.util.EventObject;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This class exposes the functionality of the iQuery JDBC driver, which serves
 * as an adapter between the Swing Data Access API and a BusinessQuery instance.
 * 
 * <p />
 * The iQuery model is given to the data access layer by specifying a model 
 * property. If the delegate list model for this adapter changes and fires a 
 * list data event, then this list model forwards the event to its listeners.
 */
public class BusinessQueryToListModelAdapter 
	extends BusinessQueryAdapter
	implements ListModel, ListDataListener {
	
	/**
	 * Constructs an instance of this adapter without a businessQuery object.
	 */
	public BusinessQueryToListModelAdapter() {
		// With no model, getSize() returns 0 without initializing.
		this(null);
	}

	/**
	 * Constructs an instance of this adapter that publishes the data defined 
	 * by the specified businessQueryModel object.
	 * 
	 * @param businessQueryModel - the BusinessQuery object defining 
	 * the data model.
	 */ 
	public BusinessQueryToListModelAdapter(BusinessQuery businessQueryModel) {
		// This uses the default QueryConnector and no retrieval policy.
		super(businessQueryModel);
	}
	
    /**
     * Creates a JDBCAdapter for the specified resultSet to serve as the 
     * delegate adapter for this BusinessQueryAdapter.
     * 
     * @param resultSet - the resultSet to create an adapter for.
     * @return the JDBCAdapter to be used for the specified resultSet.
     */	
    protected JDBCAdapter createDelegateAdapter(ResultSet resultSet) {
        // The listener is detached from the previous delegate, so a re-init does not forward
        // events from a stale result set.
        if (delegateAdapter != null) {
            delegateAdapter.removeListDataListener(this);
        }
        // This assigns the subclass's own delegateAdapter field. init() stores the returned value
        // in the base field, so both refer to this instance.
        delegateAdapter = new JDBCToListModelAdapter(resultSet);
        if (templateText != null) {
            delegateAdapter.setTemplateText(templateText);
        }
        // Delegate list events are re-fired with this adapter as source through contentsChanged.
        delegateAdapter.addListDataListener(this);
        return delegateAdapter;
    }

    /**
     * Adds a <code>ListDataListener</code> to the listener list.
     * The listener registered for notification of interval adds or removes.
     * @param l the <code>ListDataListener</code> interface to add
     * @see ListModel#addListDataListener
     */
    public void addListDataListener(ListDataListener l) {
        // Listeners are kept apart from the delegate's listeners. Events reach them only through
        // fireModelEvent.
        listenerList.add(ListDataListener.class, l);
    }
	
    /**
     * Removes a <code>ListDataListener</code> from the listener list that is 
     * registered for interval adds or removes.
     * @param l the <code>ListDataListener</code> interface to remove
     * @see ListModel#removeListDataListener
     */
    public void removeListDataListener(ListDataListener l) {
        listenerList.remove(ListDataListener.class, l);
    }

    /**
     * Gets the number of rows in this adapter.
     * @return the size of the delegate list model if the model has result 
     * items and the design time environment is not active; 0 otherwise.
     */
    public int getSize() {
    	// if the model has result items, 
    	// initialize the delegate JDBCToListModelAdapter
        BusinessQuery businessQuery = getModel();
        // A null model or a model with no result items yields 0 without running a query, and
        // design time also yields 0.
        if (businessQuery != null) {
        	int size = businessQuery.getResultItems().size();
	        if (!designTime && size > 0) {
	            // This can throw IllegalStateException if the query fails.
	            init();
	            return delegateAdapter.getSize();	
	        }
        }
        return 0;
    }
	
    /**
     * Gets the element at the specified position of this adapter. The adapter
     * is initialized before the element is obtained from the delegate adapter.
     * 
     * @param index a valid index of an element in this adapter. 
     * @return the element at the specified position in this adapter
     */
    public Object getElementAt(int index) {
        // Unlike getSize(), this initializes unconditionally, even at design time or with no
        // result items.
        init();
        return delegateAdapter.getElementAt(index);
    }

    /**
     * Gets the template string used to convert the data from each column of the 
     * current row with using the TextFormat class.
     * Gets the template string used to convert the data from each column of 
     * the current row.  If this value has not been set, 
     * then null is returned.
     * 
     * @return - currently set template.  If this value has not been set, 
     * then null is returned.
     */
    public String getTemplateText() {
        return templateText;
    }
    
    /**
     * Sets the template string used to convert the data from each column of 
     * the current row with using the TextFormat class.
     * 
     * @param templateText - the new formatting template to use
     */
    public void setTemplateText(String templateText) {
        String oldTemplateText = getTemplateText();
        // This compares with equals, so an equal but different string is a no-op. Replacing null
        // with null still counts as a change.
        if (oldTemplateText == null || 
        	!oldTemplateText.equals(templateText)) {
            this.templateText = templateText;
            // Outside design time this forces initialization, which throws without a model.
            if (!designTime) {
                init();
                delegateAdapter.setTemplateText(templateText);
            }
            spcs.firePropertyChange("templateText", 
                oldTemplateText, templateText);
        }
    }
  
  /**
     * The extended bean info with the following modifications:
     * <ol>
     * <li>model property is editted with an instance picker that will
     * display all the available BusinessQuery model bean descriptors of the
     * various instantiations of this class as possible models for this class.
     * </li>
     * <li>elementAt is hidden; resultSetRequeryUsed and size are expert
     * properties.
     * </li>
     * </ol>      
     * @return an extended bean information object containing the modifications
     * to the metadata that were made for fields in this class.
     */
  public static ExtendedBeanInfo getExtendedBeanInfo() {
  	// Each entry is one property, given as name and value attribute pairs. It makes the model use
  	// an instance editor, hides elementAt, and marks resultSetRequeryUsed and size as expert.
  	String [][][] propertyMetadata = {
  			{
  				{"Name", "model"},
  				{"Property editor class", "com.ralnoro.beans.editors._InstanceEditor"}
  			},
  			{
  				{"Name", "elementAt"},
  				{"Hidden", "true"}
  			},
  			{
  				{"Name", "resultSetRequeryUsed"},
  				{"Expert", "true"}
  			},
  			{
  				{"Name", "size"},
  				{"Expert", "true"}
  			}
  	};
  	ExtendedBeanInfo ebi = new ExtendedBeanInfo();
  	// The metadata array is assigned directly without copying.
  	ebi.propertyMetadata = propertyMetadata;
  	return ebi;
  }
  
  /**
   * Notify all listeners that have registered interest for 
   * notification on this event type. Events that are not ListDataEvents
   * are ignored.
   * @param e the EventObject to pass to the listeners
   * @see EventListenerList
   */
    public void fireModelEvent(EventObject e) {
        // Anything other than a ListDataEvent is dropped silently.
        if (e instanceof ListDataEvent) {
            // Passing to each listener
            Object data[] =  listenerList.getListeners (ListDataListener.class);
            int size = data.length;
            
            for (int idx = 0; idx < size; idx++) {
                // The event type picks the callback. Types other than these three reach no
                // listener.
                if (((ListDataEvent)e).getType() == ListDataEvent.CONTENTS_CHANGED) {
                    ((ListDataListener)data[idx]).contentsChanged(((ListDataEvent)e));
                } else if (((ListDataEvent)e).getType() == ListDataEvent.INTERVAL_ADDED) {
                    ((ListDataListener)data[idx]).intervalAdded(((ListDataEvent)e));
                } else if (((ListDataEvent)e).getType() == ListDataEvent.INTERVAL_REMOVED) {
                    ((ListDataListener)data[idx]).intervalRemoved(((ListDataEvent)e));
                }
            }
        }
    }
    
    /**
     * Fires a model event indicating that the underlying model has changed in 
     * some way. The event will be a ListDataEvent indicating that the entire 
     * contents of the ListModel have changed.
     */
    public void fireModelEvent() {
    	// No events are fired at design time, which also avoids the getSize() call below.
    	if (designTime) {
    		return;
    	}
       	// An empty list gives lastRow -1, so the event covers 0 to -1. getSize() may initialize
       	// the adapter here.
       	int lastRow = getSize() - 1;
       	// notify listeners that the list content has changed 
        ListDataEvent listDataEvent = new ListDataEvent(this, 
                ListDataEvent.CONTENTS_CHANGED, 0, lastRow);
    	// The event covers the whole list, so listeners should treat all contents as changed.
    	fireModelEvent(listDataEvent);
    }
    	    
    /**
     * Listens for list data events of the delegate adapter.
     * A new ListDataEvent with this adapter as the source and the type and
     * indices of the received event is created and fired to the listeners.
     * @see ListDataListener#contentsChanged
     */
    public void contentsChanged(ListDataEvent e) {
        // The type and indices are copied from the delegate's event. Only the source changes, so
        // listeners see this adapter.
        ListDataEvent event = new ListDataEvent(this, e.getType(), 
        	e.getIndex0(), e.getIndex1());
        fireModelEvent(event);
    }

    /**
     * Sends the <code>intervalRemoved</code> message to all listeners that
     * were added to this model
     */
    public void intervalRemoved(ListDataEvent e) {
        // This forwards through contentsChanged, but the copied type keeps INTERVAL_REMOVED, so
        // listeners still get intervalRemoved.
        contentsChanged(e);
    }

    /**
     * Sends the <code>intervalAdded</code> message to all listeners that
     * were added to this model
     */
    public void intervalAdded(ListDataEvent e) {
        // This also goes through contentsChanged, and the copied INTERVAL_ADDED type routes it to
        // intervalAdded.
        contentsChanged(e);
    }
     
    /**
     * All of the listeners that have registered interest for ListModel events.
     */
    protected EventListenerList listenerList = new EventListenerList();
	
    /**
     * JDBC style adapter for this instance.
     */
    protected JDBCToListModelAdapter delegateAdapter;
    
	/**
	 * The template string used to convert each column's value to a String using 
	 * the TextFormat class.
	 */
	protected String templateText;

}
