package com.ralnoro.iquery.metadata.business;

/**
 * <code>BusinessItem</code> is an interface for a thing that can be
 * added to the <code>BusinessModel</code> where it will be available
 * to the <code>BusinessQuery</code> objects that are bound to
 * the <code>BusinessModel</code>.
 */
public interface BusinessItem extends BusinessModelObject {
}
