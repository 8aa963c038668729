package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.expr.ExpressionUtil;
import com.ralnoro.iquery.metadata.impl.olap.olapserver.OlapServerCube;
import com.ralnoro.iquery.metadata.impl.olap.olapserver.OlapServerDimension;
import com.ralnoro.iquery.metadata.impl.olap.olapserver.OlapServerHierarchy;
import com.ralnoro.iquery.metadata.impl.olap.olapserver.OlapServerLevel;
import com.ralnoro.iquery.metadata.physical.Connection;
import com.ralnoro.iquery.metadata.physical.Credentials;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A representation of an OLAP Schema Level using the OMA repository.
 * 
 */
public class OMALevel extends OMAResourceImpl implements Level {
  /**
   * Holds a reference to the underlying OMR (Open Metadata Repository) level of an OLAP Schema.
   */
  private com.ralnoro.metadata.remote.Level omrLevel = null;
  
  /**
   * Fixed data type for levels; never reassigned here, so getExpressionType always derives from
   * this value.
   */
  private int dataType = 1;
  
  /**
   * Cache for getLevelUniqueName; null means not yet read from the repository.
   */
  private String levelUniqueName = null;

  /**
   * Cache for getLevelNumber; -1 marks "not yet read".
   */
  private int levelNumber = -1;

  //lazy load attributes
  private String owningDimension = null;
  private boolean isInMeasureDimension = false;
  private Dimension ourOwningDimensionObject = null;
  private Cube omrCube = null;
  private String cubeName = null;
  private String uniqueName = null;
  private String hierAllMember = null;
  private String uniqueNameOfHierAllMember = null;
  /**
   * Guards every lazy field below; set true only after loadData completes without an exception, so
   * a failed load is retried on the next call.
   */
  private boolean isDataLoaded = false;

  public static final String ELEMENT_WRITE = "ReposLevel";

  /**
   * Creates an instance of OMALevel.
   */
  public OMALevel() {
  }// OMALevel()

  /**
   * Creates an instance of OMALevel using a repository level, and a session context interface. 
   * @param omrLevel - The actual level from the repository (a level of an OLAP schema of a data package).
   * @param sci - The session context interface.
   * @throws MetadataException - If an error occurs during creation of the object.
   */
  public OMALevel(com.ralnoro.metadata.remote.Level omrLevel, SessionContextInterface sci) throws MetadataException {
    super(omrLevel, sci);
    this.omrLevel = omrLevel;
  }// OMALevel()

  /**
   * For internal processing use. Obtains a string representing the write XML tag for the current type of object.
   * @return A string representing the write XML tag for the current type of object.
   */
  protected String getWriteElementName() {
    return ELEMENT_WRITE;
  }// getWriteElementName()

  /**
   * Obtains the name of the level.
   * @return The name of the level.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getLevelName() throws MetadataException {
    return getLabel();
  }// getLevelName()

  /**
   * Obtains the identifying name of the level.
   * @return The identifying name of the level.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getLevelUniqueName() throws MetadataException {
    // Reads the repository once; a null unique name from the repository is fetched again on each
    // call.
    if (levelUniqueName==null) {
      unresolvedCheck();
      try {
        levelUniqueName = omrLevel.getUniqueName();
      } catch (RemoteException re) {
        error(IQMetadataResourceBundle.getStringResource("LevelImplRemoteError.txt"), re);
      }// catch
    }// if
    return levelUniqueName;
  }// getLevelUniqueName()

  /**
   * Obtains the caption of the level.
   * @return The caption of the level.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getLevelCaption() throws MetadataException {
    return getDescription();
  }// getLevelCaption()

  /**
   * Obtains a list of level members. The members are read from the OLAP server of the level's
   * owning cube, by matching this level's unique name against the server's levels.
   * @return A list of level members, or an empty list if the level was not found.
   * @throws MetadataException - If an error occurs during processing.
   */
  
