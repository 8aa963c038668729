package com.ralnoro.iquery.metadata;

/**
 *  Interface for manifest constants that define
 * the names of change and firing events in the
 * derived objects of metadata classes.
 */
public interface EventNames
{
    /**
     * Objects with properties that support change events should
     * fire one whenever one of the properties changes.
     * Listeners should implement a method with the
     * name indicated by the string value of EVENT_OBJECT_PROPERTY_CHANGED.
     * <p>
     * e.g. IQuery objects would fire objectPropertyChanged events.
     */
    String EVENT_OBJECT_PROPERTY_CHANGED = IQMetadataResourceBundle.getStringResource("EventNames.ObjectPropertyChange.txt");


    /**
     * Children are events  common to IQuery objects and their
     * subordinates.  In general an object will fire one of these whenever
     * it receives a ListElementChange object from objectPropertyChanged().
     */
    String EVENT_LIST_ELEMENT_ADDED =  IQMetadataResourceBundle.getStringResource("EventNames.ListElementAdded.txt");
    /**
     * These values are read from the resource bundle when the interface is first loaded. A missing
     * key gives an empty string, not null, so two missing keys would produce equal event names.
     */
    String EVENT_LIST_ELEMENT_REMOVED = IQMetadataResourceBundle.getStringResource("EventNames.ListElementRemoved.txt");
}
