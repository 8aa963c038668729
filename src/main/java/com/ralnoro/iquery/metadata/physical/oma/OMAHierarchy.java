/*
 * Adapts a remote hierarchy to the Hierarchy interface and can fetch its default or top member
 * directly from the OLAP server. Names, levels, the default member and the all member come from
 * the remote object, and levels are wrapped in QualifiedLevelImpl and cached. loadData reads the
 * cube name, dimension name and all member through the owning dimension. That dimension is either
 * set by OMADimension.getHierarchies or looked up remotely. getMember follows dimension, cube,
 * OLAP schema and connection to find host, port and credentials, opens one server Metadata
 * connection that later calls reuse, and caches the default and top members separately.
 */
package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.impl.QualifiedLevelImpl;
import com.ralnoro.iquery.metadata.impl.olap.olapserver.OlapServerMember;
import com.ralnoro.iquery.metadata.physical.Connection;
import com.ralnoro.iquery.metadata.physical.Credentials;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Member;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class OMAHierarchy extends OMAResourceImpl implements Hierarchy {

  /**
   * Set by setOwningDimension or resolved lazily by getOwningDimension; loadData and getMember
   * both read it.
   */
  private Dimension ourOwningDimensionObject = null;
  private com.ralnoro.metadata.remote.Hierarchy omrHierarchy = null;
  private List levelsList = null;
  private String owningDimension = null;
  /**
   * Nothing in this class assigns it, so isInMeasureDimension returns false.
   */
  private boolean isInMeasureDimension = false;
  private String uniqueName = null;
  private String hierAllMember = null;
  private String uniqueNameOfHierAllMember = null;
  /**
   * Created by the first getMember call that reaches the server, then handed to every member built
   * afterwards.
   */
  private MetadataInterface metadata = null;
  private String hostname = null;
  private String port = null;
  /**
   * These stay empty when the connection has no usable credentials, and are passed to the server
   * as they are.
   */
  private String userID = "";
  private String password = "";
  private String cubeName = null;
  private OlapServerMember allMember = null;
  private OlapServerMember defaultMember = null;
  private boolean isDataLoaded = false;
  public static final String ELEMENT_WRITE = "ReposHierarchy";

  public OMAHierarchy() {
  }

  public OMAHierarchy(com.ralnoro.metadata.remote.Hierarchy hier_, SessionContextInterface scontext)
          throws MetadataException {

    super(hier_, scontext);

    omrHierarchy = hier_;
  }

  protected String getWriteElementName() {
    return ELEMENT_WRITE;
  }

  public String getHierarchyName()
          throws MetadataException {
    return getLabel();
  }

  public String getHierarchyUniqueName()
          throws MetadataException {

    unresolvedCheck();
    String hierUniName = null;
    try {
      hierUniName = omrHierarchy.getUniqueName();
    } catch (RemoteException re) {
      error(re);
    }
    return hierUniName;
  }

  public String getHierarchyCaption()
          throws MetadataException {
    return getDescription();
  }

  public List getLevels()
          throws MetadataException {
    if (levelsList == null) {
      unresolvedCheck();

      try {
        List omaLevelsList = new ArrayList(omrHierarchy.getLevels());
        if (debug) {
          Logger.debug(
                  IQMetadataResourceBundle.getMessageString("HierarchyImplGetOMRLevels.fmt.txt",
                  new String[]{String.valueOf(omaLevelsList.size()),
            getHierarchyName()}), this);
        }
        Iterator it = omaLevelsList.iterator();
        Vector colTemp = new Vector();
        while (it.hasNext()) {
          Object levObj = it.next();
          if (debug) {
            Logger.debug(IQMetadataResourceBundle.getMessageString("HierarchyImplGetLevels.fmt.txt",
                    new String[]{levObj.toString(),
              levObj.getClass().getName()}), this);
          }
          // Objects in the remote list that are not Level are skipped, so the result can be
          // shorter than the count logged above.
          if (levObj instanceof com.ralnoro.metadata.remote.Level) {
            OMALevel val = (OMALevel) getReposObject((com.ralnoro.metadata.remote.Level) levObj);
            // Each level is qualified by this hierarchy, so the wrapper knows which hierarchy it
            // was reached through.
            colTemp.add(new QualifiedLevelImpl(this, val));
          }
        }
        // Assigned only after the whole loop, so a failure leaves levelsList null and a later call
        // builds it again.
        levelsList = colTemp;
      } catch (MdException me) {
        error(me);
      } catch (RemoteException re) {
        error(re);
      }
    }
    return levelsList;
  }

  public String getDefaultMember()
          throws MetadataException {
    unresolvedCheck();
    String defaultMember = null;
    try {
      defaultMember = omrHierarchy.getDefaultMember();
    } catch (RemoteException re) {
      error(re);
    }
    return defaultMember;
  }

  public String getAllMember()
          throws MetadataException {
    unresolvedCheck();
    String allMember = null;
    try {
      allMember = omrHierarchy.getAllMember();
    } catch (RemoteException re) {
      error(re);
    }
    return allMember;
  }

  public boolean isDefaultHierarchy()
          throws MetadataException {
    // Always true, whatever the remote hierarchy holds.
    return (true);
  }

  private void loadData()
          throws MetadataException {
    if (!isDataLoaded) {
      unresolvedCheck();
      Dimension owningDim;
      owningDim = getOwningDimension();
      cubeName = owningDim.getCubeName();
      owningDimension = owningDim.getDimensionName();
      hierAllMember = getAllMember();
      // Example: dimension "Sales" and label "Region" give "[Sales].[Region]".
      uniqueName = "[" + owningDimension + "].[" + getLabel() + "]";
      // Unlike OMADimension, the all-member name here is the raw remote value, not a bracketed
      // path.
      uniqueNameOfHierAllMember = hierAllMember;
      isDataLoaded = true;
    }
  }

  public String getDimensionName()
          throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return (owningDimension);
  }

  public void setOwningDimension(Dimension d_)
          throws MetadataException {
    // OMADimension.getHierarchies calls this, which spares getOwningDimension a remote lookup.
    ourOwningDimensionObject = d_;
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

    if (ourOwningDimensionObject == null) {
      unresolvedCheck();
      try {
        ourOwningDimensionObject = (Dimension) getReposObject(omrHierarchy.getOwningDimension());
      } catch (MdException mde) {
        // If error returns, the owner stays null and the next call tries the remote lookup again.
        error(IQMetadataResourceBundle.getStringResource("HierarchyImplNoOwning.txt"),
                mde);
      } catch (RemoteException re) {
        error(IQMetadataResourceBundle.getStringResource("HierarchyImplNoOwning.txt"),
                re);
      }
    }

    return ourOwningDimensionObject;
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

    return (getHierarchyUniqueName());
  }

  public String getUniqueNameWithHierarchyAllMember()
          throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return (uniqueNameOfHierAllMember);
  }

  /**
   * Synchronized because the cached members, connection fields and shared Metadata object are read
   * and filled in here.
   */
  public synchronized Member getMember(int r_)
          throws MetadataException {

    // 1 = default member, 2 = top (all) member
    if (r_ != 1 && r_ != 2) {
      throw new MetadataException(IQMetadataResourceBundle.getStringResource(
              "HierarchyImplInvalidParameter.txt"));
    }
    // Each kind of member is cached on its own.
    OlapServerMember result = (r_ == 2) ? allMember : defaultMember;
    if (result != null) {
      return (result);
    }
    unresolvedCheck();
    // Connection details are resolved only while one of the three is missing; once all are set,
    // later calls skip this chain.
    if ((hostname == null) || (port == null) || (cubeName == null)) {
      Dimension dim = getOwningDimension();
      if (dim != null) {
        Cube cube = dim.getOwningCube();
        if (cube != null) {
          cubeName = cube.getLabel();
          OlapSchema olapschema = cube.getOwningOlapSchema();
          if (olapschema != null) {
            Connection conn = ((OMAOlapSchema) olapschema).getConnection();
            if (conn != null) {
              hostname = conn.getHostname();
              port = conn.getPort();
              List credList = conn.getCredentialsList();
              // Only the first credentials entry is used; an empty or null list keeps the empty
              // user and password.
              if ((credList != null) && (credList.size() != 0)) {
                Credentials credentials = (Credentials) credList.get(0);
                if (credentials != null) {
                  userID = credentials.getUserid();
                  password = credentials.getPassword();
                }
              }
            }
          }
        }
        // When the owning dimension exists but the chain yields no host, port or cube name, the
        // call stops here.
        if ((hostname == null) || (port == null) || (cubeName == null)) {
          throw new MetadataException(IQMetadataResourceBundle.getStringResource("HierarchyImplErrorInMember.txt"));
        }
      }
    }

    try {
      if (metadata == null) {
        // The port string must parse as an integer; otherwise Integer.parseInt throws
        // NumberFormatException, which the OLAPException handler does not catch.
        metadata = new com.ralnoro.storage.olap.sasmdx.Metadata(hostname, Integer.parseInt(port), userID, password);
      }

      Filter filter = new Filter();
      // The filter uses the remote unique name from getUniqueName, not the bracketed name built in
      // loadData.
      String uniquename = getUniqueName();
      filter.setCubeName(cubeName);
      filter.setUniqueHierarchyName(uniquename);

      HierarchyInterface[] hier = metadata.getHierarchies(filter);
      MemberInterface member = null;
      // Get the top member or the default member based on r_
      if (r_ == 2) {
        // Only the first hierarchy the server returns for the filter is used.
        member = hier[0].getTopMember();
      } else {
        member = hier[0].getDefaultMember();
      }

      // Set the associated metadata connection
      result = new OlapServerMember(member);
      // The member receives the shared connection and its details, plus its owning dimension and
      // this hierarchy.
      result.setConnectionInfo(metadata, hostname, port, userID, password, cubeName);
      result.setOwningDimension(getOwningDimension());
      result.setOwningHierarchy(this);
      if (r_ == 2) {
        allMember = result;
      } else {
        defaultMember = result;
      }
    } catch (OLAPException ex) {
      // If error returns, result is still null and nothing is cached, so a later call queries the
      // server again.
      error(IQMetadataResourceBundle.getMessageString("OMAHierarchy.getMemberError.txt",
              new Object[]{getHierarchyName()}), ex);
    }

    return (result);
  }

  public int getExpressionType() {
    // A fixed expression type, not derived from a data type as in OMADimension.
    return 3;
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
}
