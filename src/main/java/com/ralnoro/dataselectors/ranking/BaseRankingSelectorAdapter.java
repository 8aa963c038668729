package com.ralnoro.dataselectors.ranking;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Ranking settings for a selector bound to a BusinessQuery. The OLAP flag is fixed when the model
 * is set and picks which DataItemRankFilter class every per-item lookup looks for.
 */
public abstract class BaseRankingSelectorAdapter implements RankingSelectorInterface {
	/**
	 * Defaults to a top 10 percent ranking until the setters change it.
	 */
	private boolean isTop = true;
	private boolean isPercentage = true;
	private int rankingCount = 10;
	protected BusinessQuery dataModel;
	private boolean isIncludeTies;
	private String includeTies;
	private int rankType;
	protected boolean valuesFromDataModel;
	protected Object model;
	/**
	 * Set from the input structure of each query bound, so lookups follow the current query's
	 * data kind.
	 */
	private boolean isOLAP = false;
	protected Map rankStatuses;
	protected Map dataItems;

	/**
	 * Method topRanking. Returns true if top ranking, false if bottom ranking.
	 * 
	 * @return boolean
	 */
	public boolean topRanking() {
		return isTop;
	}

	/**
	 * Method rankingCount. Retrieves the count value for ranking.
	 * 
	 * @return int
	 */
	public int rankingCount() {
		return rankingCount;
	}

	/**
	 * Method percentageRanking.
	 * 
	 * @return boolean if the ranking is percentage based, returns true, false
	 *         if ranking is count based.
	 */
	public boolean percentageRanking() {
		return isPercentage;
	}

	/**
	 * Sets to do top ranking if value passed is true, else bottom ranking.
	 * 
	 * @param isTop
	 *            boolean
	 */
	public void topRanking(boolean isTop) {
		this.isTop = isTop;
	}

	/**
	 * If isPercentage is true, then sets to percentage based ranking. If false,
	 * then count based ranking.
	 * 
	 * @param isPercentage
	 *            boolean
	 */
	public void percentageRanking(boolean isPercentage) {
		this.isPercentage = isPercentage;
	}

	/**
	 * Sets rankingCount. Values that are not positive are ignored.
	 * 
	 * @param count
	 *            int
	 */
	public void rankingCount(int count) {
		// Zero and negative counts are dropped, so the count stays at least 1 once set, starting
		// from 10.
		if (count > 0) {
			rankingCount = count;
		}
	}

	protected Map dataItems() {
		return dataItems;
	}

	protected void dataItems(Map dataItems) {
		this.dataItems = dataItems;
	}

	/**
	 * Sets the data model. Calls initDataItems().
	 */
	public void dataModel(BusinessQuery model) {
		// Passing the same instance or null does nothing, so initDataItems runs only when a
		// different query is bound.
		if (dataModel != model && model != null) {
			dataModel = model;
			// The OLAP flag must be set before initDataItems so that a subclass reading rank
			// filters during init looks for the right filter class.
			isOLAP = model.getInputStructure().isOLAP();
			initDataItems();
		}
	}

	public BusinessQuery dataModel() {
		return dataModel;
	}

	protected abstract void initDataItems();

	/**
	 * Sets whether tied rank items should be included. If true then tied rank
	 * items should be included in the ranking, if false then tied items should
	 * be excluded.
	 * 
	 * @param isIncludeTies
	 */
	public void includeTies(boolean isIncludeTies) {
		this.isIncludeTies = isIncludeTies;
	}

	/**
	 * Returns if tied rank ranks should be included. If true then tied rank
	 * items should be included in the ranking, if false then tied items should
	 * be excluded.
	 * 
	 * @return boolean
	 */
	public boolean includeTies() {
		return isIncludeTies;
	}

	/**
	 * Sets String value indicating whether tied rank rows should be included.
	 * Value "1" is true and includes tied rank rows. Value "0" is false and
	 * excludes tied rank rows.
	 * 
	 * @param isIncludeTies
	 */
	public void setIncludeTies(String isIncludeTies) {
		this.includeTies = isIncludeTies;
	}

