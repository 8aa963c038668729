/*
 * Adapts a remote dimension to the Dimension interface, reading its names, hierarchies, type and
 * owning cube from the remote object. RemoteException and MdException are passed to error.
 * Hierarchies and the owning cube are fetched once and cached, and getHierarchies links each
 * hierarchy back to this dimension. loadData computes the cube name, measure flag and bracketed
 * unique names in one pass. It sets isDataLoaded only after all of that succeeds, so the lazy
 * getters try again after a failure.
 */
package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.expr.ExpressionUtil;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OMADimension extends OMAResourceImpl implements Dimension {

  /**
   * Every remote read goes through this object; the no-argument constructor leaves it null.
   */
  com.ralnoro.metadata.remote.Dimension omrDimension = null;
  /**
   * Stays at 1 in this class, so getExpressionType always maps the same value.
   */
  private int dataType = 1;
  private List hierarchiesList = null;
  private Cube owningCube = null;
  private boolean isInMeasureDimension = false;
  private String cubeName = null;
  private String uniqueName = null;
  private String hierAllMember = null;
  private String uniqueNameOfHierAllMember = null;
  private boolean isDataLoaded = false;
  public static final String ELEMENT_WRITE = "ReposDimension";

  public OMADimension() {
  }

  public OMADimension(com.ralnoro.metadata.remote.Dimension omrDimension_,
          SessionContextInterface sessionContext_)
          throws MetadataException {
    super(omrDimension_, sessionContext_);
    this.omrDimension = omrDimension_;
  }

  protected String getWriteElementName() {
    return ELEMENT_WRITE;
  }

  public String getDimensionName()
          throws MetadataException {
    return getLabel();
  }

  public String getDimensionUniqueName()
          throws MetadataException {
    unresolvedCheck();
    String dimUniName = null;
    try {
      dimUniName = omrDimension.getUniqueName();
    } catch (RemoteException re) {
      error(re);
    }
    return dimUniName;
  }

  public String getDimensionCaption()
          throws MetadataException {
    return getDescription();
  }

  public List getHierarchies()
          throws MetadataException {

    if (hierarchiesList == null) {

      unresolvedCheck();

      try {
        hierarchiesList = getReposObjects(omrDimension.getHierarchies());
        Iterator it = hierarchiesList.iterator();
        while (it.hasNext()) {
          OMAHierarchy currentHier = (OMAHierarchy) it.next();
          // Giving each hierarchy its owner here lets OMAHierarchy skip its own remote lookup of
          // the owning dimension.
          currentHier.setOwningDimension(this);
        }
      } catch (MdException me) {
        error(me);
      } catch (RemoteException re) {
        error(re);
      }
    }
    // If the remote fetch failed and error returned, this is still null and the next call fetches
    // again.
    return hierarchiesList;
  }

  public String getDefaultHierarchy()
          throws MetadataException {
    String defaultHier = null;
    Hierarchy defaultHierarchy;
    try {
      unresolvedCheck();

      defaultHierarchy = omrDimension.getDefaultHierarchy();
      if (defaultHierarchy != null) {
        defaultHier = defaultHierarchy.getUniqueName();
      }
    } catch (MdException me) {
      error(me);
    } catch (RemoteException re) {
      error(re);
    }
    return defaultHier;
  }

  public int getDimensionType()
          throws MetadataException {
    String dimType;
    // 0 = time, 1 = measures, 2 = any other dimension
    int returnType = 2;
    try {
      unresolvedCheck();

      dimType = omrDimension.getDimensionType();

      // The match ignores case, so "Time" gives 0, "measures" gives 1, and any other type such as
      // "STANDARD" keeps 2; if the remote call fails and error returns, 2 is returned.
      if (dimType.equalsIgnoreCase("TIME")) {
        returnType = 0;
      } else if (dimType.equalsIgnoreCase("MEASURES")) {
        returnType = 1;
      }

    } catch (RemoteException re) {
      error(re);
    }
    return returnType;
  }

  public Cube getOwningCube()
          throws MetadataException {

    if (owningCube == null) {
      unresolvedCheck();
      try {
        ArrayList cubesList = new ArrayList(omrDimension.getCubes());
        // Only the first cube the remote dimension lists is taken as owner; an empty list makes
        // get(0) throw IndexOutOfBoundsException, which these catch clauses do not handle.
        owningCube = (OMACube) getReposObject((com.ralnoro.metadata.remote.Cube) cubesList.get(0));
      } catch (MdException me) {
        error(me);
      } catch (RemoteException re) {
        error(re);
      }
    }
    return owningCube;
  }

  public int getExpressionType() {
    return ExpressionUtil.getExprType(dataType);
  }

  public List getResources(Class clazz, int depth_) {
    // Always a new empty list, whatever class and depth are asked for.
    List matchingSources = new ArrayList();
    return matchingSources;
  }

  public void replaceResource(BusinessModelResource src_, BusinessModelResource tgt_, BusinessModel businessModel_)
          throws MetadataException {
    // Nothing to replace.
  }

  private void loadData()
          throws MetadataException {
    if (!isDataLoaded) {
      unresolvedCheck();
      int dimType;
      Hierarchy defHier = null;
      String defaultHierarchy = null;
      try {
        cubeName = getOwningCube().getLabel();
        dimType = getDimensionType();
        // Type 1 is the MEASURES code produced by getDimensionType.
        isInMeasureDimension = (dimType == 1);
        defHier = omrDimension.getDefaultHierarchy();
        if (defHier != null) {
          hierAllMember = defHier.getAllMember();
          defaultHierarchy = defHier.getUniqueName();
        }
        // Example: dimension "Sales", default hierarchy "Region", all member "All" gives
        // uniqueName "[Sales].[Region]" and "[Sales].[Region].[All]"; with no default hierarchy
        // the unique name is just "[Sales]".
        if (defaultHierarchy == null) {
          uniqueName = "[" + omrDimension.getName() + "]";
          uniqueNameOfHierAllMember = "[" + omrDimension.getName() + "].[" + hierAllMember + "]";
        } else {
          uniqueName = "[" + omrDimension.getName() + "].[" + defaultHierarchy + "]";
          uniqueNameOfHierAllMember = "[" + omrDimension.getName() + "].[" + defaultHierarchy + "].[" + hierAllMember + "]";
        }
        // Set last, so any failure above leaves the data unloaded and a later getter runs loadData
        // again.
        isDataLoaded = true;
      } catch (MdException me) {
        error(me);
      } catch (RemoteException re) {
        error(re);
      }
    }
  }

  public boolean isInMeasureDimension()
          throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return (isInMeasureDimension);
  }

  public Dimension getOwningDimension()
          throws MetadataException {
    // A dimension reports itself as its own owning dimension, matching what hierarchies and
    // members ask for.
    return this;
  }

  public String getCubeName()
          throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return (cubeName);
  }

  public String getUniqueName()
          throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return (uniqueName);
  }

  /**
   * Returns the all-member name built in loadData, e.g. "[Sales].[Region].[All]".
   */
  public String getUniqueNameWithHierarchyAllMember()
          throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return (uniqueNameOfHierAllMember);
  }
}
