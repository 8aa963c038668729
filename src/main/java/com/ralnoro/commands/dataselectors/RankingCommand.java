/*
 * Puts ranking (top/bottom N) filters on the data items of the model's business query, for either
 * an OLAP or a relational query. show builds a ranking adapter from the model and shares it with
 * the selector. commit removes existing rank filter steps and adds new ones, then refreshes the
 * query provider and marks contents changed. Rank settings come either from the adapter or, once
 * any request setter has set isJSP, from URL-decoded request rows. process answers remote actions
 * (COMMIT, CLEAR, POPULATEBASEDON, UPDATEBASEDON) by filling eventInfo, and both commit and
 * process hand off to the superclass at the end.
 */
package com.ralnoro.commands.dataselectors;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandSupportedInterface;
import com.ralnoro.dataselectors.ranking.OLAPRankingSelectorInterface;
import com.ralnoro.dataselectors.ranking.RankingSelectorAdapterFactory;
import com.ralnoro.dataselectors.ranking.RankingSelectorInterface;
import com.ralnoro.dataselectors.ranking.RelationalRankingSelectorInterface;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.swing.visuals.dataselectors.Util;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class RankingCommand extends BaseSelectorCommand implements CommandSupportedInterface
{


    /**
     * One URL-encoded row per data item. Its tab-separated values sit at the positions given by
     * the names in rankProperties.
     */
    protected String[] dataItem;
    /**
     * URL-encoded, comma-separated property names such as dataItemID, rankValue, rankOrder,
     * includeTies, rankType and measureDataItemID. The position of a name is the index of its
     * value in each dataItem row.
     */
    protected String   rankProperties;
    /**
     * Each entry is URL-encoded and tab-separated: the first field is a data item id and the
     * remaining fields are where texts for it. getWheres reads these.
     */
    protected String[] whereClause;

    /**
     * Values from the remote request, stored by the setters below (most of them URL-decoded).
     * process and getLocalizedinfoText read them.
     */
    protected String remoteRankOrder;
    protected int	  remoteRankValue;
    protected int	  remoteRankType;
    protected String remoteIncludeTies;
    protected String remoteBasedOn;
    protected String remoteBasedOnDesc;
    protected String remoteAction;
    protected String remoteDataItemId;
    protected String remoteWhereClause;
    protected String remoteButtonRowId;
    protected String remoteWhereValue;
    
    /**
     * Localized texts for the info messages, looked up as RB_KEY plus a suffix.
     */
    private ResourceBundle bundle;
    private String RB_KEY;
    

    /**
     * Form values that updateAdapter copies into the adapter. Each one is copied only when its
     * matching up-to-date flag below is false.
     */
    public int topN;
    public int bottomN;
    public String topPercent;
    public String bottomPercent;
    public String show;
    public String basedOn;
    public String of;

    /**
     * initializeFlags sets all of these to true; updateAdapter skips a value while its flag is
     * true.
     */
    private boolean isTopNUpToDate;
    private boolean isBottomNUpToDate;
    private boolean isShowUpToDate;
    private boolean isBasedOnUpToDate;
    private boolean isOfUpToDate;


    /**
     * Becomes true when any request setter is called, and makes commit take the request-driven
     * path.
     */
    private boolean isJSP;
    
    /**
     * The ranking selector model. show creates it; commit and process replace it with
     * selectorModel or the selector's model.
     */
    private Object adapter = null;


    public RankingCommand()
    {
        super();
        initializeFlags();
        initializeBundle();
    }

    public RankingCommand( String name )
    {
        super( name );
        initializeFlags();
        initializeBundle();
    }

    public RankingCommand( String name, String actionClass )
    {
        this( name );
        this.actionClass = actionClass;
    }


    /**
     * The percent defaults of "0" make updateAdapter switch percentage ranking off unless a "1"
     * has been received.
     */
    private void initializeFlags()
    {
        isTopNUpToDate = true;
        isBottomNUpToDate = true;
        isShowUpToDate = true;
        isBasedOnUpToDate = true;
        isOfUpToDate = true;
        this.topPercent = "0"; 
        this.bottomPercent = "0";    
        this.isJSP = false;
    }
    
    private void initializeBundle()
    {
    	// With this prefix, the suffix "noRanking.txt" becomes the key
    	// "RankingSelector.noRanking.txt".
    	this.RB_KEY = "RankingSelector.";
        Locale locale = getLocale();
        // The bundle is chosen by the locale from getLocale, so the info texts follow that locale.
        bundle =  ResourceBundle.getBundle( "com.ralnoro.swing.visuals.dataselectors.ranking.Resources", locale );
    }

    /**
     * Picks the adapter by the query's OLAP flag and loads it from the model through
     * valuesFromDataModel(true). The command and the selector are both given the same adapter, so
     * commit and process can find it again.
     */
    protected void show( Object o )
    {
        // getBusinessQuery returns null when the model is not a BusinessQueryProviderInterface, so
        // this call needs a provider model.
        if (getBusinessQuery(model).getInputStructure().isOLAP() )
        {
            adapter = RankingSelectorAdapterFactory.getOLAPAdapter( (Object)model );
        }
        else
        {
            adapter = RankingSelectorAdapterFactory.getRelationalAdapter( (Object)model );
        }

        ((RankingSelectorInterface)adapter).valuesFromDataModel( true );

        setSelectorModel( adapter );
        this.selector.setSelectorModel( adapter );

        super.show( o );
    }


    /**
     * Removes existing rank filters, then builds and adds new ones. The JSP branch handles one
     * request row per data item; the other branch builds a single filter from the adapter.
     */
    protected void commit( Object o ) throws IOException
    {
        // Prefers the model stored by show and falls back to the one held by the selector.
        if (null != this.selectorModel )
        {
        	adapter = this.selectorModel;
        }
        else
        {
        	adapter = getSelector().getSelectorModel();
        }

        ((RankingSelectorInterface)adapter).valuesFromDataModel( false );
  
        // updateAdapter runs after valuesFromDataModel(false), so the form values are applied
        // last.
        if( isJSP ){	updateAdapter(); }

        // delete the existing rank first
        removeRankings();

        // and then add the new rank
        if( isJSP )
        {
            // Request-driven path: every dataItem row is matched to a data item, which then either
            // gets a new rank step or loses its trailing one.
            BusinessQuery bq = getBusinessQuery( model );            
            DataItem rankDataItem = null;
            StepInterface step = null;
 			String dataItemID = null;
 			// The -1 values mark "not yet read"; every row with a positive rank value sets
 			// rankOrder.
 			int rankOrder = -1;
 			int	rankValue = -1;
 			String[] wheres = null;
 			boolean includeTies;
 			String[] rankProperties = null;
 			String[] rankValues = null;
 			int indexOf;
 			int whereIndex;
 			int rankType = -1;

            // put all the rank variables into string array first
            try{
                // Example: properties "dataItemID,rankValue,rankOrder,includeTies" with row
                // "D1\t5\tT\t1" give data item D1, a rank of 5, top order and ties included. If
                // decoding fails, commit returns before super.commit, and the rankings already
                // removed stay removed.
                rankProperties = URLDecoder.decode( this.rankProperties, "UTF-8" ).split(",");
            }catch(UnsupportedEncodingException uee){ return;}
            // and iterate to get all the parameters needed for row or column rank
 			for (int i = 0; i < dataItem.length; i ++)
 			{
                try{
                    // Each row is decoded and split on tabs, and its values are read by the
                    // positions found in rankProperties.
                    rankValues = URLDecoder.decode( dataItem[i], "UTF-8" ).split("\t");
                }catch(UnsupportedEncodingException uee){ return;}

                // get the data item id to retrieve the data item
                indexOf = Strings.indexOf( "dataItemID", rankProperties );
                // Rows are handled only when rankProperties names dataItemID; otherwise the loop
                // adds and removes nothing.
                if (indexOf >= 0 )
                {
                    dataItemID = rankValues[indexOf];
                    try
                    {
                        // If this lookup throws, rankDataItem keeps the item from the previous
                        // row, or null on the first row.
                        rankDataItem = (DataItem)bq.getBusinessModel().getBusinessItemByID(dataItemID);
                    }
                    catch (MetadataException me)
                    {

                    }


                    // get the rank value to check if there is any rank applied on this data item
                    indexOf = Strings.indexOf( "rankValue", rankProperties );
                    // The value is parsed as a double and then truncated, so "5" and "5.0" both
                    // give 5 and "2.7" gives 2.
                    rankValue =  Double.valueOf(rankValues[indexOf]).intValue();
                    // A positive value adds a rank step; zero or a negative value removes a
                    // trailing rank step from the item.
                    if ( rankValue > 0)
                    {
                        // get the rank order: 0 = top, 1 = bottom
                        indexOf = Strings.indexOf( "rankOrder", rankProperties );
                        // "T" (in any case) gives 0 for top; any other value gives 1 for bottom.
                        // OLAP and relational queries use the same codes.
                        if ( rankValues[indexOf].equalsIgnoreCase("T"))
                        {
                            if ( bq.getInputStructure().isOLAP() )
                            {
                                rankOrder = 0;
                            }
                            else
                            {
                                rankOrder = 0;
                            }
                        }
                        else
                        {
                            if ( bq.getInputStructure().isOLAP() )
                            {
                                rankOrder = 1;
                            }
                            else
                            {
                                rankOrder = 1;
                            }
                            
                        }
                        

                        // get the include ties
                        indexOf = Strings.indexOf( "includeTies", rankProperties );
                        // Only "1" (case-insensitive) turns ties on; any other value turns them
                        // off.
                        includeTies = rankValues[indexOf].equalsIgnoreCase("1");

                         // get the rank type
                        if (bq.getInputStructure().isOLAP() )
                        {
                            // An OLAP rank type is parsed as an integer. getLocalizedinfoText
                            // reads 1 as percent, 2 as sum and anything else as count.
                            indexOf = Strings.indexOf( "rankType", rankProperties );
                            rankType = Integer.valueOf(rankValues[indexOf]);
                            // get the measure Id and convert back to measure unique name, so we can construct the data item
                            indexOf = Strings.indexOf( "measureDataItemID", rankProperties );
                            String inputItemID = rankValues[indexOf];

                            // get the actual measure unique name from the adapter
                            inputItemID = ((OLAPRankingSelectorInterface)adapter).getMeasureUniqueName(inputItemID);

                            // construct the list of rank qualifiers, it always has DataItem, and possibly has string expressions
                            List rQualifiers = null;
                            DataItem dItem = null;

                            try
                            {
                                dItem  = (DataItem)bq.getBusinessModel().getBusinessItemByID(inputItemID);
                                
                            }
                            catch (MetadataException me)
                            {

                            }
                            // The qualifier list exists only when the measure item was found;
                            // otherwise the filter receives a null list.
                            if  (null != dItem )
                            {
                            	rQualifiers = new Vector();
                            	rQualifiers.add(dItem);
                            }


                            // get the Wheres if they exist
                            wheres = getWheres(dataItemID);
                            
                            // if there is where clause and the measure dataitem exists in query, we add this where clause to QualifierList
                            if (wheres != null && dItem != null )
                            {
                                ExpressionInterface where = null;
                                // Each where text is wrapped in a StringExpression and appended
                                // after the measure item, so the qualifiers hold the measure first
                                // and then the wheres in row order.
                                for(whereIndex = 0; whereIndex < wheres.length; whereIndex ++)
                                {
   
                                    where = new StringExpression();
                                    ((StringExpression)where).setText( wheres[whereIndex] );
                                    rQualifiers.add(where);

                                }
                            }
                            // end OLAP
                            step = new DataItemRankFilter(rankOrder, rankValue, rQualifiers, rankType, includeTies);
                        }
                        else
                        {
                            // relational data item has no rank type, no where, no qualifiers
                            step = new com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter(rankOrder, rankValue, includeTies);
                        }
                        // A failure to add the step leaves this item without a rank, and the loop
                        // goes on to the next row.
                        try
                        {
                            rankDataItem.addStep( step );
                        }
                        catch (MetadataException me)
                        {

                        }
                    }
                    else
                    {
                        // rank value is not positive, take out the current rank
                        List steps = rankDataItem.getSteps();
                        // Only the last step is checked, and it is removed only when it is the
                        // rank filter type that matches the query kind.
                        int stepsN;
                        if (steps != null && (stepsN = steps.size())>0)
                        {
                            Object filter = steps.get(stepsN-1);
                            if ((bq.getInputStructure().isOLAP() && (filter instanceof DataItemRankFilter)) || 
                                    (!bq.getInputStructure().isOLAP() && (filter instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter)) )
                            {
                                rankDataItem.removeStep(stepsN-1);
                            }
                        }
                    }

                }

 			}
            
            // The refresh happens once, after all rows. It is followed by the
            // ROW_COLUMN/INITIALIZE entry in eventInfo and the change flags.
            if (model instanceof BusinessQueryProviderInterface)
            {
                try
                {
                    ((BusinessQueryProviderInterface)model).refreshBusinessQuery(bq);
                    this.eventSource = model;
                    this.contentsChanged = true;
                    this.eventInfo.put( "ROW_COLUMN", "INITIALIZE" );
                }
                catch( IntelligentQueryException ie )
                {
                }
            }

        }
        else
        {


        	// case for non jsp ranking selector
 		int rankOrder = -1;
        // Non-request path: the rank count and the ties flag come straight from the adapter.
        int rankValue = ((RankingSelectorInterface)adapter).rankingCount();
 		boolean includeTies = ((RankingSelectorInterface)adapter).includeTies();

        BusinessQuery bq = getBusinessQuery( model );
        int rankType;
        // Here isJSP is false, so the rank type and order come from the adapter's percentage and
        // top flags below.
        if (isJSP)
        {
            rankType = ((RankingSelectorInterface)adapter).rankType();
        }else
        {
            // rank type: 1 = percent, 0 = count; rank order: 0 = top, 1 = bottom
            if (bq.getInputStructure().isOLAP() )
            {
                rankType = ((RankingSelectorInterface)adapter).percentageRanking() ? 1 : 0;
                rankOrder = ((RankingSelectorInterface)adapter).topRanking() ? 0 : 1;
            }
            else
            {
                // Relational ranks are always by count (0); only the top or bottom direction
                // varies.
                rankType = 0;
                rankOrder = ((RankingSelectorInterface)adapter).topRanking() ? 0 : 1;
            }
        }
 		DataItem dataItem = null;
 		StepInterface step = null;
 		
 		String	rankingLevelName = null;
 		String	rankingMeasureName = null;
 		String	rankingColumnName = null;
 		
 		
 		// All lookups, the step add and the refresh share one try block. The first failure skips
 		// the remaining steps, but super.commit below still runs.
 		try
        {
        if ( bq.getInputStructure().isOLAP() )
        {
            rankingLevelName = ((OLAPRankingSelectorInterface)adapter).rankingLevelName();
            rankingMeasureName = ((OLAPRankingSelectorInterface)adapter).rankingMeasureName();

            // The level item gets the filter. The measure item's expression is cast to Measure to
            // get the unique name that serves as the only qualifier.
            dataItem = (DataItem)bq.getBusinessModel().getBusinessItemByID(rankingLevelName);
            
            //Get measure data item
            DataItem measureDataItem = (DataItem)bq.getBusinessModel().getBusinessItemByID(rankingMeasureName);
            String measureUniqueName = ((Measure)measureDataItem.getExpression()).getMeasureUniqueName();
            // A single-element array holding the measure unique name.
            String[] qualifiers = new String[1];
            qualifiers[0] = measureUniqueName;
            // for olap, rankType==percent or count, ranking include ties or not
            // and rank order==top or bottom all come from the adapter
            step = new DataItemRankFilter(rankOrder,rankValue,qualifiers, rankType, includeTies);
        }
        else
        {
            // relational data item
            rankingColumnName = ((RelationalRankingSelectorInterface)adapter).rankingColumnName();
            // For a relational query, the rank is placed on the column item named by the adapter.
            dataItem = (DataItem)bq.getBusinessModel().getBusinessItemByID(rankingColumnName);
            step = new com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter(rankOrder,rankValue, includeTies);
        }
        // A null item from a lookup would fail here, which this catch block does not cover.
        dataItem.addStep(step);
        
        // The provider refresh rebuilds results from the changed query; the change flags are set
        // only when the model is a provider.
        if (model instanceof BusinessQueryProviderInterface)
        {
            
            ((BusinessQueryProviderInterface)model).refreshBusinessQuery(bq);
            this.eventSource = model;
            this.contentsChanged = true;
        }
 		

        }
        catch (MetadataException me)
        {

        }
        catch( IntelligentQueryException ie )
            {
            }
        
        }
        
        
        // Runs after both branches, except when URL decoding of rankProperties or a row fails in
        // the JSP path.
        super.commit( o );

    }


    /**
     * For each result item, removes the first rank filter whose type matches the query kind. The
     * loop breaks right after removal because indices shift, so each item loses at most one filter
     * per call.
     */
    private void removeRankings()
    {
        // clean up all the ranking filter first
        BusinessQuery bq = getBusinessQuery( model );
        List items = bq.getResultItems();
        DataItem item = null;
        Iterator iterator = items.iterator();
        while( iterator.hasNext() )
        {
            item = (DataItem)iterator.next();
            if( item != null )
            {
                List steps = item.getSteps();
                int i, nSteps = steps.size();
                Object step = null;
                for(i = 0; i < nSteps; i++)
                {
                    step = steps.get(i);
                    if(step != null)
                    {
                        if ((bq.getInputStructure().isOLAP() &&
                                (step instanceof DataItemRankFilter)) )
                        {
                            // OLAP queries remove only the OLAP filter type; relational filters
                            // are handled by the next branch.
                            item.removeStep(i);
                            break;
                        }
                        else if( !bq.getInputStructure().isOLAP() && (step instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter))
                        {
                            item.removeStep(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the remote action into eventInfo entries for the caller. The action string must have
     * been set through setRemoteAction.
     */
    protected void process( Object o )
    {

        // Clearing first keeps keys from an earlier call out of this response.
        this.eventInfo.clear();

        this.contentsChanged = true;
        // contentsChanged and eventSource are set before any action is handled, so every remote
        // action reports a change on the model.
        this.eventSource = getModel();

        if (null != this.selectorModel )
        {
            adapter = this.selectorModel;
        }
        else
        {
            adapter = getSelector().getSelectorModel();
        }

        
        // Matching ignores case; an unknown action only records remoteAction.
        String remoteAction = getRemoteAction();
        if (remoteAction.equalsIgnoreCase("COMMIT"))
        {
            String remoteDataItemId = getRemoteDataItemId();

            String basedOnMeasure = getRemoteBasedOn();
            String basedOnMeasureLocale = getRemoteBasedOnDesc();
            String infoText = getLocalizedinfoText(basedOnMeasureLocale);
            eventInfo.put("infoText",infoText);
            // The based-on measure is stored only when both the measure id and the data item id
            // arrived.
            if ((basedOnMeasure != null) && (remoteDataItemId != null))
            {
                ((OLAPRankingSelectorInterface)adapter).setBasedOnMeasureId(basedOnMeasure,remoteDataItemId);
            }

        }
        else if (remoteAction.equalsIgnoreCase("CLEAR"))
        {
            // Clearing has no adapter changes here; it only reports the "no ranking" text.
            String infoText = bundle.getString(RB_KEY+"noRanking.txt");
            eventInfo.put("infoText",infoText);
        }
        else if (remoteAction.equalsIgnoreCase("POPULATEBASEDON"))
        {
        	String remoteDataItemID = getRemoteDataItemId();

        	// get the list of measures to populate Based on measure
        	String[][] measures = ((OLAPRankingSelectorInterface)adapter).getLocalizedBasedOnMeasures(remoteDataItemID);
        	
        	// get measureID of the Based On Measure
        	String selectedBasedOnMeasureId = ((OLAPRankingSelectorInterface)adapter).getSelectedBasedOnMeasureId(remoteDataItemID);
        	
        	// get where clause of all the measures
        	String[][] measuresWhereClauses = ((OLAPRankingSelectorInterface)adapter).getMeasuresWhereClauses(remoteDataItemID);
        	
            eventInfo.put("measures",measures);
            eventInfo.put("selectedBasedOnMeasureId",selectedBasedOnMeasureId);
            eventInfo.put("measuresWhereClauses",measuresWhereClauses);

        }
        else if (remoteAction.equalsIgnoreCase("UPDATEBASEDON"))
        {
        	
        	String[][] measures;
        	String   selectedBasedOnMeasureId;
        	String[][] measuresWhereClauses;
        	String localizedBasedOnMeasure;
        	String infoText;
        	
            // get the data item id of the row or column header
            String remoteDataItemID = getRemoteDataItemId();
            
            // get the where clauses
            String[] remoteWhereClauses = getRemoteWhereClause().split("\t");
            String[] remoteWhereValues = getRemoteWhereValue().split("\t");
            
            // get the measure id of the clicked measure based on
            String remoteBasedOnMeasureID = getRemoteBasedOn();
            
            // update the whereclause and values for all the measures
            ((OLAPRankingSelectorInterface)adapter).updateWhereClause(remoteDataItemID, remoteBasedOnMeasureID, remoteWhereClauses, remoteWhereValues);

            // generate the data
            // get the list of measures to populate Based on measure
        	measures = ((OLAPRankingSelectorInterface)adapter).getLocalizedBasedOnMeasures(remoteDataItemID);
        	
            // get measureID of the Based On Measure
        	selectedBasedOnMeasureId = ((OLAPRankingSelectorInterface)adapter).getSelectedBasedOnMeasureId(remoteDataItemID);
        	
        	// get where clause of all the measures
        	measuresWhereClauses = ((OLAPRankingSelectorInterface)adapter).getMeasuresWhereClauses(remoteDataItemID);
        	
            eventInfo.put("measures",measures);
            eventInfo.put("selectedBasedOnMeasureId",selectedBasedOnMeasureId);
            eventInfo.put("measuresWhereClauses",measuresWhereClauses);
            
            localizedBasedOnMeasure = null;
            // Example: measures {{"M1","Sales"}} with a selected id of "M1" gives "Sales". No
            // match leaves null as the measure shown in the info text.
            for (int i = 0; i < measures.length; i++)
            {
            	if ( measures[i][0].equals(selectedBasedOnMeasureId))
            	{
            		localizedBasedOnMeasure = measures[i][1];
            		break;
            	}
            }

            // set the info text
            infoText = getLocalizedinfoText(localizedBasedOnMeasure);
            eventInfo.put("infoText",infoText);
            // The button row id is echoed back so the caller can tell which row started the
            // update.
            eventInfo.put("remoteButtonRowId", getRemoteButtonRowId());
            
        }
        

        // Every response records the action it answered, whatever branch ran.
        this.eventInfo.put("remoteAction",remoteAction);
        
        super.process( o );

    }

    /**
     * Builds the status text from the remote order, value, type and ties, plus the given measure
     * label, using Util.localizeRankStatus.
     */
    private String getLocalizedinfoText(String basedOnMeasureLocale)
    {
        String infoText = null;
        
        String remoteRankOrder = getRemoteRankOrder();
        // "T" maps to the top label and any other value to the bottom label; a null order is
        // passed on as null.
        if (null != remoteRankOrder )
        {
            remoteRankOrder = remoteRankOrder.equalsIgnoreCase("T")?
                bundle.getString(RB_KEY+"topRadio.txt"):bundle.getString(RB_KEY+"bottomRadio.txt");
        }
        String remoteRankTypeString 	= bundle.getString(RB_KEY+"count.txt");
        // Relational queries always show the count label; only OLAP reads the remote rank type.
        if (getBusinessQuery(model).getInputStructure().isOLAP() )
        {
            // rank type: 1 = percent, 2 = sum, otherwise count
            switch (getRemoteRankType())
            {
                case 1:
                    remoteRankTypeString 	= bundle.getString(RB_KEY+"percent.txt");
                    break;
                case 2:
                    remoteRankTypeString 	= bundle.getString(RB_KEY+"sum.txt");
                    break;
                default:
                    break;
            }
        
        }
        infoText = Util.localizeRankStatus(remoteRankOrder,getRemoteRankValue(),remoteRankTypeString,getRemoteIncludeTies(),basedOnMeasureLocale);
 
        return infoText;
    }
    
    /**
     * Returns null for a model that does not provide a business query; callers such as show and
     * commit use the result without checking.
     */
    private BusinessQuery getBusinessQuery(Object model)
    {
        BusinessQuery bq = null;
        if (model instanceof BusinessQueryProviderInterface)
        {
            bq = ((BusinessQueryProviderInterface)model).getBusinessQuery();
        }
        return bq;
    }

    /**
     * Copies the form values into the adapter so the dialog shows what was entered. It does
     * nothing when no adapter has been set.
     */
    private void updateAdapter()
    {
        if (null != adapter )
        {

            // update adapter with the values from JSP, so we know what other values are filled in textfields
            //  when showing the dialog
            if (!isShowUpToDate )
            {
                // Top  - true, Bottom - false
                if (show.equalsIgnoreCase("T"))
                {
                    ((RankingSelectorInterface)adapter).topRanking(true);
                }
                else if (show.equalsIgnoreCase("B"))
                {
                    ((RankingSelectorInterface)adapter).topRanking(false);
                }
                
                

            }
            // The percent flag is taken from the field for the adapter's current direction, and
            // "1" enables it.
            if (((RankingSelectorInterface)adapter).topRanking())
            {
                ((RankingSelectorInterface)adapter).percentageRanking(topPercent.equalsIgnoreCase("1"));
            }
            if (! ((RankingSelectorInterface)adapter).topRanking())
            {
                ((RankingSelectorInterface)adapter).percentageRanking(bottomPercent.equalsIgnoreCase("1"));
            }
            
            // A count is copied only when it matches the current direction; for example, topN is
            // ignored while bottom ranking is selected.
            if ( !isTopNUpToDate )
            {
                if (((RankingSelectorInterface)adapter).topRanking())
                {
                    ((RankingSelectorInterface)adapter).rankingCount(topN);
                }
                
            }
            if ( !isBottomNUpToDate )
            {
                if (!((RankingSelectorInterface)adapter).topRanking()) 
                {
                    ((RankingSelectorInterface)adapter).rankingCount(bottomN);
                }
            }
            BusinessQuery bq = getBusinessQuery( model );
            // The based-on value names a column for relational queries and a measure for OLAP
            // queries.
            if (null != bq && !isBasedOnUpToDate )
            {
                if (!bq.getInputStructure().isOLAP())
                {
                    ((RelationalRankingSelectorInterface)adapter).rankingColumnName( basedOn );
                }
                else
                {
                    ((OLAPRankingSelectorInterface)adapter).rankingMeasureName( basedOn );
                }

            }
            
            // The level name is applied through the OLAP adapter interface.
            if ( !isOfUpToDate )
            {

                ((OLAPRankingSelectorInterface)adapter).rankingLevelName( of );
               
            }
        }
    }


    /**
     * Returns the where texts of the whereClause row whose first field matches dataItemID
     * (case-insensitive), without "." and blank fields, or null if none remain. Example:
     * "D1\tA=1\t.\t " for D1 gives ["A=1"].
     */
    private String[] getWheres(String dataItemID)
    {
        List vals;
        String[] wheres = null;
        String[] where=null;

        // With no whereClause values supplied, the result is null.
        if (whereClause != null)
        {
            for (int i=0; i < whereClause.length; i++)
            {
            	try{
            		where = URLDecoder.decode( whereClause[i], "UTF-8" ).split("\t");
            	}catch(UnsupportedEncodingException uee){}
            	// If no row matches, where is reset to null and no where clauses are returned.
            	// A decode failure leaves where null.
            	if(where[0].equalsIgnoreCase(dataItemID))
                {
                    break;
                }
                where = null;
            }
            // A row holding only the id field has no where texts.
            if (where != null && where.length > 1)
            {
                 vals = new Vector();
                for (int column=1; column < where.length; column++)
                {
                    if(!where[column].equalsIgnoreCase(".") && !where[column].trim().equalsIgnoreCase(""))
                    {
                        vals.add(where[column]);
                    }
                }
                // The kept texts are copied into an array in their row order.
                int nw = vals.size();
                if( nw > 0 )
                {
                    wheres = new String[nw];
                    Iterator iterator = vals.iterator();
                    int index = 0;
                    while( iterator.hasNext() )
                    {
                        String oneWhere = (String)iterator.next();
                        wheres[index] = oneWhere;
                        index++;
                    }
                }
            }
        }
        return wheres;
    }

    /**
     * Ranking is offered only for a provider model, and then only when the ranking Util reports
     * support for that provider.
     */
    public boolean isSupported( ActionSupportFilter actionFilter )
    {
        Object model = actionFilter.getAttribute( "model" );
        if( model instanceof BusinessQueryProviderInterface )
        {
            BusinessQueryProviderInterface bqProvider =
                (BusinessQueryProviderInterface)model;
            return com.ralnoro.dataselectors.ranking.Util.isRankSupported( bqProvider );
        }
        else
        {
            return false;
        }

    }

    /**
     * Every request setter sets isJSP, so a single one switches commit to the request-driven path.
     */
    public void setDataItem( String[] value )
    {
        isJSP = true;
        dataItem = value;
    }

    public String[] getDataItem(){return this.dataItem; }


    public void setRankProperties( String value )
    {
        isJSP = true;
        rankProperties = value;
    }
    public String getRankProperties(){return this.rankProperties; }


    public void setWhereClause( String[] value )
    {
        isJSP = true;
        whereClause = value;
    }
    public String[] getWhereClause(){return this.whereClause; }


    /**
     * This and the following string setters URL-decode with UTF-8; a decode failure keeps the old
     * value.
     */
    public void setRemoteRankOrder(String value)
    {
        isJSP = true;
        try{
            remoteRankOrder = URLDecoder.decode( value, "UTF-8" );
            }catch(UnsupportedEncodingException uee){}
    }
    public String getRemoteRankOrder() {return this.remoteRankOrder; }

    public void setRemoteRankValue(int value)
    {
        isJSP = true;
        remoteRankValue = value;
    }
    public int getRemoteRankValue() {return this.remoteRankValue; }

    public void setRemoteRankType(int value)
    {
        isJSP = true;
        remoteRankType = value;
    }
    public int getRemoteRankType() {return this.remoteRankType; }

    public void setRemoteIncludeTies(String value)
    {
        isJSP = true;
        try{
            remoteIncludeTies = URLDecoder.decode( value, "UTF-8" );
            }catch(UnsupportedEncodingException uee){}
    }
    public String getRemoteIncludeTies() {return this.remoteIncludeTies; }


    public void setRemoteBasedOn( String value )
    {
        isJSP = true;
        try{
            remoteBasedOn = URLDecoder.decode( value, "UTF-8" );
            }catch(UnsupportedEncodingException uee){}
    }
    public String getRemoteBasedOn() {return this.remoteBasedOn; }

    public void setRemoteBasedOnDesc( String value )
    {
        isJSP = true;
        try{
            remoteBasedOnDesc = URLDecoder.decode( value, "UTF-8" );
            }catch(UnsupportedEncodingException uee){}
    }
    public String getRemoteBasedOnDesc() {return this.remoteBasedOnDesc; }
    
    public void setRemoteAction( String value )
    {
        isJSP = true;
        try{
            // The action and data item id are trimmed so that surrounding spaces do not break the
            // case-insensitive comparisons in process.
            remoteAction = URLDecoder.decode( value, "UTF-8" ).trim();
            }catch(UnsupportedEncodingException uee){}
    }
    public String getRemoteAction() {return this.remoteAction; }
    
    
    public void setRemoteDataItemId( String value )
    {
        isJSP = true;
        try{
            remoteDataItemId = URLDecoder.decode( value, "UTF-8" ).trim();
            }catch(UnsupportedEncodingException uee){}

    }
    public String getRemoteDataItemId() {return this.remoteDataItemId; }
    
    
    public void setRemoteWhereClause( String value )
    {
        isJSP = true;
        try{
            remoteWhereClause = URLDecoder.decode( value, "UTF-8" );            
            }catch(UnsupportedEncodingException uee){}
    }
    public String getRemoteWhereClause() {return this.remoteWhereClause; }

    
    public void setRemoteButtonRowId( String value )
    {
        isJSP = true;
        try{
            remoteButtonRowId = URLDecoder.decode( value, "UTF-8" );            
            }catch(UnsupportedEncodingException uee){}
    }
    public String getRemoteButtonRowId() {return this.remoteButtonRowId; }

    
    public void setRemoteWhereValue( String value )
    {
        isJSP = true;
        try{
            remoteWhereValue = URLDecoder.decode( value, "UTF-8" );            
            }catch(UnsupportedEncodingException uee){}
    }
    public String getRemoteWhereValue() {return this.remoteWhereValue; }

}