	/**
	 * Retrieves String value indicating whether tied rank rows should be
	 * included. Value "1" is true and includes tied rank rows. Value "0" is
	 * false and excludes tied rank rows.
	 * 
	 * @return String
	 */
	public String getIncludeTies() {
		return includeTies;
	}

	/**
	 * Sets the rank type. For OLAP data the values 0, 1 and 2 are accepted;
	 * for relational data only 0 is accepted. Any other value leaves the
	 * current rank type unchanged.
	 * 
	 * @param rankType
	 */
	public void rankType(int rankType) {
		// On OLAP data 0, 1 and 2 are accepted and on relational data only 0; anything else is
		// silently ignored. Call this after dataModel so the OLAP flag is already set.
		if (isOLAP) {
			if (rankType == 0 || rankType == 1 || rankType == 2) {
				this.rankType = rankType;
			}
		} else {
			if (rankType == 0) {
				this.rankType = rankType;
			}
		}
	}

	/**
	 * Returns the rank type.
	 * 
	 * @return int
	 */
	public int rankType() {
		return rankType;
	}

	public abstract Map rankTypes();

	public boolean valuesFromDataModel() {
		return valuesFromDataModel;
	}

	public void valuesFromDataModel(boolean valuesFromDataModel) {
		this.valuesFromDataModel = valuesFromDataModel;
	}

	public abstract String dataItemRankStatus(String dataItemID);

	/**
	 * Method rankStatuses.
	 * 
	 * Sets the rank statuses handled by this ranking adapter.
	 * 
	 * @param rankStatuses
	 *            java.util.Map
	 */
	protected void rankStatuses(Map rankStatuses) {
		this.rankStatuses = rankStatuses;
	}

	/**
	 * Method rankStatuses.
	 * 
	 * Gets the rank statuses for all data items defined in this ranking adapter.
	 * 
	 * @return java.util.Map
	 */
	protected Map rankStatuses() {
		return rankStatuses;
	}

	/**
	 * Method rankOrder. Returns rank ordering code ("T" = top rank; "B" =
	 * bottom rank), or null if the specified data item has no rank filter.
	 * 
	 * @param dataItemID java.lang.String
	 * @return java.lang.String
	 */
	public String rankOrder(String dataItemID) {
		// Order code 0 maps to "T" and 1 to "B"; any other code, a missing filter, or a filter of
		// the other data kind gives null.
		String rankOrder = null;
		Object filter = getRankFilter(dataItemID);
		if (filter != null) {
			if (isOLAP) {
				if (filter instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) {
					int order = ((com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) filter).getRankOrder();
					if (order == 0) {
						rankOrder = "T";
					} else if (order == 1) {
						rankOrder = "B";
					}
				}
			} else {
				if (filter instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) {
					int order = ((com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) filter)
							.getRankOrder();
					if (order == 0) {
						rankOrder = "T";
					} else if (order == 1) {
						rankOrder = "B";
					}
				}
			}
		}

		return rankOrder;
	}

	/**
	 * Method rankValue. Returns rank count value, or -9999 if the specified
	 * data item has no rank filter.
	 * 
	 * @param dataItemID java.lang.String
	 * @return int
	 */
	public int rankValue(String dataItemID) {
		// -9999 marks "no rank filter". It also comes back when the filter's class does not match
		// the current data kind.
		int rankValue = -9999;
		Object filter = getRankFilter(dataItemID);
		if (filter != null) {
			if (isOLAP) {
				if (filter instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) {
					rankValue = ((com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) filter).getValue();
				}
			} else {
				if (filter instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) {
					rankValue = ((com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) filter)
							.getValue();
				}
			}
		}
		return rankValue;
	}

