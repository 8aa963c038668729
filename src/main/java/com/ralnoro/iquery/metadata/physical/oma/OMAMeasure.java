package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.expr.ExpressionUtil;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A representation of an OLAP Schema measure using the OMA repository.
 * 
 */
public class OMAMeasure extends OMAResourceImpl implements Measure {

  /**
   * Holds a reference to the underlying OMR (Open Metadata Repository) measure of an OLAP Schema.
   */
  private com.ralnoro.metadata.remote.Measure omrMeasure = null;

  /**
   * Fixed data type for measures, different from the value used for levels.
   */
  private int dataType = 2;

  private Cube owningCube = null;

  //lazy load objects
  private String owningDimension = null;
  private boolean isInMeasureDimension = false;
  private Dimension ourOwningDimensionObject = null;
  private com.ralnoro.metadata.remote.Cube omrCube = null;
  private String cubeName = null;
  private String uniqueName = null;
  private String MDXExpression = null;
  private String coreMDXExpression = null;
  private boolean isDataLoaded = false;

  /**
   * Creates an instance of OMAMeasure.
   */
  public OMAMeasure() {
  }// OMAMeasure()

  /**
   * Creates an instance of OMAMeasure using a repository measure, and a session context interface. 
   * @param omrMeasure - The actual measure from the repository (a measure of an OLAP schema of a data package).
   * @param sci - The session context interface.
   * @throws MetadataException - If an error occurs during creation of the object.
   */
  public OMAMeasure(com.ralnoro.metadata.remote.Measure omrMeasure, SessionContextInterface sci) throws MetadataException {
    super(omrMeasure, sci);
    this.omrMeasure = omrMeasure;
  }// OMAMeasure()

  /**
   * For internal processing use. Obtains a string representing the write XML tag for the current type of object.
   * @return A string representing the write XML tag for the current type of object.
   */
  protected String getWriteElementName() {
    return ELEMENT_WRITE;
  }// getWriteElementName()

  /**
   * Obtains the name of the measure.
   * @return The name of the measure.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getMeasureName() throws MetadataException {
    return getLabel();
  }// getMeasureName()

  /**
   * Obtains the identifying name of the measure.
   * @return The identifying name of the measure.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getMeasureUniqueName() throws MetadataException {
    unresolvedCheck();
    String retme = null;
    try {
      retme = omrMeasure.getUniqueName();
    } catch (RemoteException re) {
      error(re);
    }// catch
    return retme;
  }// getMeasureUniqueName()

  /**
   * Obtains the caption of the measure.
   * @return The caption of the measure.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getMeasureCaption() throws MetadataException {
    return getDescription();
  }// getMeasureCaption()

  /**
   * Obtains the aggregator used when values for this measure are aggregated (rolled-up in a hierarchy).
   * @return The aggregator (as an integer constant) used when values for this measure are aggregated (rolled-up in a hierarchy).
	 * @throws MetadataException - If an error occurs during processing.
   * @see com.ralnoro.iquery.metadata.physical.Measure Class for possible values.
   */
  public int getAggregator() throws MetadataException {
    unresolvedCheck();
    // Default when the statistic matches none of the names below; the values are the constants of
    // the Measure interface.
    int retme = 9;
    try {
      // A null statistic would throw NullPointerException at the first comparison.
      String roleNm = omrMeasure.getStatistic();
      if (roleNm.equalsIgnoreCase("SUM")) {
        retme = 1;
      } else if (roleNm.equalsIgnoreCase("AVG")) {
        retme = 5;
      } else if (roleNm.equalsIgnoreCase("N")) {
        retme = 2;
      } else if (roleNm.equalsIgnoreCase("MIN")) {
        retme = 3;
      } else if (roleNm.equalsIgnoreCase("MAX")) {
        retme = 4;
      } else if (roleNm.equalsIgnoreCase("VAR")) {
        retme = 6;
      } else if (roleNm.equalsIgnoreCase("STD")) {
        retme = 7;
      } else if (roleNm.equalsIgnoreCase("CALCULATED")) {
        retme = 8;
      }// else
    } catch (RemoteException re) {
      error(re);
    }// catch
    return retme;
  }// getAggregator()

  /**
   * Obtains the cube that owns the measure.
   * @return The cube that owns the measure. If the measure is not yet resolved, it is resolved before the cube is returned.
   * @throws MetadataException - If an error occurs during processing.
   */
  public Cube getOwningCube() throws MetadataException {
    if (owningCube == null) {
      unresolvedCheck();
      try {
        // Only the first owning cube is used; with no cubes, null is returned and the lookup
        // repeats on later calls.
        List owningCubes = new ArrayList(omrMeasure.getCubes());
        if (owningCubes.size() > 0) {
          owningCube = (OMACube) getReposObject((com.ralnoro.metadata.remote.Cube) owningCubes.get(0));
        }
      } catch (MdException md) {
        error(md);
      } catch (RemoteException re) {
        error(re);
      }// catch

    }// if


    return owningCube;
  }// getOwningCube()

