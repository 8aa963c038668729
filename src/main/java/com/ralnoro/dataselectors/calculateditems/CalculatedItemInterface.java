package com.ralnoro.dataselectors.calculateditems;

/**
 * A calculated item being created or edited: its id, label, description, expression text,
 * calculated item type and format. Changes reach the business model object behind it only when
 * {@link #commitChanges()} runs.
 */
public interface CalculatedItemInterface {

    /** Returns the internal unique ID, or null for an item not yet committed. */
    public String getId();

    /** Sets the internal unique ID; it must be distinct within the business model. */
    public void setId(String value);

    /** Returns the label. */
    public String getLabel();

    /** Sets the label. */
    public void setLabel(String value);

    /** Returns the description. */
    public String getDescription();

    /** Sets the description. */
    public void setDescription(String value);

    /** Returns the expression text in the native language of the data source. */
    public String getExpression();

    /** Sets the expression text; it is not checked here. */
    public void setExpression(String value);

    /**
     * Returns the calculated item type: 0 not set, 2 numeric, 3 character, 4 date, 5 time,
     * 6 timestamp; -2 measure or -3 category for an OLAP item.
     */
    public int getExpressionType();

    /** Sets the calculated item type. */
    public void setExpressionType(int type);

    /** Returns the format the values are shown in, or null for none. */
    public String getFormat();

    /** Sets the format the values are shown in; null means none. */
    public void setFormat(String format);

    /** Converts an expression type to the calculated item type. */
    public int convertToCalcItemType(int expressionType, boolean isOLAP);

    /** Converts a calculated item type to the expression type. */
    public int convertToExpressionType(int calcItemType, boolean isOLAP);

    /**
     * Checks the item: its label, its type and its expression. Returns false when it is not
     * valid; the factory keeps the reason.
     */
    public boolean validate();

    /**
     * Creates or updates the business model object from this item.
     * @return true if the commit was successful
     */
    public boolean commitChanges();
}