	/**
	 * Method rankType. Returns the rank type, or -9999 if the specified data
	 * item has no rank filter.
	 * 
	 * @param dataItemID java.lang.String
	 * @return int
	 */
	public int rankType(String dataItemID) {
		// The same -9999 sentinel as rankValue; it is never a real rank type.
		int rankType = -9999;
		Object filter = getRankFilter(dataItemID);
		if (filter != null) {
			if (isOLAP) {
				if (filter instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) {
					rankType = ((com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) filter).getRankType();
				}
			} else {
				if (filter instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) {
					rankType = ((com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) filter)
							.getRankType();
				}
			}
		}
		return rankType;
	}

	/**
	 * Method includeTies. Returns ties inclusion boolean (true = include tied
	 * values; false = exclude tied rank rows), or false if the specified data
	 * item has no rank filter.
	 * 
	 * @param dataItemID java.lang.String
	 * @return boolean
	 */
	public boolean includeTies(String dataItemID) {
		// Without a matching filter this returns false, which looks the same as a filter that
		// excludes ties.
		boolean includeTies = false;
		Object filter = getRankFilter(dataItemID);
		if (filter != null) {
			if (isOLAP) {
				if (filter instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) {
					includeTies = ((com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) filter)
							.isIncludeTies();
				}
			} else {
				if (filter instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) {
					includeTies = ((com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) filter)
							.isIncludeTies();
				}
			}
		}
		return includeTies;
	}

	/**
	 * Method getIncludeTies. Returns ties inclusion as a String ("1" = include
	 * tied values; "0" = exclude tied rank rows), or "0" if the specified data
	 * item has no rank filter.
	 * 
	 * @param dataItemID java.lang.String
	 * @return String
	 */
	public String getIncludeTies(String dataItemID) {
		// The "1"/"0" form of includeTies(String); "0" is returned both for no filter and for
		// excluding ties.
		String includeTies = "0";
		Object filter = getRankFilter(dataItemID);
		if (filter != null) {
			if (isOLAP) {
				if (filter instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) {
					if (((com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) filter).isIncludeTies()) {
						includeTies = "1";
					}
				}
			} else {
				if (filter instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) {
					if (((com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) filter).isIncludeTies()) {
						includeTies = "1";
					}
				}
			}
		}
		return includeTies;
	}

	/**
	 * Both branches return 0, so the count rank type code is 0 whatever the data kind.
	 */
	public int countRankTypeValue() {
		if (isOLAP) {
			return 0;
		}
		return 0;
	}

	/**
	 * Returns the first step of the item whose class matches the data kind, or null. Later rank
	 * filters on the same item are ignored.
	 */
	protected Object getRankFilter(String dataItemID) {
		Object filter = null;
		List steps = getDataItemSteps(dataItemID);
		if (steps != null) {
			Iterator iterator = steps.iterator();
			Object step = null;
			while (iterator.hasNext()) {
				step = iterator.next();
				if (isOLAP) {
					if (step instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) {
						filter = step;
						break;
					}
				} else {
					if (step instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) {						
						filter = step;
						break;
					}
				}
			}
		}
		return filter;
	}
	
	/**
	 * Throws NullPointerException if no query is bound. An unknown ID that raises
	 * MetadataException gives null rather than an exception.
	 */
	private List getDataItemSteps(String dataItemID) {
		List steps = null;
		BusinessQuery dataModel = dataModel();
		DataItem dataItem = null;
		try {
			// The cast fails with ClassCastException if the ID names a business item that is not a
			// DataItem.
			dataItem = (DataItem) dataModel.getBusinessModel().getBusinessItemByID(dataItemID);
		} catch (MetadataException me) {
			// nothing to do here
		}
		if (dataItem != null) {
			steps = dataItem.getSteps();
		}
		return steps;
	}

	/**
	 * Method setModel.
	 * 
	 * @param model
	 *            java.lang.Object
	 */
	public void setModel(Object model) {
		this.model = model;
	}

	/**
	 * Method getModel.
	 * 
	 * @return java.lang.Object
	 */
	public Object getModel() {
		return model;
	}
}