  public List getMembers() throws MetadataException {
    List meretuList = null;
    unresolvedCheck();
    String oHostName = null;
    String oPort = null;
    String oUserId = "";
    String oPassWd = "";
    
    // Loading the owning dimension also fills cubeName and uniqueName, which the lookup below
    // depends on.
    Dimension oLevelDimension = this.getOwningDimension();
    if (oLevelDimension != null) {
      com.ralnoro.iquery.metadata.physical.Cube oLevelDimensionCube = oLevelDimension.getOwningCube();
      if (oLevelDimensionCube != null) {
        OlapSchema oLevelOLAPSchema = oLevelDimensionCube.getOwningOlapSchema();
        if (oLevelOLAPSchema != null) {
          Connection oOLAPCubeConnection = ((OMAOlapSchema)oLevelOLAPSchema).getConnection();
          if (oOLAPCubeConnection != null) {
            oHostName = oOLAPCubeConnection.getHostname();
            oPort     = oOLAPCubeConnection.getPort();
            List oCredentialsList = oOLAPCubeConnection.getCredentialsList();
            // Only the first credential is used; with no credentials the user id and password stay
            // empty strings rather than null.
            if (oCredentialsList != null && oCredentialsList.size() != 0) {
              Credentials oFirstCredential = (Credentials) oCredentialsList.get(0);
              if (oFirstCredential != null) {
                oUserId = oFirstCredential.getUserid();
                oPassWd = oFirstCredential.getPassword();
              }// if
            }// if oCredentialsList is not null
          }// if oOLAPCubeConnection is not null
        }// if oLevelOlapSchema is not null
      }// if oLevelDimensionCube is not null
      // Host and port can still be null here when the cube, schema or connection is missing; the
      // cube object is built anyway.
      OlapServerCube lOlapServerCube = new OlapServerCube(oHostName, oPort, oUserId, oPassWd, this.getCubeName());
      if(debug) {
        // the password is masked so it never reaches the log
        Logger.debug(IQMetadataResourceBundle.getMessageString("LevelImplGetMembers.fmt.txt",
                            new String[] { oHostName, oPort, oUserId, "********", this.getCubeName()}),
                     this);
        Logger.debug(IQMetadataResourceBundle.getMessageString("LevelImplGetCube.fmt.txt", new String[] { lOlapServerCube.getCubeName()}), this);
        Logger.debug(IQMetadataResourceBundle.getMessageString("LevelImplGetCubeLabel.fmt.txt", new String[] { lOlapServerCube.getLabel()}), this);
      }// if
      List lDimensionList = lOlapServerCube.getDimensions();
      boolean lFound = false;
      //iterate through the dimension till we match the dimension of the level
      for (Iterator lDimensionListIterator=lDimensionList.iterator(); lDimensionListIterator.hasNext() && !lFound;) {
        OlapServerDimension lDimension = (OlapServerDimension) lDimensionListIterator.next();
        List lHierarchyList = lDimension.getHierarchies();
        Iterator lHierarchyListIterator = lHierarchyList.iterator();
        //Iterate through hierarchies and match
        for ( ; lHierarchyListIterator.hasNext() && !lFound; ) {
          OlapServerHierarchy lHierarchy = (OlapServerHierarchy) lHierarchyListIterator.next();
          List lLevelList = lHierarchy.getLevels();
          Iterator lLevelListIterator = lLevelList.iterator();
          //Iterate through levels and match
          for ( ; lLevelListIterator.hasNext() && !lFound; ) {
            OlapServerLevel lLevel = (OlapServerLevel) lLevelListIterator.next();
            // This is the bracketed [dimension].[label] name from loadData, not the repository
            // unique name from getLevelUniqueName.
            String lLevelUniqueName = getUniqueName();
            // Case-insensitive match; a null unique name from loadData would throw
            // NullPointerException here.
            if (lLevelUniqueName.equalsIgnoreCase(lLevel.getLevelUniqueName())) {
              meretuList = lLevel.getMembers();
              lFound = true;
            }// if
          }// for
        }// for
      }// for
    }// if oLevelDimension is not null
    //if the level was not found, log an error and return an empty list
    if (meretuList == null) {
      Logger.error(IQMetadataResourceBundle.getStringResource("HierarchyImplErrorInMember.txt"), this);
      meretuList = new ArrayList();
    }// if meretuList
    //return list
    return meretuList;
  }// getMembers()

  /**
   * Obtains the level number of the level.
   * @return The level number of the level.
   * @throws MetadataException - If an error occurs during processing.
   */
  public int getLevelNumber() throws MetadataException {
    unresolvedCheck();
    if (levelNumber == -1) {
      try {
        // The level number is the level's place in its first hierarchy, counted as the OLAP server
        // counts depth: from 1 below the hierarchy's all member, else from 0.
        Hierarchy hier = (Hierarchy) new ArrayList(omrLevel.getHierarchies()).get(0);
        levelNumber = new ArrayList(hier.getLevels()).indexOf(omrLevel) + (hier.getAllMember() == null ? 0 : 1);
      } catch (MdException md) {
        error(md);
      } catch (RemoteException re) {
        error(re);
      }// catch
    }// if
    return levelNumber;
  }// getLevelNumber()
  
