/*
 * Turns expression objects back into their text form. Each top-level getText call stores the
 * scope, business model and description flag in instance fields and then dispatches on the runtime
 * type. The nested helpers read those fields. A ResourceAwareStringExpression is rebuilt by
 * joining its identifiers in order, and resolved resource identifiers recurse back through the
 * same dispatch. Business objects render as <<modelID.intraID>>. Prompts render as prompt::<<id>>
 * or &label. Columns and OLAP items render inside << >>, prefixed with physical:: when their name
 * may clash with a business item.
 */
package com.ralnoro.iquery.metadata.expr.parser;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelObject;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.QualifiedLevel;
import com.ralnoro.iquery.metadata.expr.ConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.ResourceIdentificationException;
import com.ralnoro.iquery.metadata.expr.ResourceScope;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.Member;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.physical.Table;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StringExpressionUtilImpl extends StringExpressionUtil
{
  /**
   * Scope of the current call. PHYSICAL_SCOPE rejects every business object except
   * DataSourceTable, and only business-and-physical scope can add the physical:: prefix.
   */
  private ResourceScope _scope;
  /**
   * Model searched for business items whose ID equals a physical item's name. When it is null in
   * business-and-physical scope, every column and OLAP item gets the physical:: prefix.
   */
  private BusinessModel _businessModel;
  /**
   * True for readable output. Prompts then render as &label, and no physical:: prefix is added.
   */
  private boolean _isDescription;
  private static final String PHYSICAL_OBJ = "Physical Object";
  /**
   * First message argument when a business object appears in physical scope.
   */
  private static final String BUSINESS_OBJ = "Business Object";
  /**
   * Resource bundle key; the arguments are the object kind and the scope.
   */
  private static final String EXPR_INVALID_IN_SCOPE =
    "StringExpressionUtil.ExprInvalidInScope.txt";
  /**
   * Resource bundle key; the argument is the class of the rejected object.
   */
  private static final String UNSUPPORTED_EXPR_TYPE =
    "StringExpressionUtil.UnsupportedExpressionType.txt";

  /**
   * The ResourceAwareStringExpression receives the model, text, unresolvedName and scope as given.
   */
  public ExpressionInterface newExpression(BusinessModel model, String text, int unresolvedName, 
                                            ResourceScope scope)
  throws MetadataException
  {
    return new ResourceAwareStringExpression(model, text, unresolvedName, scope);
  }

  public ExpressionInterface newExpression(BusinessModel model, String text, int unresolvedName)
  throws MetadataException
  {
    return newExpression(model, text, unresolvedName, ResourceScope.BUSINESS_SCOPE);
  }

  public ExpressionInterface newExpression(BusinessModel model, String text)
  throws MetadataException
  {
    // Uses business scope and passes 2 as unresolvedName.
    return newExpression(
      model, text, 2, ResourceScope.BUSINESS_SCOPE);
  }

  public String getText(ExpressionInterface ei)
  throws MetadataException
  {
    // With no model, every column and OLAP item in the result carries physical::, because no clash
    // check is possible.
    return getText(ei, ResourceScope.BUSINESS_AND_PHYSICAL_SCOPE, null);
  }

  public String getText(ExpressionInterface ei, ResourceScope scope, BusinessModel model)
  throws MetadataException
  {
    return getText(ei, scope, model, false);
  }

  /**
   * Description mode: prompts become &label and the physical:: prefix is dropped.
   */
  public String getReadableText(ExpressionInterface ei)
  throws MetadataException
  {
    return getText(ei, ResourceScope.BUSINESS_AND_PHYSICAL_SCOPE, null, true);
  }

  /**
   * Resets all three fields so that nothing from an earlier call affects this one. Resource
   * identifiers are then taken from the map rather than rendered recursively.
   */
  public String getText(ResourceAwareStringExpression expression, Map resourceMap)
  throws MetadataException
  {
    _scope = ResourceScope.BUSINESS_AND_PHYSICAL_SCOPE;
    _businessModel = null;
    _isDescription = false;
    return getIdentifiersText(expression, resourceMap);
  }

  /**
   * Joins the text of each identifier in collection order. An identifier that is none of the four
   * kinds, or a map entry that is missing, leaves identifierValue null, and StringBuffer appends
   * that as the text null.
   */
  private String getIdentifiersText(ResourceAwareStringExpression expression, Map resourceMap)
  throws MetadataException
  {
    // A null expression yields null rather than an empty string.
    if(expression == null)
      return null;

    StringBuffer ds = new StringBuffer();
    // There's no need to check for null. 
    Collection identifiers = expression.getExpressionIdentifiers();

    for (Iterator i = identifiers.iterator(); i.hasNext();)
    {
      String identifierValue = null;
      ExpressionIdentifier ex = (ExpressionIdentifier) i.next();
      if (ex.isString())
      {
        StringIdentifier sid = (StringIdentifier) ex;
        identifierValue = getText(sid);
      }
      else if (ex.isResource())
      {
        ResourceIdentifier rid = (ResourceIdentifier) ex;
        // A map replaces the recursive rendering of the resource, so a nested expression is not
        // expanded.
        if(resourceMap != null)
        {
          identifierValue = getText(rid, resourceMap);
        }
        else
        {
          identifierValue = getText(rid);
          
        }
      }
      else if (ex.isOlapMember())
      {
        OlapMemberIdentifier mid = (OlapMemberIdentifier) ex;
        identifierValue = getText(mid);
      }
      else if (ex.isEscape())
      {
        EscapeIdentifier eid = (EscapeIdentifier) ex;
        identifierValue = getText(eid);
      }
      ds.append(identifierValue);
    }
    return ds.toString();

  }

  /**
   * The first matching branch wins. A Column or OLAP item goes to a helper that may add the
   * physical:: prefix, while expressions and constants use their own text or toString.
   */
  private String getText(ExpressionInterface ei, ResourceScope scope, BusinessModel model, boolean isDescription)
  throws MetadataException
  {
    if(ei == null)
      return null;
    String exprStringValue = null;

    // These fields must be set before any helper runs, because the helpers read them instead of
    // taking parameters.
    _scope = scope;
    _businessModel = model;
    _isDescription = isDescription;

    if(ei instanceof ResourceAwareStringExpression)
      exprStringValue = getText((ResourceAwareStringExpression)ei);
    else if(ei instanceof StringExpression)
      exprStringValue = ((StringExpression)ei).getText();
    else if(ei instanceof BusinessModelObject)
      exprStringValue = getText((BusinessModelObject)ei);
    // Need to check for member before OlapItem since Member is a subtype of OlapItem
    else if(ei instanceof Member)
      exprStringValue = getText((Member)ei);
    else if(ei instanceof Column)
      exprStringValue = getText((Column)ei);
    else if(ei instanceof OlapItem)
      exprStringValue = getText((OlapItem)ei);
    else if(ei instanceof ConditionalExpression)
      exprStringValue = ((ConditionalExpression)ei).toString();
    else if(ei instanceof ConstantExpressionInterface)
      exprStringValue = ((ConstantExpressionInterface)ei).toString();
    else
    {
      // Any other type fails with the class as the message argument. The values -1, -1 are passed
      // as the exception's last two arguments.
      Object[] args = {ei.getClass()};
      throw new ResourceIdentificationException(
        IQMetadataResourceBundle.getMessageString(UNSUPPORTED_EXPR_TYPE, args), _scope, -1, -1);
    }
    return exprStringValue;
  }

  private String getText(ResourceAwareStringExpression expression)
  throws MetadataException
  {
    return getIdentifiersText(expression, null);
  }

  private String getText(StringIdentifier identifier)
  {
    return identifier.getString();
  }

  private String getText(OlapMemberIdentifier identifier) 
  {
    return identifier.getMemberString();
  }

  /**
   * Wraps the escape text in comment markers; for example, escape text x gives <!--x-->.
   */
  private String getText(EscapeIdentifier identifier)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<!--");
    buffer.append(identifier.getEscapeString());
    buffer.append("-->");
    return buffer.toString();
  }
  
  /**
   * A resolved resource is looked up by its BusinessModelResource key. An unresolved one keeps the
   * text it was parsed from.
   */
  private String getText(ResourceIdentifier identifier, Map resourceMap)
  throws MetadataException
  {
    String resourceValue = null;
    Resource res = identifier.getResource();

    if(res != null)
    {
      BusinessModelResource modelRes = res.getBusinessModelResource();
      if(resourceMap != null)
        resourceValue = (String) resourceMap.get(modelRes);
      else
        resourceValue = identifier.getResourceString();
    }
    else
    {
      resourceValue = identifier.getResourceString();
    }
    return resourceValue;
  }

  /**
   * A resource that is itself an expression is rendered recursively with the current scope, model
   * and flag. A plain business object goes straight to the business-object form, and anything else
   * falls back to the parsed text.
   */
  private String getText(ResourceIdentifier identifier)
  throws MetadataException
  {
    String resourceValue = null;
    Resource res = identifier.getResource();

    if(res != null)
    {
      BusinessModelResource modelRes = res.getBusinessModelResource();
      if(modelRes instanceof ExpressionInterface)
        resourceValue = getText((ExpressionInterface)modelRes, _scope, _businessModel, _isDescription);
      else if (modelRes instanceof BusinessModelObject)
        resourceValue = getText((BusinessModelObject)modelRes);
      else
        resourceValue = identifier.getResourceString();
    }
    else
    {
      resourceValue = identifier.getResourceString();
    }
    return resourceValue;
  }

  /**
   * A model is written as its ID alone.
   */
  private String getText(BusinessModel model)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(model.getID());
    return buffer.toString();
  }

  private String getText(BusinessModelObject object)
  throws MetadataException
  {
    String result = null;

    // In physical scope, a DataSourceTable is the only business model
    // object that may be used.
    if((ResourceScope.PHYSICAL_SCOPE == _scope) && !(object instanceof DataSourceTable))
    {
      // The message gets the kind Business Object and the scope's string form.
      Object[] args = {BUSINESS_OBJ, _scope.toString() };
      throw new ResourceIdentificationException(
        IQMetadataResourceBundle.getMessageString(EXPR_INVALID_IN_SCOPE, args), _scope, -1, -1);
    }

    // Prompts skip the model-qualified form and use their own syntax.
    if(object instanceof Prompt)
      result = getText((Prompt)object);
    else
    {
      // For example, a model with ID M1 and an object with intra-model ID Rev give <<M1.Rev>>.
      StringBuffer buffer = new StringBuffer();
      buffer.append("<<");
      buffer.append(getText(object.getBusinessModel()));
      buffer.append('.');
      buffer.append(object.getIntraModelID());
      buffer.append(">>");
      result = buffer.toString();
    }
    return result;
  }

  /**
   * Prompt ID P1 with label Region gives prompt::<<P1>>, or &Region in description mode. The model
   * ID is never included.
   */
  private String getText(Prompt prompt)
  throws MetadataException
  {
    StringBuffer buffer = new StringBuffer();

    if(!_isDescription)
    {
      buffer.append("prompt::");
      buffer.append("<<");
      buffer.append(prompt.getIntraModelID());
      buffer.append(">>");
    }
    else
    {
      buffer.append("&");
      buffer.append(prompt.getLabel());
    }
    
    return buffer.toString();
  }

  /**
   * The member's unique name is written as is, with no << >> brackets and no physical:: prefix
   * when it is reached from the main dispatch.
   */
  private String getText(Member member)
  throws MetadataException
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(member.getMemberUniqueName());

    return buffer.toString();
  }

  /**
   * Dimension label, a dot, then hierarchy label; for example, Time.Fiscal.
   */
  private String getText(Hierarchy hierarchy)
  throws MetadataException
  {
    StringBuffer buffer = new StringBuffer();
    Dimension dim = hierarchy.getOwningDimension();
    buffer.append(getText(dim));
    buffer.append('.');
    buffer.append(hierarchy.getLabel());

    return buffer.toString();
  }

  /**
   * Prefixes the measure label with the full path of the first level of the dimension's first
   * hierarchy. If the dimension has no hierarchies, or that hierarchy has no levels, the prefix is
   * just the dimension label. For example, a first level rendering as Sales.Std.Year and a measure
   * labelled Amount give Sales.Std.Year.Amount, or Sales.Amount when there is no level.
   */
  private String getText(Measure measure)
  throws MetadataException
  {
    StringBuffer buffer = new StringBuffer();
    Dimension dim = measure.getOwningDimension();

    List hierarchies = dim.getHierarchies();
    Hierarchy hier;

    if(hierarchies.size() > 0)
    {
      hier = (Hierarchy) hierarchies.get(0);
      List levels = hier.getLevels();

      if(levels.size() > 0)
      {
        Level lv = (Level) levels.get(0);
        String levelName = getText(lv);
        buffer.append(levelName);
      }
      else
      {
        buffer.append(getText(dim));
      }
    }
    else
      buffer.append(getText(dim));

    buffer.append('.');
    buffer.append(measure.getLabel());

    return buffer.toString();
  }

  private String getText(Dimension dimension)
  throws MetadataException
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(dimension.getLabel());
    return buffer.toString();
  }

  /**
   * A QualifiedLevel supplies its own hierarchy. Any other level uses the first hierarchy of its
   * owning dimension, so that dimension must have at least one hierarchy.
   */
  private String getText(Level level)
  throws MetadataException
  {
    StringBuffer buffer = new StringBuffer();

    Hierarchy hier;
    if(level instanceof QualifiedLevel)
    {
      QualifiedLevel qlv = (QualifiedLevel) level;
      hier = qlv.getOwningHierarchy();

    }
    else
    {
      Dimension dim = level.getOwningDimension();
      hier = (Hierarchy) dim.getHierarchies().get(0);
    }

    buffer.append(getText(hier));
    buffer.append('.');
    buffer.append(level.getLabel());

    return buffer.toString();
  }

  /**
   * A DataSourceTable contributes its intra-model ID and any other table contributes its label.
   * For example, table ORDERS and column QTY give <<ORDERS.QTY>>, or physical::<<ORDERS.QTY>> when
   * qualified.
   */
  private String getText(Column column)
  throws MetadataException
  {
    StringBuffer resultBuffer = new StringBuffer();

    StringBuffer buffer = new StringBuffer();
    Table table = column.getOwningTable();

    if(table instanceof DataSourceTable)
      buffer.append(((DataSourceTable)table).getIntraModelID());
    else
      buffer.append(table.getLabel());
    buffer.append('.');
    buffer.append(column.getLabel());

    // The clash check uses the dotted name without brackets, because that is the form a business
    // item ID would take.
    if(!_isDescription  && shouldQualifyPhysicalItem(buffer.toString()))
    {
      resultBuffer.append("physical::");
    }
    resultBuffer.append("<<");
    resultBuffer.append(buffer);
    resultBuffer.append(">>");

    return resultBuffer.toString();
  }

  /**
   * Wraps the dimension, measure, hierarchy, level or member path in << >>, with physical:: added
   * under the same rule as columns.
   */
  private String getText(OlapItem olapItem)
  throws MetadataException
  {
    StringBuffer resultBuffer = new StringBuffer();
    String resultString = null;

    if(olapItem instanceof Dimension)
      resultString = getText((Dimension)olapItem);
    else if(olapItem instanceof Measure)
      resultString = getText((Measure)olapItem);
    else if(olapItem instanceof Hierarchy)
      resultString = getText((Hierarchy)olapItem);
    else if(olapItem instanceof Level)
      resultString = getText((Level)olapItem);
    else if(olapItem instanceof Member)
      resultString = getText((Member)olapItem);
    else
    {
      Object[] args = {olapItem.getClass()};
      throw new ResourceIdentificationException(
        IQMetadataResourceBundle.getMessageString(UNSUPPORTED_EXPR_TYPE, args), _scope, -1, -1);
    }
    
    if(!_isDescription  && shouldQualifyPhysicalItem(resultString))
    {
      resultBuffer.append("physical::");
    }
    resultBuffer.append("<<");
    resultBuffer.append(resultString);
    resultBuffer.append(">>");
    
    return resultBuffer.toString();
  }

  /*
   * Returns true if the item uniqueID would create a conflict with a business item id
   * within the business model either going from a business model with physical object
   * resources or the other direction
   */
  private boolean shouldQualifyPhysicalItem(String uniqueID)
  throws MetadataException
  {
    // Qualification happens only in business-and-physical scope. There, a missing model or a
    // business item with the same ID forces the prefix, so the physical name stays distinct when
    // the text is parsed back.
    boolean result = false;

    // As part of the resolve Id flow, if resolving a OLAP item we will always get the business model
    // otherwise we won't be able to reverse compile the business item name. (here)
    // 
    if(_scope.isBusinessAndPhysical())
    {
      //in this context, we already know that physical objects take precedence over business equivalents,
      //so check to see if a conflict exists with a business item id, and if it does, put scope qualifier in
      if(_businessModel == null || doesExistBusinessItemWithSameID(uniqueID))
        result = true;
    }
    return result;

  }

  /*
   *returns true if the business model (if any) that this physical item belongs to contains a businessItem with this id
   */
  private boolean doesExistBusinessItemWithSameID(String uniqueID)
  throws MetadataException
  {
    boolean result = false;

    if(_businessModel == null) 
      return result;

    // The lookup uses the full dotted name, for example ORDERS.QTY.
    if(_businessModel.getBusinessItemByID(uniqueID) != null)
      result = true;

    return result;
  }
}
