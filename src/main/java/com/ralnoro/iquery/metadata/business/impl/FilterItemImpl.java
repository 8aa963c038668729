package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.ExpressionPersistence03;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Represents an individual WHERE expression, or filter item, that
 * can be evaluated as "true" or "false".
 */
public class FilterItemImpl 
extends BusinessModelObjectImpl
implements FilterItem {

	/**
	 * The standard XML element tag names for a FilterItemImpl,
	 * as they appear in a metadata XML. 
	 */
	public static final String ELEMENT_FILTER_ITEM = "Filter"; //$NON-NLS-1$
	public static final String ELEMENT_FILTER_ITEM_USE = "FilterUse"; //$NON-NLS-1$
	private ExpressionInterface condExpr = null;
	/**
	 * The standard XML element tag names for FilterItemImpl,
	 * as they appear in a metadata XML. 
	 */
	private static final String ELEMENT_EXPR = "Expr"; //$NON-NLS-1$
	
    
    
    FilterItemImpl(BusinessModelImpl parentModel) throws MetadataException {
        super(parentModel);
    }

    FilterItemImpl(BusinessModelImpl parentModel, final String id,
    final String internalName,
    final String label) {
    	super(parentModel, id, internalName, label);
    }    
    
    protected String getDefaultIDPrefix() {
        return "FII_";
    }
	/**
	 * List any reasons that a FilterItemImpl is not usable.  This returns
	 * non-null lists only when isUnresolved() returns false for the object.
	 */
	public List getReasonsUnusable() {
		// Holds a single boolean condition, condExpr, which this object listens to for changes.
		List s = super.getReasonsUnusable();
		if (isUnresolved()) {
			// we can't give any reasons for unusability
			// when the object is not yet resolved.
			return s;
		}		
		if (condExpr==null){
	        // unable to get expression for FilterItem {0}
			s.add(new Reason(this, 2, 16, 
					"FilterItemNoExpression.fmt.txt",	 //$NON-NLS-1$
					new String[] {getIdentityString()}));						
		} else {
			addReasonsForReferencedObject(s, condExpr);
		}
		return s;					
	}




	public void replaceResource(BusinessModelResource resourceToReplace,
	BusinessModelResource resourceToUseInstead,
	BusinessModel model) throws com.ralnoro.iquery.metadata.MetadataException {
		readOnlyCheck();
		ExpressionInterface oldExpr = condExpr;
		// The expression itself may be the replaced resource; listeners move only when the
		// reference changes. If condExpr were null, Utils.replaceResource would get null.
		condExpr = (ExpressionInterface)Utils.replaceResource(condExpr, resourceToReplace, resourceToUseInstead, model);
		// When the reference changes, oldExpr is not null in practice, since a null condExpr is
		// returned unchanged.
		if (oldExpr!=condExpr){
			oldExpr.removeListener(this);
			condExpr.addListener(this);
			fireChangeEvent("The filters's expression changed."); //$NON-NLS-1$
		}
	}


	/**
	 * A filter item provides a single boolean expression, hence the expression represented
	 * is always a boolean expression.
	 */
	public ExpressionInterface getExpression() {
		return condExpr;
	}
	public void setExpression(ExpressionInterface expr) throws MetadataException {
		readOnlyCheck();
		// The listener moves from the old expression to the new one; either may be null. An event
		// always fires, even if the same expression is set again.
		ExpressionInterface oldExpr = condExpr;
		condExpr = expr;
		if (oldExpr!=null){
			oldExpr.removeListener(this);
		}
		if (expr!=null){
			expr.addListener(this);
		}
		fireChangeEvent("The filters's expression changed."); //$NON-NLS-1$
	}
	
	public List getResources(Class c, int connectionCondition) {
		c = Utils.verifyResourceClass(c);
		ArrayList al = new ArrayList();
		Utils.addResource(al, condExpr, c, connectionCondition);
		return al;
	}



	public List getPrompts(int connectionCondition){
		List prompts = new ArrayList();
		ExpressionInterface expr = getExpression();
		if (expr != null){
			// Looked up lazily and cached in a static field; racing threads only repeat the same
			// lookup.
			if (promptClass == null){
				promptClass = classForName("com.ralnoro.iquery.metadata.business.Prompt"); //$NON-NLS-1$
			}
			prompts.addAll(expr.getResources(promptClass, connectionCondition));
		}
		return prompts;
	}
	

	public List getDataItems(int connectionCondition){
		List dataItems = new ArrayList();
		ExpressionInterface expr = getExpression();
		if (expr != null){
			if (dataItemClass == null){
				dataItemClass = classForName("com.ralnoro.iquery.metadata.business.DataItem"); //$NON-NLS-1$
			}
			dataItems.addAll(expr.getResources(dataItemClass, connectionCondition));
		}
		return dataItems;
	}

	protected String getWriteElementName() {
		return ELEMENT_FILTER_ITEM;
	}
	
	protected String getWriteUseElementName() {
		return ELEMENT_FILTER_ITEM_USE;	
	}
	
	
	public Element write(Element element, BusinessModelResourceList resourceList)
	throws MetadataException {
		element = super.write(element, resourceList);
		BusinessModelImpl model = (BusinessModelImpl)getModel();
		// write the single expression.
		Element subelement = DOMUtil.newSubelement(element, ELEMENT_EXPR);
		new ExpressionPersistence03(model).writeExpr(condExpr, subelement, resourceList);	
		return element;
	}
	
	
	public void read(Element element, Map namespacePrefixMap)
	throws MetadataException {
		reinit();
		super.read(element, namespacePrefixMap);
		// read the contained expression
		BusinessModelImpl model = (BusinessModelImpl)getModel();
		Element sub = BusinessModelObjectImpl.getSpecificKidElement(element, ELEMENT_EXPR);
		List kids = BusinessModelObjectImpl.getKidElements(sub);
		// Exactly one child expression is needed; zero or several leave the filter with no
		// expression, and it is then reported unusable.
		if (kids.size() == 1){
			Element sub2 = (Element)kids.get(0);
			condExpr = new ExpressionPersistence03(model).read(sub2, namespacePrefixMap);
			condExpr.addListener(this);
		} else {			
			condExpr = null;
		}
	}
	
	public Object clone() throws CloneNotSupportedException {
		FilterItemImpl newFilterItem = (FilterItemImpl) super.clone();
		// Shared resource expressions stay shared; private expressions are deep-cloned so the copy
		// listens to its own expression, not the original's.
		if (condExpr != null && !(condExpr instanceof BusinessModelResource)) {
			// nested expression is not a resource, so we must clone it as well.
			ExpressionInterface newExpr = (ExpressionInterface) condExpr.clone();
			try {
				newFilterItem.setExpression(newExpr); 
			} catch (MetadataException e) {
				String msg;
				// Prefers the cause's message, then the exception's own, then toString(), so the
				// clone error always has some text.
				if (e.getCause()==null){
					msg = (e.getMessage()==null?e.toString():e.getMessage());
				} else {
					Throwable cause = e.getCause();
					msg = (cause.getMessage()==null?cause.toString():cause.getMessage());
				}
				CloneNotSupportedException cnse = new CloneNotSupportedException(msg);
				cnse.initCause(e);
				throw cnse;
			}
		}
		return newFilterItem;
	}
	
	
	static Class promptClass = null;
	static Class dataItemClass = null;

	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			// the class is not on the class path
			throw new NoClassDefFoundError(e.getMessage());
		} 
	}

}
