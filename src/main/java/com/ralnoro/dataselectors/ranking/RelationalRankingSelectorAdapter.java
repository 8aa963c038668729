/*
 * Supplies ranking choices for the column data items of a relational query. The constructor loads
 * the localized texts and makes sure a rank-status map exists. Binding a query through the base
 * dataModel method calls initDataItems, which records each column item's rank filter settings.
 * dataItemRankStatus reads its text either from the item's rank filter or from the stored status
 * map, depending on valuesFromDataModel.
 */
package com.ralnoro.dataselectors.ranking;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class RelationalRankingSelectorAdapter extends BaseRankingSelectorAdapter implements
		RelationalRankingSelectorInterface {

	private String rankingColumnName;
	private Map rankableColumnNames;
	private ResourceBundle bundle;
	private String RB_KEY = "RankingSelector.";

	public RelationalRankingSelectorAdapter() {
		Locale locale = Locale.getDefault();
		// The bundle is resolved once, with the default locale at construction time, so every
		// label this adapter returns uses that locale.
		bundle = ResourceBundle.getBundle("com.ralnoro.swing.visuals.dataselectors.ranking.Resources", locale);
		// create the rank statuses map if none is set yet
		Map rankStatuses = rankStatuses();
		// dataItemRankStatus reads this map directly when valuesFromDataModel is false, so it must
		// not be null.
		if (rankStatuses == null) {
			rankStatuses = new HashMap();
			rankStatuses(rankStatuses);
		}
	}

	public Map rankableColumnNames() {
		// Needs a bound data model. The result is computed once and cached. On InvalidIDException
		// it stays null and the lookup is retried on the next call; for OLAP input it stays null.
		// Only column items with expression type 2 that support STEP_RANK are kept, mapped label
		// to ID.
		if (rankableColumnNames == null && !dataModel.getInputStructure().isOLAP()) {
			try {
				rankableColumnNames = com.ralnoro.dataselectors.ranking.Util.getRankEnabledDataItemNames(
						Util.dataItemNames(dataModel, StructureOfDataItem.STRUCTURE_COLUMN, new Integer(
								2)).values(), dataModel);
			} catch (InvalidIDException iide) {
			}
		}
		return rankableColumnNames;
	}

	public void rankingColumnName(String name) {
		rankingColumnName = name;
	}

	public String rankingColumnName() {
		return rankingColumnName;
	}

	public Map rankTypes() {
		Map rankTypes = new HashMap();
		// Count (value 0) is the only rank type offered, which matches rankType(int) accepting
		// only 0 for relational data.
		rankTypes.put(bundle.getString(RB_KEY + "count.txt"), new Integer(
				0));
		return rankTypes;
	}

	public String dataItemRankStatus(String dataItemID) {
		String rankStatus = null;
		if (dataItemID != null) {
			if (this.valuesFromDataModel()) {
				// read the rank status from the data item's rank filter
				rankStatus = bundle.getString(RB_KEY + "noRanking.txt");
				Object filter = getRankFilter(dataItemID);
				if (filter instanceof DataItemRankFilter) {
					// An order of 0 gives the top label; any other order gives the bottom label.
					String rankOrder = ((DataItemRankFilter) filter).getRankOrder() == 0 ? bundle.getString(RB_KEY + "topRadio.txt") : bundle.getString(RB_KEY + "bottomRadio.txt");
					int rankValue = ((DataItemRankFilter) filter).getValue();
					boolean isIncludeTies = ((DataItemRankFilter) filter).isIncludeTies();
					rankStatus = com.ralnoro.swing.visuals.dataselectors.Util.localizeRankStatus(rankOrder, rankValue, bundle.getString(RB_KEY + "count.txt"), ((isIncludeTies) ? "1" : "0"), null);
				}

			} else {
				// get the ranking data stored in this class rather than the DataItem
				Map rankStatuses = rankStatuses();
				// Returns null when no status has been stored for this ID.
				rankStatus = (String) rankStatuses.get(dataItemID);
			}
		}
		return rankStatus;
	}
	
	protected void initDataItems() {
		Map map = null;
		try {
			map = Util.dataItemNames(dataModel(), StructureOfDataItem.STRUCTURE_COLUMN);				
		} catch (InvalidIDException iide) {
		}
		Map dataItems = new HashMap();
		Map attribs = null;
		String dataItemID = null;
		Integer rankOrder = null;
		Integer rankValue = null;
		Integer rankType = null;
		Boolean ties = null;
		String desc = null;
		// Each ID comes from the value view, and its label, stored as desc, comes from the key
		// view that is walked alongside it.
		Iterator iterator = map.values().iterator();
		Iterator it2 = map.keySet().iterator();
		while (iterator.hasNext()) {
			if (it2.hasNext()) {
				desc = (String)it2.next();
			} else {
				desc = null;
			}
			dataItemID = (String)iterator.next();
			attribs = new HashMap();
			rankOrder = null;
			rankValue = null;
			rankType = null;
			ties = null;
			Object lastStep = getRankFilter(dataItemID);
			// Items without a rank filter still get an entry, with the label and four null
			// attributes.
			if (lastStep instanceof DataItemRankFilter) {
				rankOrder = new Integer(((DataItemRankFilter)lastStep).getRankOrder());
				rankValue = new Integer(((DataItemRankFilter)lastStep).getValue());
				rankType = new Integer(((DataItemRankFilter)lastStep).getRankType());
				ties = new Boolean(((DataItemRankFilter)lastStep).isIncludeTies());
			}
			attribs.put("desc", desc);
			attribs.put("rankOrder", rankOrder);
			attribs.put("rankValue", rankValue);
			attribs.put("rankType", rankType);
			attribs.put("ties", ties);
			dataItems.put(dataItemID, attribs);
		}
		// Replaces the whole map each time a new query is bound.
		dataItems(dataItems);
	}
	
	public int countRankTypeValue() {
		return super.countRankTypeValue();
	}

	public void setIncludeTies(String isIncludeTies) {
		super.setIncludeTies(isIncludeTies);
	}
}
