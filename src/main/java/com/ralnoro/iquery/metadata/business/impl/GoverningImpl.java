package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelObject;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.Governing;
import com.ralnoro.iquery.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class GoverningImpl extends BusinessModelObjectImpl implements Governing {

	/**
	 * Event published upon change of the query row limit
	 */
	public static final String EVENT_OUTPUT_OBS_CHANGED = "The governing's limit on output observations changed."; //$NON-NLS-1$

	
	/**
	 * The value of the output observations.  The default value is -1.
	 */
	private int outputObservations = -1;
	
	
	/**
	 * The standard XML element tag names for a GoverningImpl,
	 * as they appear in a metadata XML.  
	 */
	public static final String ELEMENT_GOVERNING = "Governing"; //$NON-NLS-1$
	public static final String ELEMENT_GOVERNING_USE = "GoverningUse"; //$NON-NLS-1$
	
	/**
	 * The standard XML element tag/attribute names for a GoverningImpl,
	 * as they appear in a metadata XML
	 */
	private static final String ATTR_GOVERNING_OUTOBS = "OutObs"; //$NON-NLS-1$

	
	public GoverningImpl(BusinessModelImpl parentModel) {
	    super(parentModel);
	}
	    
	GoverningImpl(BusinessModelImpl parentModel, final String id,
					   final String internalName,
					   final String label) {
		super(parentModel, id, internalName, label);
	}

	protected String getDefaultIDPrefix() { 
	    return "GOV_"; //$NON-NLS-1$
	}

	
	/**
	 * Governing object cloner.  The copy method is used to do the
	 * details of the cloning - this method just handles the creation of the new
	 * object.  A failed copy is logged, not thrown.
	 */
	public Object clone() throws CloneNotSupportedException {
		GoverningImpl newObject = null;

		// super.clone() already copies the int field; copy() repeats it and is the point where
		// subclass details would go.
		newObject = (GoverningImpl) super.clone();
		try {
			newObject.copy(this);
		} catch (MetadataException me) {
			// The failure is only logged, so the clone is still returned even when copy() fails.
			Logger.error(IQMetadataResourceBundle.getStringResource("GoverningImplNoClone.txt")+ me.getLocalizedMessage(), this);
		}
		return newObject;
	}

	public void copy(BusinessModelObject object) throws MetadataException {
		if ( !(object instanceof Governing) ) {
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("GoverningImplInvalidArgument.txt"));
		}
		outputObservations = ((Governing)object).getOutputObservations();
	}

	/**
	 * Returns the value of the output observations.  The default value is -1.
	 */
	public int getOutputObservations() {
		return this.outputObservations;
	}
	
	/**
	 * Sets the value of the Output Observations for this governing object. Output observations can
	 * be set only for relational data; OLAP data and a business model without data source are rejected.
	 * @param outputObservations The value for output observations.   The default value is -1.
	 * @throws MetadataException
	 */
	public void setOutputObservations(int outputObservations) throws MetadataException {
		readOnlyCheck();
		// A model with no data source is neither OLAP nor relational and is rejected first, with
		// its own message.
		StructureOfData structure = getBusinessModel().getStructure();
		
		if (!structure.isOLAP() && !structure.isRelational())
			throw new MetadataException(IQMetadataResourceBundle.getStringResource("GoverningImplNoDataSource.txt"));  
		
		if (structure.isOLAP())
				throw new MetadataException(IQMetadataResourceBundle.getStringResource("GoverningImplOLAPNotSupported.txt"));  

		// The value is stored with no range check, and the event
		// fires even when nothing changed.
		this.outputObservations = outputObservations;
		fireChangeEvent(EVENT_OUTPUT_OBS_CHANGED);
	}
	public Element write(Element element, BusinessModelResourceList resourceList) throws MetadataException {
		element = super.write(element, resourceList);
	    setIntAttr(element, ATTR_GOVERNING_OUTOBS, outputObservations);
		return element;
	}		

	public void read(Element element, Map namespacePrefixMap) throws MetadataException {
		reinit();
		super.read(element, namespacePrefixMap);
		// The base read runs after reinit() so no old limit survives a re-read.
		outputObservations = getIntAttr(element, ATTR_GOVERNING_OUTOBS);
	}
	
	public void replaceResource(BusinessModelResource resourceToReplace, BusinessModelResource resourceToUseInstead, BusinessModel model) throws MetadataException { 
		readOnlyCheck();
	}

	public List getResources(Class resourceClass, int proximity) {
		return new ArrayList();
	}
	
	protected String getWriteElementName() {
		return ELEMENT_GOVERNING;
	}
	
	protected String getWriteUseElementName() {
		return ELEMENT_GOVERNING_USE;
	}
}
