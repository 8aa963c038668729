package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.dataretrieval.convenience.olap.ShowDetail;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DrillThroughToDetail;
import com.ralnoro.storage.jdbc.JDBCToTableModelAdapter;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class ShowDetailDataCommand extends BaseOLAPCommand {

   private TupleElementInterface[] tupleElements = null;

   private TableModel tableModel = null;

   /**
    * Default constructor
    * 
    */
   public ShowDetailDataCommand() {
   }

   /**
    * Constructor - ShowDetailDataCommand
    * 
    * @param key
    *           command key
    */
   public ShowDetailDataCommand(String key) {
      super(key);
   }

   /**
    * Constructor
    * 
    * @param key
    *           command key
    * @param esource
    *           passed on to the base command
    */
   public ShowDetailDataCommand(String key, boolean esource) {
      super(key, esource);
   }

   /**
    * Does nothing for this command.
    * 
    * @param obj
    *           not used
    */
   public void execute(Object obj) {
   }

   /**
    * Get the cell coordinates for this show detail data model.
    * 
    * @return the cell coordinates for this model.
    */
   public TupleElementInterface[] getTupleElements() {
      return tupleElements;
   }

   /**
    * Set tuple elements to be used by this show detail data model. Clears the
    * current table model.
    * 
    * @param <code>TupleElementInterface[]</code> - an array of tuple elements.
    */
   public void setTupleElements(TupleElementInterface[] tuples) {
      tupleElements = tuples;
      // A new coordinate set invalidates any detail data built for the previous one, so the next
      // getShowDetailDataModel call rebuilds it.
      tableModel = null;
   }

   /**
    * Returns the data model for this show detail data model.
    * 
    * @return a table model of detail data.
    */
   public TableModel getShowDetailDataModel() {
      // If the tableModel is not set, retrieve it from the model.
      if (tableModel == null) {
         Object model = getModel();
         // The detail query needs a data set; without one nothing can be retrieved.
         if (model == null)
            throw new IllegalStateException();

         tupleElements = getTupleElements();
         // Initialize the detail table model if the row coordinates are
         // available.
         try {
            if (tupleElements != null) {
               List names = new ArrayList();
               MemberInterface[] dimMembers = null;

               // Assumes the model is an OLAPDataSetInterface; any other type throws
               // ClassCastException, which is caught below and yields null.
               MetadataInterface metadata = ((OLAPDataSetInterface) model)
                     .getDatabaseMetadata();

               for (int i = 0; i < tupleElements.length; i++) {
                  dimMembers = null;
                  // only the last member and non-contextual members are used
                  if ((i == tupleElements.length - 1)
                        || !tupleElements[i].isContextual()) {
                     // Look up the member by its unique name
                     Filter filter = new Filter();
                     filter.setCubeName(((OLAPDataSetInterface) model)
                           .getCubeName());
                     filter
                           .setUniqueMemberName(tupleElements[i].getName());
                     try {
                        // Asks for at most one member starting at index 0; the name is kept only
                        // when the cube actually has that member, and a lookup failure just drops
                        // that name.
                        dimMembers = metadata.getMembers(filter, 0, 1);
                        if (dimMembers != null && dimMembers.length > 0)
                           names.add(tupleElements[i].getName());
                     } catch (OLAPException oe) {
                     }
                  }

               }
               // Runs even when every name was dropped, passing an empty array to the detail
               // query.
               ResultSet fsr = ShowDetail.getDetailData(
                     (OLAPDataSetInterface) model, (String[]) names
                           .toArray(new String[0]));
               tableModel = new JDBCToTableModelAdapter(fsr);
            }
         } catch (Exception e) {
         }
      }
      return tableModel;

   }

   /**
    * Set a data model for this show detail data model.
    * 
    * @param <code>TableModel</code> - a table model of detail data.
    */
   public void setShowDetailDataModel(TableModel tModel) {
      // The supplied model is returned as is until the tuple elements change.
      tableModel = tModel;
   }

   static Class drillThroughToDetailClass;

   /**
    * The command is supported if the cube allows drill through and, when a
    * business model is available, its drill-through-to-detail rule allows it.
    * 
    * @param actionFilter
    *           provides properties not accessible directly from the command.
    * 
    * @return <code>true</code> if the command is enabled otherwise,
    *         <code>false</code>.
    */
   public boolean isSupported(ActionSupportFilter actionFilter) {

      try {

         Object model = actionFilter.getAttribute("model");

         if (model instanceof OLAPDataSetInterface) {
            String cubeName = ((OLAPDataSetInterface) model).getCubeName();
            if (cubeName != null) {
               // Get the cube
               Filter f = new Filter();
               f.setCubeName(cubeName);
               MetadataInterface metadata = ((OLAPDataSetInterface) model).getDatabaseMetadata();
               CubeInterface cube[] = metadata.getCubes(f);
               // Only the first cube returned for the name is consulted; an empty result throws
               // and the command reports unsupported.
               boolean isDrillThroughEnabled = cube[0].isDrillThroughEnabled();

               // The cube setting is the default; when the model supplies a business query whose
               // model has a drill-through-to-detail rule, the first such rule overrides it,
               // possibly re-enabling nothing beyond what the cube allows since this branch runs
               // only when the cube already allows it.
               if (isDrillThroughEnabled && (model instanceof BusinessQueryProviderInterface)) {

                  BusinessQuery businessQuery = ((BusinessQueryProviderInterface) model).getBusinessQuery();
                  BusinessModel businessModel = businessQuery.getBusinessModel();
                  if (businessModel != null) {
                     // The rule class is resolved once by name and cached in a static field;
                     // concurrent first calls may both resolve it, which only repeats the lookup.
                     // A missing class surfaces as NoClassDefFoundError, an Error the surrounding
                     // catch of Exception does not swallow.
                     List rules = businessModel.getObjects(true, drillThroughToDetailClass == null ? (drillThroughToDetailClass = classForName("com.ralnoro.iquery.metadata.business.DrillThroughToDetail")) : drillThroughToDetailClass);
                     if (rules != null && !rules.isEmpty()) {
                        DrillThroughToDetail dttdRule = (DrillThroughToDetail)rules.get(0);
                        isDrillThroughEnabled = dttdRule.isDrillThroughAllowed();
                     }
                  }

               }
               return isDrillThroughEnabled;
            }
         }
      } catch (Exception e) {

      }
      return false;

   }

   /**
    * Same decision as isSupported, expressed as a status code: 0 when drill through is allowed, 2
    * otherwise or on any failure.
    */
   public int getCommandStatus(ActionSupportFilter filter) {
      try {
         Object model = filter.getAttribute("model");

         if (model instanceof OLAPDataSetInterface) {
            String cubeName = ((OLAPDataSetInterface) model).getCubeName();
            if (cubeName != null) {
               
               // Get the cube
               Filter f = new Filter();
               f.setCubeName(cubeName);
               MetadataInterface metadata = ((OLAPDataSetInterface) model).getDatabaseMetadata();
               CubeInterface cube[] = metadata.getCubes(f);
               boolean isDrillThroughEnabled = cube[0].isDrillThroughEnabled();

               if (isDrillThroughEnabled && (model instanceof BusinessQueryProviderInterface)) {
                  BusinessQuery businessQuery = ((BusinessQueryProviderInterface) model).getBusinessQuery();
                  BusinessModel businessModel = businessQuery.getBusinessModel();
                  if (businessModel != null) {
                     List rules = businessModel.getObjects(true, drillThroughToDetailClass == null ? (drillThroughToDetailClass = classForName("com.ralnoro.iquery.metadata.business.DrillThroughToDetail")) : drillThroughToDetailClass);
                     if (rules != null && !rules.isEmpty()) {
                        DrillThroughToDetail dttdRule = (DrillThroughToDetail)rules.get(0);
                        isDrillThroughEnabled = dttdRule.isDrillThroughAllowed();
                     }
                  }
               }
               if (isDrillThroughEnabled)
                  return 0;
            }
         }
      } catch (Exception e) {
      }
      return 2;
   }
   
   /**
    * Converts a missing class into an Error so callers need not handle the checked exception.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