  /**
   * Obtains the expression type for a level.
   * @return The expression type derived from the level's data type. 
   */
  public int getExpressionType() {
    return ExpressionUtil.getExprType(dataType);
  }// getExpressionType()
  
  /**
   * For internal processing use. Obtains a list of resources. Not needed for dimensions and levels. This 
   * method implementation overrides BusinessModelResource.getResources(Class, int).
   */
  public List getResources(Class type, int depth) {		
    // A new empty list on each call, so callers may modify it freely.
    List res = new ArrayList();
    return res;
  }// getResources(Class,int)

  /**
   * For internal processing use. Does nothing in this implementation. This method overrides 
   * BusinessModelResource.replaceResources(BusinessModelResource, BusinessModelResource, BusinessModel).
   */
  public void replaceResource(BusinessModelResource oldResource, BusinessModelResource newResource, BusinessModel model) throws MetadataException {
    return;
  }//replaceResource(BusinssModelResource, BusinessModelResource, BusinessModel)
  
  
  /*                     LAZY LOAD METHODS                         */

  /**
   * Obtains the dimension name of the level.
   * @return The dimension name of the level.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getDimensionName() throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return owningDimension;
  }// getDimensionName()
  
  /**
   * Determines if the level is in the the measure dimension.
   * @return <code>true</code> if the level is in the measure dimension; otherwise, <code>false</code>.
   * @throws MetadataException - If an error occurs during processing.
   */
  public boolean isInMeasureDimension() throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return isInMeasureDimension;
  }// isInMeasureDimension()
  
  /**
   * Obtains the dimension in which the level is found. 
   * @return The dimension in which the level is found.
   * @throws MetadataException - If an error occurs during processing.
   */
  public Dimension getOwningDimension() throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return ourOwningDimensionObject;
  }// getOwningDimension()
  
  /**
   * Obtains the name of the cube in which the level's dimension is found.
   * @return The name of the cube in which the level's dimension is found. 
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getCubeName() throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return cubeName;
  }// getCubeName()
  
  /**
   * Obtains the fully qualified unique name for the level.
   * @return The fully qualified unique name for the level.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getUniqueName() throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return uniqueName;
  }// getUniqueName()
  
  /**
   * Obtains the fully qualified unique name of the level including the name of the hierarchy all member.
   * @return The fully qualified unique name of the level including the name of the hierarchy all member.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getUniqueNameWithHierarchyAllMember() throws MetadataException {
    if (!isDataLoaded) {
      loadData();
    }
    return uniqueNameOfHierAllMember;
  }// getUniqueNameWithHierarchyAllMember()    

  /**
   * Obtains the output SAS format of the level.
   * @return Returns null.
   * @throws MetadataException - If an error occurs during processing.
   */
  public String getSasFormat() throws MetadataException {
    return null;
  }// getSasFormat()
  
  /**
   * Fills all lazy fields in one pass. Assumes the dimension has at least one cube and the level
   * at least one hierarchy; an empty list makes get(0) throw IndexOutOfBoundsException, which is
   * not caught here.
   */
  private void loadData() throws MetadataException {
    if (!isDataLoaded) {
      unresolvedCheck();
      try { 
        com.ralnoro.metadata.remote.Dimension aRepDim = omrLevel.getOwningDimension();
        // Wraps the repository dimension in its OMA counterpart.
        ourOwningDimensionObject = (OMADimension) getReposObject(aRepDim);
        owningDimension = aRepDim.getName();
        List cubes = new ArrayList(aRepDim.getCubes());
        // Only the first cube of the dimension is used for cubeName.
        omrCube = (com.ralnoro.metadata.remote.Cube) cubes.get(0);
        cubeName = omrCube.getName();
        if (aRepDim.getDimensionType().equalsIgnoreCase("MEASURES")) {
          isInMeasureDimension = true;
        } else {
          isInMeasureDimension = false;
        }
        List hiers = new ArrayList(omrLevel.getHierarchies());
        // Only the first hierarchy supplies the all member.
        hierAllMember = ((Hierarchy) hiers.get(0)).getAllMember();
        // Example: dimension "Time" and label "Year" give "[Time].[Year]"; the level label is
        // used, not the repository unique name.
        uniqueName = new StringBuffer().append("[").append(owningDimension).append("].[")
                                        .append(getLevelName())
                                        .append("]").toString();
        // Holds only the all member of the hierarchy, not a name combined with the level.
        uniqueNameOfHierAllMember = hierAllMember;
        // Set last, so any exception above leaves the flag false.
        isDataLoaded = true;
      } catch (MdException md) {
        error(md);
      } catch (RemoteException re) {
        error(re);
      }
    }
  }// loadData()

}// OMALevel Class