  /**
   * Obtains the expression type for a measure.
   * @return The expression type derived from the measure's data type. 
   */
  public int getExpressionType() {
    return ExpressionUtil.getExprType(dataType);
  }// getExpressionType()

  
  /**
   * For internal processing use. Obtains a list of resources. Not needed for dimensions and levels. This 
   * method implementation overrides BusinessModelResource.getResources(Class, int).
   */
  public List getResources(Class type, int depth) {		
    List res = new ArrayList();
    return res;
  }// getResources(Class,int)

  /**
   * For internal processing use. Does nothing in this implementation. This method overrides 
   * BusinessModelResource.replaceResources(BusinessModelResource, BusinessModelResource, BusinessModel).
   */
  public void replaceResource(BusinessModelResource oldResource, BusinessModelResource newResource, 
                              BusinessModel model) throws MetadataException {
    return;
  }//replaceResource(BusinssModelResource, BusinessModelResource, BusinessModel)

/*      LAZY LOAD METHODS                         */
  /**
   * Obtains the dimension name of the measure.
   * @return The dimension name of the measure.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getDimensionName() throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return owningDimension;
  }// getDimensionName()

  /**
   * Determines if the measure is in the measure dimension.
   * @return <code>true</code> if the measure is in the measure dimension; otherwise, <code>false</code>.
   * @throws MetadataException - If an error occurs during processing.
   */
  public boolean isInMeasureDimension() throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return isInMeasureDimension;
  }// isInMeasureDimension()

  /**
   * Obtains the dimension in which the measure is found.
   * @return The dimension in which the measure is found.
   * @throws MetadataException - If an error occurs during processing.
   */
  public Dimension getOwningDimension() throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return ourOwningDimensionObject;
  }// getOwningDimension()

  /**
   * Obtains the name of the cube to which the measure belongs.
   * @return The name of the cube to which the measure belongs.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getCubeName() throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return cubeName;
  }// getCubeName()

  /**
   * Obtains the fully qualified unique name for the measure.
   * @return The fully qualified unique name for the measure.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getUniqueName() throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return uniqueName;
  }// getUniqueName()

  /**
   * Obtains the fully qualified unique name of the measure; for a measure this is the same as its unique name.
   * @return The fully qualified unique name of the measure.
   * @throws MetadataException - If an error occurs during processing.
   */
    public String getUniqueNameWithHierarchyAllMember() throws MetadataException {
						
      if (!isDataLoaded) {
        loadData();
      }
		
      return uniqueName;
    }// getUniqueNameWithHierarchyAllMember()

  /**
   * Obtains the output SAS format of the measure.
   * @return The output SAS format of the measure.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getSasFormat() throws MetadataException {
    unresolvedCheck();
    String fmt = null;
    try {
      fmt = omrMeasure.getSASFormat();
    } catch (RemoteException re) {
      error(re);
    }// catch
    return fmt;
  }// getSasFormat()

  private void loadData() throws MetadataException {
    if (!isDataLoaded) {
      unresolvedCheck();
      try {
        com.ralnoro.metadata.remote.Dimension aRepDim = omrMeasure.getOwningDimension();
        ourOwningDimensionObject = (OMADimension) getReposObject(aRepDim);
        owningDimension = aRepDim.getName();
        // Unlike OMALevel, the list is cast directly rather than copied; an empty list makes
        // get(0) throw.
        List cubes = (List) aRepDim.getCubes();
        omrCube = (com.ralnoro.metadata.remote.Cube) cubes.get(0);
        cubeName = omrCube.getName();
        //Just assume that the measure has to be in the measure dimension
        isInMeasureDimension = true;
        // Example: dimension "Measures" and label "Sales" give "[Measures].[Sales]".
        uniqueName = new StringBuffer().append("[").append(owningDimension).append("].[")
                                       .append(getMeasureName())
                                       .append("]").toString();
      } catch (MdException md) {
        error(md);
      } catch (RemoteException re) {
        error(re);
      }
      // Set even when error was called. If error does not throw, a failed load is never retried
      // and the fields stay null.
      isDataLoaded = true;
    }// if

  }// loadData()

  public static final String ELEMENT_WRITE = "ReposMeasure";
}// OMAMeasure Class
