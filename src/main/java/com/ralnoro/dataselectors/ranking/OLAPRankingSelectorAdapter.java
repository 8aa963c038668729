/*
 * Turns the rank-filter steps of an OLAP business query into maps and string tables that a ranking
 * selector reads and edits. initDataItems must run first: it gives each business-model measure a
 * generated adapter id in businessModelMeasuresMapping, then reads each data item's
 * DataItemRankFilter into a per-item attribute map stored through dataItems(). A rank filter whose
 * qualifiers add where clauses to its measure becomes a "filtered" measure with its own generated
 * id, kept under that item's "filteredBasedOnMeasures" key. Later calls resolve an adapter id
 * against both structures, and updateWhereClause edits them in place. Where-clause texts are
 * unique member names, resolved to data item ids through BusinessQueryToOLAPDataSetAdapter and to
 * labels through the cube's metadata.
 */
package com.ralnoro.dataselectors.ranking;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.util.Strings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class OLAPRankingSelectorAdapter extends BaseRankingSelectorAdapter implements
	OLAPRankingSelectorInterface {

    private String rankingMeasureName;
    private String rankingLevelName;
    /**
     * Built lazily by rankableMeasureNames() and reset to null by
     * initBusinessModelMeasuresMapping, so a rebuild picks up the new adapter ids.
     */
    private Map rankableMeasureNames;

    /**
     * Keyed by generated adapter measure id; each value is a map holding "MEASURE_ID" (the
     * business-model measure id) and "MEASURE_LABEL" (its description). Most lookups below iterate
     * it without a null check, so initDataItems must have filled it before they are called.
     */
    private Map businessModelMeasuresMapping;

    private Map rankableLevelNames;

    private ResourceBundle bundle;
    /**
     * Prefix joined to each resource key, so "count.txt" is looked up as
     * "RankingSelector.count.txt".
     */
    private String RB_KEY = "RankingSelector.";

    public OLAPRankingSelectorAdapter() {

	// Labels for rank types, top/bottom and the separator row all come from this bundle, loaded
	// once for the default locale.
	Locale locale = Locale.getDefault();

	bundle = ResourceBundle.getBundle(
		"com.ralnoro.swing.visuals.dataselectors.ranking.Resources",
		locale);

	// Makes sure the inherited status cache exists, because dataItemRankStatus reads it without a
	// null check whenever values do not come from the data model.
	Map rankStatuses = rankStatuses();
	if (rankStatuses == null) {
	    rankStatuses = new HashMap();
	    rankStatuses(rankStatuses);
	}

    }

    public String rankingMeasureName() {
	return rankingMeasureName;
    }

    public String rankingLevelName() {
	return rankingLevelName;
    }

    /**
     * Computed once, and only for OLAP input; if the name lookup throws InvalidIDException the
     * field stays null and the lookup is retried on the next call.
     */
    public Map rankableLevelNames() {

	// init rankableLevelNames
	if (rankableLevelNames == null && dataModel.getInputStructure().isOLAP()) {

	    try {
		rankableLevelNames = Util.OLAPDataItemNames(dataModel,
			DataItemActionType.STEP_RANK);
	    } catch (InvalidIDException iide) {
	    }

	}

	return rankableLevelNames;

    }

    /**
     * Built lazily for OLAP input. It maps each measure label to the adapter id that
     * businessModelMeasuresMapping holds for the measure.
     */
    public Map rankableMeasureNames() {

	// init rankableMeasureNames
	if (rankableMeasureNames == null && dataModel.getInputStructure().isOLAP()) {

	    rankableMeasureNames = new HashMap();

	    Map virginMeasures = null;

	    try {
		virginMeasures = Util.businessModeldataItemNames(
			dataModel.getBusinessModel(),
			StructureOfDataItem.STRUCTURE_MEASURE);
	    } catch (InvalidIDException iide) {
	    }

	    if (virginMeasures != null) {

		// Each label is mapped to the adapter id whose MEASURE_ID equals the measure's
		// business-model id; this needs businessModelMeasuresMapping to be built already, and a
		// label with no match is stored with a null id.
		Iterator iterator = virginMeasures.keySet().iterator();

		String measureDesc = null;
		String newId = null;
		while (iterator.hasNext()) {
		    measureDesc = (String) iterator.next();

		    // adapter assigned measure id
		    newId = getAdapterAssignedMeasureId((String) virginMeasures
			    .get(measureDesc));

		    rankableMeasureNames.put(measureDesc, newId);
		}
	    }

	}

	return rankableMeasureNames;

    }

    public void rankingMeasureName(String measureName) {
	rankingMeasureName = measureName;
    }

    public void rankingLevelName(String levelName) {
	rankingLevelName = levelName;
    }

    /**
     * The numbers 0, 1 and 2 match the rank-type cases that dataItemRankStatus switches on; a
     * fresh map is built on each call, keyed by localized label.
     */
    public Map rankTypes() {
	Map rankTypes = new HashMap();

	rankTypes.put(bundle.getString(RB_KEY + "count.txt"), new Integer(0));

	rankTypes
		.put(bundle.getString(RB_KEY + "percent.txt"), new Integer(1));
	rankTypes.put(bundle.getString(RB_KEY + "sum.txt"), new Integer(2));

	return rankTypes;
    }

    /**
     * Returns null for a null id. With values from the data model, the result starts as the
     * localized "no ranking" text and is replaced by a full description only when the item's last
     * step is a rank filter whose first qualifier is a data item with a readable id; otherwise it
     * is read from the cached rankStatuses map.
     */
    public String dataItemRankStatus(String dataItemID) {

	String rankStatus = null;

	if (dataItemID != null) {

	    if (valuesFromDataModel()) {

		rankStatus = bundle.getString(RB_KEY + "noRanking.txt");

		Object filter = getRankFilter(dataItemID);

		if (filter instanceof DataItemRankFilter) {

		    // Qualifier 0 is the measure data item ranked by; qualifiers 1..n are StringExpression
		    // where clauses.
		    List byRankNames = ((DataItemRankFilter) filter).getRankQualifiers();

		    if (byRankNames != null) {

			DataItem basedOnMeasureDataItem = (DataItem) byRankNames
				.get(0);

			if (basedOnMeasureDataItem != null) {

			    String basedOnMeasureDataItemID = null;

			    try {
				basedOnMeasureDataItemID = basedOnMeasureDataItem.getID();
			    } catch (InvalidIDException iide) {
			    }

			    if (basedOnMeasureDataItemID != null) {
				// The label is found by matching MEASURE_ID in businessModelMeasuresMapping, so it
				// is null if the measure is absent from that mapping.
				String localizedBasedOnMeasureDesc = getMeasureLabel(basedOnMeasureDataItemID);

				// At most five where clauses are shown: with eight qualifiers, 8 - 1 = 7 is capped
				// to 5, so qualifiers 1..5 are used and the rest are dropped from the text.
				int nWhereClauses = byRankNames.size() - 1 > 5 ? 5
					: byRankNames.size() - 1;

				if (nWhereClauses > 0) {

				    String[] whereClauses = new String[nWhereClauses];

				    for (int i = 0; i < nWhereClauses; i++) {
					try {
					    whereClauses[i] = ((StringExpression) byRankNames
						    .get(i + 1)).getText();
					} catch (MetadataException me) {
					}
				    }

				    // These labels are only index strings and serve only to size the next loop.
				    String[] dataItemsLabels = new String[whereClauses.length];
				    for (int k = 0; k < whereClauses.length; k++) {
					dataItemsLabels[k] = new Integer(k)
						.toString();
				    }

				    String[] localizedWhereClauses = null;

				    if (dataItemsLabels != null) {

					localizedWhereClauses = new String[nWhereClauses];

					for (int i = 0; i < dataItemsLabels.length; i++) {
					    localizedWhereClauses[i] = getWhereValue(whereClauses[i]);
					}
				    }

				    // The measure label is rewritten to include the member labels of its where
				    // clauses; with no clauses the plain label is kept.
				    localizedBasedOnMeasureDesc = com.ralnoro.swing.visuals.dataselectors.Util.localizeBasedOnMeasureDesc(
					    localizedBasedOnMeasureDesc,
					    localizedWhereClauses);
				}

				// Rank order 0 means top; any other value means bottom.
				String rankOrder = ((DataItemRankFilter) filter)
					.getRankOrder() == 0 ? bundle
					.getString(RB_KEY + "topRadio.txt")
					: bundle
						.getString(RB_KEY
							+ "bottomRadio.txt");

				String rankType = null;
				boolean isIncludeTies = ((DataItemRankFilter) filter)
					.isIncludeTies();
				// "2" marks that ties do not apply; only the count type (0) sets "1" or "0" from
				// isIncludeTies. A rank type outside 0..2 leaves rankType null.
				String useTies = "2";
				switch (((DataItemRankFilter) filter).getRankType()) {
				case 0:
				    rankType = bundle.getString(RB_KEY
					    + "count.txt");
				    useTies = isIncludeTies ? "1" : "0";
				    break;

				case 1:
				    rankType = bundle.getString(RB_KEY
					    + "percent.txt");
				    break;

				case 2:
				    rankType = bundle.getString(RB_KEY
					    + "sum.txt");
				    break;

				}

				int rankValue = ((DataItemRankFilter) filter)
					.getValue();

				rankStatus = com.ralnoro.swing.visuals.dataselectors.Util.localizeRankStatus(
					rankOrder, rankValue, rankType,
					useTies, localizedBasedOnMeasureDesc);

			    }

			}

		    }

		}

	    } else {
		Map rankStatuses = rankStatuses();
		rankStatus = (String) rankStatuses.get(dataItemID);

	    }

	}

	return rankStatus;
    }

    /**
     * Linear scan over the mapping, comparing MEASURE_ID with the given business-model id; returns
     * the first matching label, or null if none matches.
     */
    private String getMeasureLabel(String measureBMID) {

	String label = null;

	if (measureBMID != null) {

	    Iterator keys = businessModelMeasuresMapping.keySet().iterator();
	    Map attrs = null;
	    while (keys.hasNext()) {
		attrs = (Map) businessModelMeasuresMapping.get(keys.next());
		if (((String) attrs.get("MEASURE_ID")).equals(measureBMID)) {
		    label = (String) attrs.get("MEASURE_LABEL");
		    break;
		}
	    }
	}

	return label;
    }

    /**
     * Rebuilds the whole per-item state: first the measure mapping with fresh adapter ids, then
     * one attribute map per OLAP data item holding desc, rankOrder, rankValue, rankType, ties,
     * selectedBasedOnMeasureId and, for rank filters, filteredBasedOnMeasures.
     */
    protected void initDataItems() {

	initBusinessModelMeasuresMapping();

	Map map = null;

	try {
	    map = Util.OLAPDataItemNames(dataModel());
	} catch (InvalidIDException iide) {
	}

	Map dataItems = new HashMap();

	Map filteredBasedOnMeasures = null;
	Map attribs = null;
	String dataItemID = null;

	Object lastStep = null;

	// The values and keySet iterators of the same unchanged HashMap run in the same order, so each
	// data item id is paired with its own description.
	Iterator it = map.values().iterator();
	Iterator it2 = map.keySet().iterator();

	Integer rankOrder = null;
	Integer rankValue = null;
	Integer rankType = null;
	Boolean ties = null;

	List qualifiers = null;

	String desc = null;

	String adapterAssignedBasedOnMeasureId = null;

	while (it.hasNext()) {

	    adapterAssignedBasedOnMeasureId = null;
	    filteredBasedOnMeasures = null;

	    if (it2.hasNext()) {

		desc = (String) it2.next();
	    } else {

		desc = null;
	    }

	    dataItemID = (String) it.next();

	    attribs = new HashMap();

	    // getRankFilter gives the item's last step; only a DataItemRankFilter fills in the rank
	    // attributes below.
	    lastStep = getRankFilter(dataItemID);

	    if (lastStep instanceof DataItemRankFilter) {

		rankOrder = new Integer(
			((DataItemRankFilter) lastStep).getRankOrder());
		rankValue = new Integer(
			((DataItemRankFilter) lastStep).getValue());
		rankType = new Integer(
			((DataItemRankFilter) lastStep).getRankType());
		ties = new Boolean(((DataItemRankFilter) lastStep)
			.isIncludeTies());

		// Any rank filter gets a filteredBasedOnMeasures map, but it stays empty unless the filter
		// has where-clause qualifiers.
		filteredBasedOnMeasures = new HashMap();

		qualifiers = ((DataItemRankFilter) lastStep).getRankQualifiers();

		// More than one qualifier means the measure is filtered by where clauses. Such a measure
		// gets a new adapter id of its own rather than the plain measure's id, so a selector can
		// list it separately from the unfiltered measure.
		if (qualifiers != null && qualifiers.size() > 1) {
		    // filtered measure

		    String[] byRankNames = transformQaulifiersListToArray(qualifiers);

		    // Values are looked up for qualifiers 1..n only; index 0 is the measure id, so for
		    // qualifiers {measure, clauseA, clauseB} whereValues has two entries.
		    String[] whereValues = new String[byRankNames.length - 1];
		    for (int a = 0; a < whereValues.length; a++) {
			whereValues[a] = getWhereValue(byRankNames[a + 1]);
		    }

		    adapterAssignedBasedOnMeasureId = new Long(com.ralnoro.util.Util
			    .getNumber()).toString();

		    addFilteredBasedOnMeasure(filteredBasedOnMeasures,
			    byRankNames, whereValues,
			    adapterAssignedBasedOnMeasureId);

		} else if (qualifiers != null) {

		    DataItem basedOnMeasureDataItem = (DataItem) qualifiers
			    .get(0);

		    if (basedOnMeasureDataItem != null) {
			String basedOnMeasureDataItemID = null;
			try {
			    basedOnMeasureDataItemID = basedOnMeasureDataItem
				    .getID();
			} catch (InvalidIDException iide) {
			}

			if (basedOnMeasureDataItemID != null) {
			    adapterAssignedBasedOnMeasureId = getAdapterAssignedMeasureId(basedOnMeasureDataItemID);

			}

		    }

		}

	    }

	    attribs.put("desc", desc);

	    attribs.put("rankOrder", rankOrder);
	    attribs.put("rankValue", rankValue);
	    attribs.put("rankType", rankType);
	    attribs.put("ties", ties);

	    if (filteredBasedOnMeasures != null) {
		attribs.put("filteredBasedOnMeasures", filteredBasedOnMeasures);
	    }

	    attribs.put("selectedBasedOnMeasureId",
		    adapterAssignedBasedOnMeasureId);

	    dataItems.put(dataItemID, attribs);

	}

	// Hands the finished per-item map to the base class, where the other methods read it back
	// through dataItems().
	dataItems(dataItems);

    }

    /**
     * Index 0 holds the measure's id, or null if getID throws; indexes 1..n hold the text of each
     * StringExpression qualifier. Returns null when the list is null or its first element is null.
     */
    private String[] transformQaulifiersListToArray(List qualifiers) {
	String[] byRankNames = null;

	if (qualifiers != null) {

	    DataItem basedOnMeasureDataItem = (DataItem) qualifiers.get(0);
	    if (basedOnMeasureDataItem != null) {

		byRankNames = new String[qualifiers.size()];

		String basedOnMeasureDataItemID = null;
		try {
		    basedOnMeasureDataItemID = basedOnMeasureDataItem.getID();
		} catch (InvalidIDException iide) {
		}

		byRankNames[0] = basedOnMeasureDataItemID;

		int nQualifiers = qualifiers.size();

		if (nQualifiers > 1) {

		    for (int i = 1; i < nQualifiers; i++) {
			try {
			    byRankNames[i] = ((StringExpression) qualifiers
				    .get(i)).getText();
			} catch (MetadataException me) {
			}
		    }
		}
	    }
	}
	return byRankNames;
    }

    /**
     * Each call discards earlier adapter ids, so ids handed out before a rebuild no longer resolve
     * against this mapping.
     */
    private void initBusinessModelMeasuresMapping() {

	businessModelMeasuresMapping = new HashMap();
	rankableMeasureNames = null;

	Map virginMeasures = null;

	try {
	    virginMeasures = Util.businessModeldataItemNames(
		    dataModel.getBusinessModel(),
		    StructureOfDataItem.STRUCTURE_MEASURE);
	} catch (InvalidIDException iide) {
	}

	if (virginMeasures != null) {

	    Iterator iterator = virginMeasures.keySet().iterator();

	    String measureDesc = null;

	    Map measureAttrs = null;
	    while (iterator.hasNext()) {
		measureDesc = (String) iterator.next();

		measureAttrs = new HashMap();

		measureAttrs.put("MEASURE_ID", virginMeasures.get(measureDesc));
		measureAttrs.put("MEASURE_LABEL", measureDesc);

		// keyed by adapter assigned measure id
		businessModelMeasuresMapping.put(new Long(com.ralnoro.util.Util.getNumber())
			.toString(), measureAttrs);
	    }
	}

    }

    /**
     * Reverse lookup from a business-model measure id to the adapter id; returns null when the
     * argument is null or no entry matches.
     */
    private String getAdapterAssignedMeasureId(
	    String businessModelMeasureUniqueName) {

	String adapterAssignedBasedOnMeasureId = null;

	if (businessModelMeasureUniqueName != null) {

	    Iterator iterator = businessModelMeasuresMapping.keySet()
		    .iterator();
	    String currAdapterAssignedMeasureId = null;
	    String measureID = null;
	    while (iterator.hasNext()) {
		currAdapterAssignedMeasureId = (String) iterator.next();

		measureID = (String) ((Map) businessModelMeasuresMapping
			.get(currAdapterAssignedMeasureId)).get("MEASURE_ID");
		if (measureID.equals(businessModelMeasureUniqueName)) {

		    // matches
		    adapterAssignedBasedOnMeasureId = currAdapterAssignedMeasureId;
		    break;
		}
	    }
	}

	return adapterAssignedBasedOnMeasureId;
    }

    /**
     * Adds one entry under adapterAssignedBasedOnMeasureId: the measure's business-model id from
     * qualifiers[0] and a WHERE_CLAUSES map. Nothing is added unless every argument is non-null
     * and there is at least one where clause.
     */
    private void addFilteredBasedOnMeasure(Map filteredBasedOnMeasures,
	    String[] qualifiers, String[] whereValues,
	    String adapterAssignedBasedOnMeasureId) {

	if (filteredBasedOnMeasures != null && qualifiers != null
		&& whereValues != null
		&& adapterAssignedBasedOnMeasureId != null
		&& qualifiers.length > 1) {

	    Map filteredBasedOnMeasure = new HashMap();
	    filteredBasedOnMeasures.put(adapterAssignedBasedOnMeasureId,
		    filteredBasedOnMeasure);

	    filteredBasedOnMeasure.put(
		    "BUSINESS_MODEL_MEASURE_UNIQUE_NAME", qualifiers[0]);

	    Map whereClauses = new HashMap();
	    filteredBasedOnMeasure.put("WHERE_CLAUSES", whereClauses);

	    // whereValues is indexed by clause, not by qualifier: whereValues[d] belongs to
	    // qualifiers[d + 1], so it needs at least qualifiers.length - 1 entries.
	    String[] wheres = new String[qualifiers.length - 1];

	    for (int i = 1; i < qualifiers.length; i++) {
		wheres[i - 1] = qualifiers[i];
	    }

	    String[] dataItemsLabels = new String[wheres.length];
	    for (int k = 0; k < wheres.length; k++) {
		// Clauses are keyed by the id of the data item their member belongs to; two clauses
		// resolving to the same id keep only the later one, and an unresolved clause is stored
		// under a null key.
		dataItemsLabels[k] = getDataItemID(wheres[k]);
	    }

	    if (dataItemsLabels != null) {

		int nDataItemsLabels = dataItemsLabels.length;

		Map newMap = null;

		for (int d = 0; d < nDataItemsLabels; d++) {
		    newMap = new HashMap();
		    whereClauses.put(dataItemsLabels[d], newMap);

		    newMap.put("WHERE_CLAUSE", wheres[d]);
		    newMap.put("WHERE_VALUE", whereValues[d]);

		}
	    }

	}

    }

    /**
     * Gets the ID of the measure a data item is ranked by.
     * 
     * @param dataItemID
     *                dataItem ID.
     * @return the measure data item ID.
     */
    public String measureDataItemID(String dataItemID) {

	String measureDataItemID = null;

	Object filter = getRankFilter(dataItemID);

	if (filter instanceof DataItemRankFilter) {

	    List qualifiers = ((DataItemRankFilter) filter).getRankQualifiers();

	    if (qualifiers != null) {

		DataItem basedOnMeasureDataItem = (DataItem) qualifiers.get(0);

		if (basedOnMeasureDataItem != null) {

		    try {
			measureDataItemID = basedOnMeasureDataItem.getID();
		    } catch (InvalidIDException iide) {
		    }
		}

	    }

	}
	return measureDataItemID;

    }

    /**
     * Gets where clauses for the data items rank.
     * 
     * @param dataItemID
     *                dataItem ID.
     * @return where clauses.
     */
    public String[] whereClauses(String dataItemID) {

	String[] whereClauses = null;

	Object filter = getRankFilter(dataItemID);

	List rankNames = null;

	if (filter instanceof DataItemRankFilter) {

	    rankNames = ((DataItemRankFilter) filter).getRankQualifiers();
	}

	if (rankNames != null) {

	    int nRankNames = rankNames.size();

	    if (nRankNames > 1) {

		int nw = nRankNames - 1;

		whereClauses = new String[nw];

		String whereClause = null;

		String id = null;

		String token = null;

		for (int a = 1; a < nRankNames; a++) {

		    whereClause = null;

		    id = null;

		    try {
			whereClause = ((StringExpression) rankNames.get(a))
				.getText();
		    } catch (MetadataException me) {
		    }

		    if (whereClause != null) {

			id = getDataItemID(whereClause);

			token = "";

			if (id != null) {

			    token = new StringBuffer().append(id).append("\t")
				    .append(whereClause).append("\t").append(
					    getWhereValue(whereClause))
				    .toString();

			}
			whereClauses[a - 1] = token;
		    }
		}
	    }

	}

	if (whereClauses == null) {
	    whereClauses = new String[0];
	}
	return whereClauses;
    }

    /**
     * Resolves a unique member name to the id of the OLAP data item it belongs to. When the
     * current model is not a BusinessQueryToOLAPDataSetAdapter, a new one is wrapped around the
     * business query just for this lookup; any OLAP or id error yields null.
     */
    private String getDataItemID(String whereClause) {

	String id = null;

	DataItem dataItem = null;

	BusinessQuery bq = dataModel();

	Object model = getModel();

	if (model != null) {
	    if (!(model instanceof BusinessQueryToOLAPDataSetAdapter)) {
		// shouldn't happen, but ok

		model = new BusinessQueryToOLAPDataSetAdapter(bq);

	    }
	} else {
	    model = new BusinessQueryToOLAPDataSetAdapter(bq);

	}

	if (model != null) {
	    try {
		dataItem = BusinessQueryToOLAPDataSetAdapter.findDataItem(bq,
			((BusinessQueryToOLAPDataSetAdapter) model),
			whereClause, 2);
	    } catch (OLAPException oe) {
	    }

	}

	if (dataItem != null) {
	    try {
		id = dataItem.getID();
	    } catch (InvalidIDException iide) {
	    }
	}

	return id;

    }

    /**
     * Asks the cube's metadata for one member whose unique name equals the clause and returns its
     * label. Any failure along the way leaves value null and falls through to the text-based
     * fallback.
     */
    private String getWhereValue(String whereClause) {

	String value = null;

	if (whereClause != null) {

	    Object model = getModel();
	    if (model instanceof OLAPDataSetInterface) {

		MetadataInterface mi = null;
		try {
		    mi = ((OLAPDataSetInterface) model).getDatabaseMetadata();
		} catch (OLAPException oe) {
		}

		if (mi != null) {
		    String cubeName = null;
		    try {
			cubeName = ((OLAPDataSetInterface) model).getCubeName();
		    } catch (OLAPException oe) {
		    }

		    if (cubeName != null) {
			Filter filter = new Filter();
			filter.setCubeName(cubeName);
			filter.setUniqueMemberName(whereClause);
			MemberInterface[] mia = null;
			try {
			    mia = mi.getMembers(filter, 0, 1);
			} catch (OLAPException oe) {
			}

			if (mia != null && mia.length > 0) {
			    MemberInterface member = mia[0];
			    if (member != null) {
				try {
				    value = member.getLabel();
				} catch (OLAPException oe) {
				}
			    }
			}
		    }
		}
	    }

	    if (value == null) {

		// fall back to the last segment of the unique member name

		String[] splitted = null;

		String separator = "].[";
		String prefix = "[";
		String suffix = "]";

		splitted = Strings.split(whereClause, prefix, separator,
			suffix);

		// For a name such as "[Geography].[Europe].[France]" the last segment, "France", is used
		// as the label.
		value = splitted[splitted.length - 1];
	    }

	}

	return value;

    }

    public int countRankTypeValue() {
	return super.countRankTypeValue();
    }

    public void setIncludeTies(String isIncludeTies) {
	super.setIncludeTies(isIncludeTies);
    }

    /**
     * Plain measure ids resolve through businessModelMeasuresMapping; any other id is searched for
     * in every data item's filteredBasedOnMeasures, and the first match gives the business-model
     * id it filters. An unknown id gives null.
     */
    public String getMeasureUniqueName(String adapterAssignedId) {

	String measureUniqueName = null;

	if (adapterAssignedId != null) {

	    if (businessModelMeasuresMapping
		    .containsKey(adapterAssignedId)) {
		measureUniqueName = (String) ((Map) businessModelMeasuresMapping
			.get(adapterAssignedId)).get("MEASURE_ID");
	    } else {

		// its filtered measure

		Map dataItems = dataItems();
		Iterator keys = dataItems.keySet().iterator();

		Map filteredBasedOnMeasures = null;

		Map filteredBasedOnMeasure = null;

		Map attribs = null;

		while (keys.hasNext()) {

		    attribs = (Map) dataItems.get(keys.next());

		    if (attribs.containsKey("filteredBasedOnMeasures")) {

			filteredBasedOnMeasures = (Map) attribs
				.get("filteredBasedOnMeasures");
			if (filteredBasedOnMeasures
				.containsKey(adapterAssignedId)) {
			    filteredBasedOnMeasure = (Map) filteredBasedOnMeasures
				    .get(adapterAssignedId);
			    measureUniqueName = (String) filteredBasedOnMeasure
				    .get("BUSINESS_MODEL_MEASURE_UNIQUE_NAME");

			    break;
			}
		    }

		}
	    }

	}

	return measureUniqueName;

    }

    /**
     * Each row is {adapter id, display text, measure label}. Filtered measures come first, then a
     * separator row, then every plain measure. With 2 filtered and 3 plain measures there are 2 +
     * 3 + 1 = 6 rows, and the separator is row 2.
     */
    public String[][] getLocalizedBasedOnMeasures(String dataItemId) {

	String[][] localizedBasedOnMeasures = null;

	if (dataItemId != null) {

	    Map filteredBasedOnMeasures = null;

	    Map dataItems = dataItems();

	    if (dataItems.containsKey(dataItemId)) {

		Map attribs = (Map) dataItems.get(dataItemId);

		if (attribs.containsKey("filteredBasedOnMeasures")) {
		    filteredBasedOnMeasures = (Map) attribs
			    .get("filteredBasedOnMeasures");
		}
	    }

	    int nFilteredBasedOnMeasures = 0;
	    if (filteredBasedOnMeasures != null) {
		nFilteredBasedOnMeasures = filteredBasedOnMeasures.size();
	    }

	    // Plain measures are counted for every item, so the table is null only when there are no
	    // measures and no filtered measures.
	    int nBusinessModelMeasures = businessModelMeasuresMapping.size();

	    int nBasedOnMeasures = nBusinessModelMeasures;

	    if (nFilteredBasedOnMeasures > 0) {
		nBasedOnMeasures = nBasedOnMeasures + nFilteredBasedOnMeasures
			+ 1;
	    }

	    if (nBasedOnMeasures > 0) {

		localizedBasedOnMeasures = new String[nBasedOnMeasures][3];

		int row = 0;
		Iterator adapterIds = null;
		if (nFilteredBasedOnMeasures > 0) {

		    adapterIds = filteredBasedOnMeasures.keySet().iterator();

		    Iterator basedOnMeasures = filteredBasedOnMeasures.values()
			    .iterator();
		    Map basedOnMeasure = null;

		    Map whereClausesMap = null;
		    int nWhereClauses;
		    String[] localizedWhereClauses = null;

		    String measureOriginalUniqueName = null;

		    Iterator whereClauses = null;

		    String measureLabel = null;

		    for (int i = 0; i < nFilteredBasedOnMeasures; i++) {

			localizedBasedOnMeasures[row][0] = (String) adapterIds
				.next();

			basedOnMeasure = (Map) basedOnMeasures.next();

			whereClausesMap = (Map) basedOnMeasure.get("WHERE_CLAUSES");

			nWhereClauses = whereClausesMap.size();

			// As in dataItemRankStatus, at most five where-clause values go into the display text.
			nWhereClauses = nWhereClauses > 5 ? 5 : nWhereClauses;

			localizedWhereClauses = new String[nWhereClauses];
			whereClauses = whereClausesMap.values().iterator();

			for (int a = 0; a < nWhereClauses; a++) {
			    localizedWhereClauses[a] = (String) ((Map) whereClauses
				    .next()).get("WHERE_VALUE");
			}

			measureOriginalUniqueName = (String) basedOnMeasure
				.get("BUSINESS_MODEL_MEASURE_UNIQUE_NAME");

			// WHERE_CLAUSES is a HashMap, so the order of values in the text follows its iteration
			// order, not the order the clauses were given.
			measureLabel = getMeasureLabel(measureOriginalUniqueName);

			localizedBasedOnMeasures[row][1] = com.ralnoro.swing.visuals.dataselectors.Util.localizeBasedOnMeasureDesc(
				measureLabel, localizedWhereClauses);

			localizedBasedOnMeasures[row][2] = measureLabel;

			row++;
		    }
		    // Marked with the same text in columns 0 and 2 so it can be told apart from real
		    // measure rows.
		    localizedBasedOnMeasures[row][0] = "SEPARATOR";
		    localizedBasedOnMeasures[row][1] = bundle
			    .getString(RB_KEY + "separationLine.txt");
		    localizedBasedOnMeasures[row][2] = "SEPARATOR";
		    row++;

		}

		adapterIds = businessModelMeasuresMapping.keySet().iterator();

		String adapterAssignedMeasureID = null;

		String measureLabel = null;

		for (int i = 0; i < nBusinessModelMeasures; i++) {
		    adapterAssignedMeasureID = (String) adapterIds.next();
		    localizedBasedOnMeasures[row][0] = adapterAssignedMeasureID;

		    measureLabel = (String) ((Map) businessModelMeasuresMapping
			    .get(adapterAssignedMeasureID)).get("MEASURE_LABEL");

		    localizedBasedOnMeasures[row][1] = measureLabel;

		    localizedBasedOnMeasures[row][2] = measureLabel;

		    row++;
		}

		return localizedBasedOnMeasures;

	    }

	}

	return localizedBasedOnMeasures;
    }

    public String getSelectedBasedOnMeasureId(String dataItemId) {

	String selectedBasedOnMeasureId = null;

	if (dataItemId != null) {

	    Map dataItems = dataItems();

	    if (dataItems.containsKey(dataItemId)) {

		selectedBasedOnMeasureId = (String) ((Map) dataItems
			.get(dataItemId)).get("selectedBasedOnMeasureId");
	    }
	}

	return selectedBasedOnMeasureId;
    }

    /**
     * Only records the selected id for a known data item; the id itself is not checked against
     * either measure structure.
     */
    public void setBasedOnMeasureId(String basedOnMeasureId, String dataItemId) {

	if (basedOnMeasureId != null && dataItemId != null) {

	    Map dataItems = dataItems();

	    if (dataItems.containsKey(dataItemId)) {

		((Map) dataItems.get(dataItemId)).put(
			"selectedBasedOnMeasureId", basedOnMeasureId);
	    }
	}

    }

    /**
     * Edits the filtered measures of one data item. basedOnMeasureId is either an existing
     * filtered id or a plain adapter id. An empty first where clause means "remove filter";
     * whereValue must have an entry for each whereClause.
     */
    public void updateWhereClause(String dataItemId, String basedOnMeasureId,
	    String[] whereClause, String[] whereValue) {

	if (dataItemId != null && basedOnMeasureId != null
		&& whereClause != null && whereValue != null) {

	    Map dataItems = dataItems();

	    if (dataItems.containsKey(dataItemId)) {

		Map attribs = (Map) dataItems.get(dataItemId);

		Map filteredBasedOnMeasures = (Map) attribs
			.get("filteredBasedOnMeasures");

		if (filteredBasedOnMeasures != null) {

		    if (filteredBasedOnMeasures.containsKey(basedOnMeasureId)) {

			if (whereClause.length > 0) {

			    // Removing a filtered measure moves the selection back to the plain measure with
			    // the same business-model id, then drops the entry; the whole key goes once no
			    // filtered measures are left, so callers can test for it with containsKey.
			    if (whereClause[0].equalsIgnoreCase("")) {

				// remove filter

				Map filteredBasedOnMeasure = (Map) filteredBasedOnMeasures
					.get(basedOnMeasureId);

				String verginMeasureName = (String) filteredBasedOnMeasure
					.get("BUSINESS_MODEL_MEASURE_UNIQUE_NAME");

				Iterator keys = businessModelMeasuresMapping
					.keySet().iterator();
				String key = null;
				while (keys.hasNext()) {
				    key = (String) keys.next();

				    if (((String) ((Map) businessModelMeasuresMapping
					    .get(key)).get("MEASURE_ID"))
					    .equals(verginMeasureName)) {
					attribs.put("selectedBasedOnMeasureId",
						key);

					break;
				    }
				}

				filteredBasedOnMeasures
					.remove(basedOnMeasureId);

				if (filteredBasedOnMeasures.size() == 0) {
				    attribs.remove("filteredBasedOnMeasures");
				}

				return;
			    }

			    // Editing an existing filtered measure keeps its adapter id and replaces its
			    // clauses wholesale rather than merging them.
			    Map filteredBasedOnMeasure = (Map) filteredBasedOnMeasures
				    .get(basedOnMeasureId);

			    Map whereClauses = new HashMap();
			    filteredBasedOnMeasure
				    .put("WHERE_CLAUSES", whereClauses);

			    String[] dataItemsLabels = new String[whereClause.length];
			    for (int k = 0; k < whereClause.length; k++) {
				dataItemsLabels[k] = getDataItemID(whereClause[k]);
			    }

			    if (dataItemsLabels != null) {

				Map newMap = null;

				for (int i = 0; i < dataItemsLabels.length; i++) {
				    newMap = new HashMap();
				    whereClauses.put(dataItemsLabels[i],
					    newMap);

				    newMap.put("WHERE_CLAUSE", whereClause[i]);
				    newMap.put("WHERE_VALUE", whereValue[i]);

				}
			    }

			    return;

			}

		    } else {

			// An id not found among the filtered measures must be a plain adapter id, since its
			// MEASURE_ID is read from businessModelMeasuresMapping to become qualifier 0.
			if (whereClause.length > 0
				&& !whereClause[0].equalsIgnoreCase("")) {

			    // new filter

			    String newId = new Long(com.ralnoro.util.Util.getNumber()).toString();

			    String[] qualifiers = new String[whereClause.length + 1];

			    qualifiers[0] = (String) ((Map) businessModelMeasuresMapping
				    .get(basedOnMeasureId)).get("MEASURE_ID");

			    for (int i = 0; i < whereClause.length; i++) {
				qualifiers[i + 1] = whereClause[i];
			    }

			    addFilteredBasedOnMeasure(filteredBasedOnMeasures,
				    qualifiers, whereValue, newId);

			    // The new filtered measure becomes the item's selection right away.
			    attribs.put("selectedBasedOnMeasureId", newId);

			    return;
			}
		    }

		} else {

		    // First filter for this item: the filteredBasedOnMeasures map is created and attached
		    // before the entry is added.
		    if (whereClause.length > 0
			    && !whereClause[0].equalsIgnoreCase("")) {

			// new filter

			filteredBasedOnMeasures = new HashMap();

			attribs.put("filteredBasedOnMeasures",
				filteredBasedOnMeasures);

			String newId = new Long(com.ralnoro.util.Util.getNumber()).toString();

			String[] qualifiers = new String[whereClause.length + 1];

			qualifiers[0] = (String) ((Map) businessModelMeasuresMapping
				.get(basedOnMeasureId)).get("MEASURE_ID");

			for (int i = 0; i < whereClause.length; i++) {
			    qualifiers[i + 1] = whereClause[i];
			}

			addFilteredBasedOnMeasure(filteredBasedOnMeasures,
				qualifiers, whereValue, newId);

			attribs.put("selectedBasedOnMeasureId", newId);

			return;
		    }
		}

	    }
	}

    }

    /**
     * Each row is {adapter id, clauses, member labels, data item ids}, with several values in a
     * cell joined by tabs. Filtered measures come first and there is no separator row, so 2
     * filtered and 3 plain measures give 5 rows.
     */
    public String[][] getMeasuresWhereClauses(String dataItemId) {

	String[][] measuresWhereClauses = null;

	if (dataItemId != null) {

	    Map filteredBasedOnMeasures = null;

	    Map dataItems = dataItems();

	    if (dataItems.containsKey(dataItemId)) {

		Map attribs = (Map) dataItems.get(dataItemId);

		if (attribs.containsKey("filteredBasedOnMeasures")) {
		    filteredBasedOnMeasures = (Map) attribs
			    .get("filteredBasedOnMeasures");
		}
	    }

	    int nFilteredBasedOnMeasures = 0;
	    if (filteredBasedOnMeasures != null) {
		nFilteredBasedOnMeasures = filteredBasedOnMeasures.size();
	    }

	    int nBusinessModelMeasures = businessModelMeasuresMapping.size();

	    int nBasedOnMeasures = nBusinessModelMeasures;

	    if (nFilteredBasedOnMeasures > 0) {
		nBasedOnMeasures = nBasedOnMeasures + nFilteredBasedOnMeasures;
	    }

	    if (nBasedOnMeasures > 0) {

		measuresWhereClauses = new String[nBasedOnMeasures][4];

		int row = 0;
		Iterator adapterIds = null;

		String adapterAssignedMeasureID = null;

		if (nFilteredBasedOnMeasures > 0) {

		    adapterIds = filteredBasedOnMeasures.keySet().iterator();

		    Iterator basedOnMeasures = filteredBasedOnMeasures.values()
			    .iterator();

		    Map basedOnMeasure = null;

		    Map whereClausesMap = null;
		    int nWhereClauses;

		    Iterator whereClauseIds = null;

		    String whereClause = null;
		    String whereValue = null;
		    String whereID = null;

		    String token = null;
		    Map whereClauseMap = null;

		    for (int i = 0; i < nFilteredBasedOnMeasures; i++) {

			adapterAssignedMeasureID = (String) adapterIds.next();
			measuresWhereClauses[row][0] = adapterAssignedMeasureID;

			basedOnMeasure = (Map) basedOnMeasures.next();

			whereClausesMap = (Map) basedOnMeasure.get("WHERE_CLAUSES");

			nWhereClauses = whereClausesMap.size();

			whereClauseIds = whereClausesMap.keySet().iterator();

			whereClause = null;
			whereValue = null;
			whereID = null;

			token = null;
			whereClauseMap = null;

			// All three columns walk the same keySet order, so the nth tab-separated part of each
			// cell belongs to the same clause; a filtered measure with clauses on two data items
			// gives "id1\tid2" in column 3.
			for (int a = 0; a < nWhereClauses; a++) {

			    token = (String) whereClauseIds.next();
			    if (whereID == null) {
				whereID = token;
			    } else {
				whereID = new StringBuffer().append(whereID)
					.append("\t").append(token).toString();
			    }

			    whereClauseMap = (Map) whereClausesMap.get(token);

			    token = (String) whereClauseMap
				    .get("WHERE_CLAUSE");
			    if (whereClause == null) {
				whereClause = token;
			    } else {
				whereClause = new StringBuffer().append(
					whereClause).append("\t").append(token)
					.toString();
			    }

			    token = (String) whereClauseMap
				    .get("WHERE_VALUE");
			    if (whereValue == null) {
				whereValue = token;
			    } else {
				whereValue = new StringBuffer().append(
					whereValue).append("\t").append(token)
					.toString();
			    }
			}

			measuresWhereClauses[row][1] = whereClause;
			measuresWhereClauses[row][2] = whereValue;
			measuresWhereClauses[row][3] = whereID;

			row++;
		    }

		}

		adapterIds = businessModelMeasuresMapping.keySet().iterator();

		// Plain measures have no where clauses, so their text columns are empty strings, never
		// null.
		for (int i = 0; i < nBusinessModelMeasures; i++) {
		    adapterAssignedMeasureID = (String) adapterIds.next();
		    measuresWhereClauses[row][0] = adapterAssignedMeasureID;

		    measuresWhereClauses[row][1] = "";
		    measuresWhereClauses[row][2] = "";
		    measuresWhereClauses[row][3] = "";

		    row++;
		}

		return measuresWhereClauses;

	    }

	}

	return measuresWhereClauses;

    }

}
