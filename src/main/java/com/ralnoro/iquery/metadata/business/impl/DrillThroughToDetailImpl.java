/*
 * Holds one flag saying whether drill-through to detail data is allowed, starting out as true. The
 * setter first calls readOnlyCheck, then changes the flag and fires a change event only when the
 * new value differs. write adds the flag as the "allowed" attribute to the element built by the
 * superclass, and read takes it back from that attribute. The object refers to no other resources,
 * so resource lookups return an empty list and replacement does nothing.
 */
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.DrillThroughToDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class DrillThroughToDetailImpl extends BusinessModelObjectImpl implements DrillThroughToDetail  {

	private boolean isDrillThroughAllowed = true;
	/**
	 * The standard XML element tag names for a DrillThroughToDetailImpl,
	 * as they appear in a metadata XML.
	 */
	public static final String ELEMENT_DRILL_THROUGH_TO_DETAIL = "DrillThroughToDetail"; //$NON-NLS-1$
	public static final String ELEMENT_DRILL_THROUGH_TO_DETAIL_USE = "DrillThroughToDetailUse"; //$NON-NLS-1$
	
	/**
	 * The standard XML element tag/attribute names for a DrillThroughToDetailImpl,
	 * as they appear in a metadata XML.
	 */
	private static final String ATTR_DRILL_THROUGH_ALLOWED = "allowed"; //$NON-NLS-1$

    public DrillThroughToDetailImpl(BusinessModelImpl model) {
        super(model);
    }
	DrillThroughToDetailImpl(BusinessModelImpl parentModel,
	final String id,
	final String internalName,
	final String label) {
		super(parentModel, id, internalName, label);
	}
	
	public boolean isDrillThroughAllowed() {
		return isDrillThroughAllowed;
	}

	public void setIsDrillThroughAllowed(boolean isDrillThroughAllowed)
	throws MetadataException {
		readOnlyCheck();
		// Comparing first means setting the current value again sends no change event to
		// listeners.
		if (isDrillThroughAllowed!=this.isDrillThroughAllowed){
			this.isDrillThroughAllowed = isDrillThroughAllowed;
			fireChangeEvent("The \"Is drill-through allowed\" value has changed."); //$NON-NLS-1$
		}
	}
	@Override
	protected String getDefaultIDPrefix() {
	    return "DRL_";
	}
	
	@Override
	protected String getWriteElementName() {
		return ELEMENT_DRILL_THROUGH_TO_DETAIL;
	}

	@Override
	protected String getWriteUseElementName() {
		return ELEMENT_DRILL_THROUGH_TO_DETAIL_USE;
	}

	/**
	 * A new empty list is built on each call, because this object holds no references to other
	 * resources.
	 */
	public List getResources(Class c, int connectionCondition) {
		return  new ArrayList();
	}

	/**
	 * Nothing to replace here; unlike the setter, this method does not call readOnlyCheck.
	 */
	public void replaceResource(BusinessModelResource resourceToReplace,
	BusinessModelResource resourceToUseInstead,
	BusinessModel model)
	throws MetadataException {
	}

	public Element write(Element element, BusinessModelResourceList resourceList)
	throws MetadataException {
		element = super.write(element, resourceList);
		setBooleanAttr(element, ATTR_DRILL_THROUGH_ALLOWED, isDrillThroughAllowed);
		return element;
	}

	public void read(Element element, Map namespacePrefixMap) throws MetadataException {
		reinit();
		super.read(element, namespacePrefixMap);
		// The true passed here matches the field's starting value.
		isDrillThroughAllowed = getBooleanAttr(element, ATTR_DRILL_THROUGH_ALLOWED, true);
	}		
	

}
