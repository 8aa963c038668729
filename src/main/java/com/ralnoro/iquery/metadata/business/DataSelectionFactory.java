package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.impl.BusinessModelImpl;
import com.ralnoro.iquery.metadata.business.impl.DataSelectionImpl;
import com.ralnoro.iquery.metadata.business.impl.LookThroughDataSelectionImpl;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class DataSelectionFactory
{
  /**
   * These limits are public, static and mutable, so changing one affects every later call to
   * newSampleDataSelection that does not override it. A limit of 0 means the sample takes no items
   * of that kind.
   */
  public static int MAX_MEASURES = 2;
  public static int MAX_DIMENSIONS = 0;
  public static int MAX_HIERARCHIES = 2;
  public static int MAX_LEVELS = 0;
  public static int MAX_COLUMNS = 20;

  /**
   * Created eagerly when the class loads. The static entry points all delegate to this single
   * shared instance.
   */
  private static DataSelectionFactory _instance = new DataSelectionFactory();

  public static DataSelectionFactory getInstance()
  {
    return _instance;
  }

  /**
   * Constructs a new DataSelection object from scratch.
   *
   * @param sci The SessionContext
   * @param iqmst The IntelligentQueryMetadataServiceInterface
   * @return the new DataSelection.
   */
  public static DataSelection newDataSelection(SessionContextInterface sci, IntelligentQueryMetadataServiceInterface iqmst)
  {
    return getInstance().newDataSelectionNonStatic(sci, iqmst);
  }

  /**
   * Constructs a new DataSelection object from scratch.
   *
   * @param sci The SessionContext
   * @param iqmst The IntelligentQueryMetadataServiceInterface
   * @return the new DataSelection.
   */
  public DataSelection newDataSelectionNonStatic(SessionContextInterface sci, IntelligentQueryMetadataServiceInterface iqmst)
  {
    return new DataSelectionImpl( sci, iqmst );
  }

  /**
   * Constructs a new DataSelection on a given BusinessModel.
   *
   * @param businessModel The BusinessModel on which this DataSelection is based.
   * @return the new DataSelection.
   */
  public static DataSelection newDataSelection(BusinessModel businessModel)
  {
    return getInstance().newDataSelectionNonStatic(businessModel);
  }

  /**
   * Constructs a new DataSelection on a given BusinessModel.
   *
   * @param businessModel The BusinessModel on which this DataSelection is based.
   * @return the new DataSelection.
   */
  public DataSelection newDataSelectionNonStatic(BusinessModel businessModel)
  {
    // Only BusinessModelImpl is accepted, because DataSelectionImpl is built from its concrete
    // type. Any other BusinessModel implementation is rejected.
    DataSelection ds = null;
    if( businessModel == null )
    {
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("DataSelectionFactoryNonNullBusinessModel.txt"));
    }
    else if( businessModel instanceof BusinessModelImpl )
    {
      ds = new DataSelectionImpl( (BusinessModelImpl)businessModel );
    }
    else
    {
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("DataSelectionFactoryInvalidBusinessModel.txt"));
    }
    return ds;
  }

  /**
   * Used to create a LookThroughDataSelection object.
   *
   * @param ds DataSelection
   * @return new LookThroughDataSelection
   */
  public static LookThroughDataSelection newLookThroughDataSelection( DataSelection ds )
  {
    return getInstance().newLookThroughDataSelectionNonStatic(ds);
  }

  /**
   * Used to create a LookThroughDataSelection object.
   *
   * @param ds DataSelection
   * @return new LookThroughDataSelection
   */
  public LookThroughDataSelection newLookThroughDataSelectionNonStatic( DataSelection ds )
  {
    // LookThroughDataSelectionImpl needs a concrete DataSelectionImpl as its parent, so other
    // DataSelection implementations are rejected.
    LookThroughDataSelection lookThru = null;
    if( ds == null)
    {
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("DataSelectionFactoryNonNullDataSelection.txt"));
    }
    else if( ds instanceof DataSelectionImpl )
    {
      lookThru = new LookThroughDataSelectionImpl( ((DataSelectionImpl)ds) );
    }
    else
    {
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("DataSelectionFactoryInvalidDataSelection.txt"));
    }
    return lookThru;
  }

  /**
   * Constructs a new DataSelection with given metadata.
   *
   * @param domNode The DOM <DataSelection> element describing the metadata for this DataSelection.
   * @param readopts a Map whose keyword/value pairs are options for this read.
   * @param iqmsi The IntelligentQueryMetadataServiceInterface
   * @param sci The SessionContext
   * @return the new DataSelection.
   * @throws MetadataException if an error occurs while reading metadata.
   */
  public static DataSelection readDataSelection(Element domNode,
                                                Map readopts  ,
                                                IntelligentQueryMetadataServiceInterface iqmsi,
                                                SessionContextInterface sci) throws MetadataException
  {
    return getInstance().readDataSelectionNonStatic( domNode, readopts, iqmsi, sci);
  }

  /**
   * Constructs a new DataSelection with given metadata.
   *
   * @param domNode The DOM <DataSelection> element describing the metadata for this DataSelection.
   * @param readopts a Map whose keyword/value pairs are options for this read.
   * @param iqmsi The IntelligentQueryMetadataServiceInterface
   * @param sci The SessionContext
   * @return the new DataSelection.
   * @throws MetadataException if an error occurs while reading metadata.
   */
  public DataSelection readDataSelectionNonStatic(Element domNode   ,
                                                  Map readopts      ,
                                                  IntelligentQueryMetadataServiceInterface iqmsi,
                                                  SessionContextInterface sci) throws MetadataException
  {
    if( domNode == null )
    {
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("BusinessQueryImplMapItemNull.txt"));
    }

    Element elt = null;
    LookThroughDataSelectionImpl atds = null;
    DataSelectionImpl ds = null;
    // The root tag decides the concrete class and must match exactly, case included. Any other tag
    // raises MetadataException rather than IllegalArgumentException.
    String rootElement = domNode.getTagName();
    if (rootElement.equals("DataSelection"))
    {
      ds = new DataSelectionImpl(sci, iqmsi);
      elt = domNode;
    }
    else
    {
      if (rootElement.equals("LookThroughDataSelection"))
      {
        // A LookThroughDataSelectionImpl is also a DataSelectionImpl, so both branches share the
        // read call below.
        atds = new LookThroughDataSelectionImpl(sci, iqmsi);
        ds = atds;
        elt = domNode;
      }
      else
      {
        String errMsg = IQMetadataResourceBundle.getMessageString("DataSelectionFactoryReadError.txt", new Object[]{rootElement});
        throw new MetadataException( errMsg );
      }
    }

    // Reading happens only after the concrete type is chosen; read options are passed through
    // unchanged.
    ds.read(elt, readopts);

    return ds;
  }


  /**
   * Constructs a new sample DataSelection on a given BusinessModel.
   *
   * @param businessModel The BusinessModel on which this DataSelection is based.
   * @param massiveData   a Map containing <StructureOfDataItem, Integer> key value pairs,
   *                      where Integer is the number of data items for a given structure (ie. measure, dimension, etc ).
   *                      The key StructureOfDataItem.STRUCTURE_COLUMN is also used to specify the number
   *                      of columns previewed for simple data selections that have no multidimensional structure.
   *                      If a given key-value pair does not exist then the default value for MAX_N is used where N is MEASURES, DIMENSIONS, etc.
   * @return the new sample DataSelection.
   */
  public static DataSelection newSampleDataSelection( BusinessModel businessModel, Map massiveData ) throws MetadataException
  {
    DataSelection ds = DataSelectionFactory.newDataSelection( businessModel );
    // Each count starts at its MAX_ default and is replaced only when massiveData holds that key.
    // A non-Integer value there throws ClassCastException, and a null value throws
    // NullPointerException.
    int numberMeasureItems     = DataSelectionFactory.MAX_MEASURES;
    int numberDimensionItems   = DataSelectionFactory.MAX_DIMENSIONS;
    int numberHierarchyItems   = DataSelectionFactory.MAX_HIERARCHIES;
    int numberLevelItems       = DataSelectionFactory.MAX_LEVELS;
    int numberSimpleTextColumn = DataSelectionFactory.MAX_COLUMNS;
    Role resultOrientation     = Role.COLUMN;

    if( massiveData != null )
    {
      if( massiveData.containsKey(StructureOfDataItem.STRUCTURE_MEASURE) == true )
      {
        numberMeasureItems = ((Integer)massiveData.get(StructureOfDataItem.STRUCTURE_MEASURE)).intValue();
      }

      if( massiveData.containsKey(StructureOfDataItem.STRUCTURE_DIMENSION) == true )
      {
        numberDimensionItems = ((Integer)massiveData.get(StructureOfDataItem.STRUCTURE_DIMENSION)).intValue();
      }

      if( massiveData.containsKey(StructureOfDataItem.STRUCTURE_HIERARCHY) == true )
      {
        numberHierarchyItems = ((Integer)massiveData.get(StructureOfDataItem.STRUCTURE_HIERARCHY)).intValue();
      }

      if( massiveData.containsKey(StructureOfDataItem.STRUCTURE_LEVEL) == true )
      {
        numberLevelItems = ((Integer)massiveData.get(StructureOfDataItem.STRUCTURE_LEVEL)).intValue();
      }

      if( massiveData.containsKey(StructureOfDataItem.STRUCTURE_COLUMN) == true )
      {
        numberSimpleTextColumn = ((Integer)massiveData.get(StructureOfDataItem.STRUCTURE_COLUMN)).intValue();
      }
    }

    // A LinkedHashMap keeps dimensions in discovery order, and that order drives the row/column
    // alternation below. Keying by dimension name admits at most one dimension, hierarchy or level
    // per dimension.
    Map measureDimensionHierarchyDatatableSet = new LinkedHashMap();
    List measureTableListNonMap = new ArrayList();
    boolean isNonRtoolOLAP = false;
    boolean isTable        = false;

    //--- Two passes: items are collected first, then orientation is assigned
    List dataItems = ds.getObjects( 1, (dataItemClass == null) ? (dataItemClass = classForName("com.ralnoro.iquery.metadata.business.DataItem")) : dataItemClass );

    isNonRtoolOLAP = ds.getStructure().isOLAP();

    for (Iterator itr = dataItems.iterator(); itr.hasNext();)
    {
      DataItem di = ((DataItem)itr.next());
      StructureOfDataItem structureDataItem = di.getStructure();

      // Counts are decremented only while nonzero. A negative count therefore never reaches zero
      // and imposes no limit.
      if (isNonRtoolOLAP == true)
      {
        if( structureDataItem == StructureOfDataItem.STRUCTURE_MEASURE &&
            numberMeasureItems != 0 )
        {
          --numberMeasureItems;
          DataItemReference dataItemReference = (DataItemReference) ds.newDataItemReference(di);
          ds.addBusinessItem( dataItemReference );
          measureTableListNonMap.add( dataItemReference );
          isTable = true;
        }
        else if( structureDataItem == StructureOfDataItem.STRUCTURE_DIMENSION &&
                 numberDimensionItems != 0 )
        {
          String dimension = BusinessQueryOLAPUtil.getDimensionName( ds, di );
          // A dimension that is already represented is skipped without using up the count.
          if( measureDimensionHierarchyDatatableSet.containsKey(dimension) == false )
          {
            --numberDimensionItems;
            DataItemReference dataItemReference = (DataItemReference) ds.newDataItemReference(di);
            ds.addBusinessItem( dataItemReference );
            measureDimensionHierarchyDatatableSet.put( dimension, dataItemReference );
          }
        }
        else if( structureDataItem == StructureOfDataItem.STRUCTURE_HIERARCHY &&
                 numberHierarchyItems != 0 )
        {
          String hierarchyDimension = BusinessQueryOLAPUtil.getDimensionName( ds, di );
          if( measureDimensionHierarchyDatatableSet.containsKey(hierarchyDimension) == false )
          {
            --numberHierarchyItems;
            DataItemReference dataItemReference = (DataItemReference) ds.newDataItemReference(di);
            ds.addBusinessItem( dataItemReference );
            measureDimensionHierarchyDatatableSet.put( hierarchyDimension, dataItemReference );
          }
        }
        else if( structureDataItem == StructureOfDataItem.STRUCTURE_LEVEL &&
                 numberLevelItems != 0 )
        {
          String hierarchyDimension = BusinessQueryOLAPUtil.getDimensionName( ds, di );
          if( measureDimensionHierarchyDatatableSet.containsKey(hierarchyDimension) == false )
          {
            --numberLevelItems;
            DataItemReference dataItemReference = (DataItemReference) ds.newDataItemReference(di);
            ds.addBusinessItem( dataItemReference );
            measureDimensionHierarchyDatatableSet.put( hierarchyDimension, dataItemReference );
          }
        }
      }
      else
      {
        // For non-OLAP sources the first numberSimpleTextColumn items are taken as columns, 20 by
        // default.
        if( numberSimpleTextColumn != 0 )
        {
          --numberSimpleTextColumn;
          DataItemReference dataItemReference = (DataItemReference) ds.newDataItemReference(di);
          ds.addBusinessItem( dataItemReference );
          ds.addResultItem(dataItemReference, Role.COLUMN);
        }
      }
    }

    if (isNonRtoolOLAP == true)
    {
      int rowIdx = 0;

      //--- A single measure goes to the background
      if( isTable == true )
      {
        resultOrientation = Role.BACKGROUND;
      }

      //--- Row or Columns are alternating.
      for (Iterator itr = measureDimensionHierarchyDatatableSet.values().iterator(); itr.hasNext(); ++rowIdx )
      {
        // With several measures the first dimension goes to ROW, then COLUMN, ROW, and so on. With
        // zero or one measure the alternation starts at COLUMN. For example, 3 dimensions and 2
        // measures give ROW, COLUMN, ROW.
        if( measureTableListNonMap.size() > 1 )
        {
          if( rowIdx % 2 == 0 )
          {
            ds.addResultItem( (DataItemReference)itr.next(), Role.ROW );
          }
          else
          {
            ds.addResultItem( (DataItemReference)itr.next(), Role.COLUMN );
          }
        }
        else
        {
          if( rowIdx % 2 == 0 )
          {
            ds.addResultItem( (DataItemReference)itr.next(), Role.COLUMN );
          }
          else
          {
            ds.addResultItem( (DataItemReference)itr.next(), Role.ROW );
          }
        }
      }

      //--- Several measures go to the columns
      if( measureTableListNonMap.size() > 1 )
      {
        resultOrientation = Role.COLUMN;
      }

      // One measure paired with exactly one dimension, which the alternation placed in COLUMN,
      // puts the measure in ROW instead of BACKGROUND.
      if( measureDimensionHierarchyDatatableSet.size() == 1 &&
          measureTableListNonMap.size() == 1 )
      {
        resultOrientation = Role.ROW;
      }

      // Measures are added to the result only after all dimension-side items, so their role
      // reflects the final orientation.
      for (Iterator itr = measureTableListNonMap.iterator(); itr.hasNext();)
      {
        ds.addResultItem( (DataItemReference)itr.next(), resultOrientation );
      }
    }

    return ds;
  }

  /**
   * Caches the class lookup for the getObjects call. The check and the assignment are not
   * synchronized.
   */
  static Class dataItemClass;
  static Class classForName( String className )
  {
    Class c = null;
    try
    {
      c = Class.forName( className );
    }
    catch (ClassNotFoundException cfne)
    {
      // A missing class is turned into an Error, so callers see no checked exception.
      throw new NoClassDefFoundError( cfne.getMessage() );
    }
    return c;
  }
}
