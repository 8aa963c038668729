package com.ralnoro.iquery.metadata.serverprop;

import java.util.HashMap;

/**
 *
 *This class defines certain parameters that defines the Sql semantics
 * across different databases. Necessary when the database does
 * does not follow the standard 92 implementation. Some of these attributes
 * are required to be supported by the Server semantics dll(MetadataScrambler)
 *
 *
 */
public class ServerAttribute {

	/**
	 * Not synchronised; safe only because entries are added during class initialisation and only
	 * read afterwards.
	 */
	private static HashMap map = new HashMap();

	/**
	 * Each constant registers itself in the map under its ID in the constructor, so the map must
	 * be declared before these fields.
	 */
	public static final ServerAttribute IDENTIFIER_QUOTE_START = new ServerAttribute("IdentifierQuoteStart");
	public static final ServerAttribute IDENTIFIER_QUOTE_END = new ServerAttribute("IdentifierQuoteEnd");
	public static final ServerAttribute LITERAL_INTERNAL_ESCAPED_QUOTE = new ServerAttribute("LiteralInternalEscapedQuote");
	public static final ServerAttribute DATE_FORMAT = new ServerAttribute("DateFormat");

	public static final ServerAttribute DATE_QUERY_GENERATION_PATTERN = new ServerAttribute("DateQueryGenerationPattern");
	public static final ServerAttribute TIME_QUERY_GENERATION_PATTERN = new ServerAttribute("TimeQueryGenerationPattern");
	public static final ServerAttribute TIMESTAMP_QUERY_GENERATION_PATTERN = new ServerAttribute("TimestampQueryGenerationPattern");

	/**
	 *This attribute is used for RDBMS server which sometimes do not support underscore
	 * in the column names. If present, it indicates what characters the name can use
	 * in addition to alphanumeric and underscore
	 */
	public static final ServerAttribute UNQUOTE_NAME_CHARACTERS = new ServerAttribute("UnquotedNameCharacters");

	/**
	 * Indicates if a server returns results when grouping data column from an unrelated grouping
	 * object.
	 */
	public static final ServerAttribute SUPPORTS_GROUPBY_UNRELATED = new ServerAttribute("SupportsGroupByUnrelated");
	/**
	 * Indicates if a server returns results when sorting data from an unrelated sort object.
	 */
	public static final ServerAttribute SUPPORTS_ORDERBY_UNRELATED = new ServerAttribute("SupportsOrderByUnrelated");
	/**
	 * Indicates if the server supports sorting on a measure ( even if measure in unrelated sort object )
	 */
	public static final ServerAttribute SUPPORTS_ORDERBY_UNRELATED_MEASURE = new ServerAttribute("SupportsOrderByUnrelatedMeasure");


	/**
	 * Specifies the maximum number of characters allowed for server generated captions labels.
	 */
	public static final ServerAttribute CAPTION_LABEL_MAX_LENGTH = new ServerAttribute("CaptionLabelMaxLength");

	/**
	 * Specifies if the characters are letters, digits, space, etc.
	 */
	public static final ServerAttribute CAPTION_LABEL_VALID_CHARS_RULE_ATTR = new ServerAttribute("CaptionLabelValidCharsRule");


	/**
	* The programmatic value of the instance.
	*/
	private String nameID;


	/**
	 * Private class constructor.
	 */
	private ServerAttribute(String nameID) {
		this.nameID = nameID;
		// A duplicate ID would replace the earlier instance in lookups by get.
		map.put(this.nameID, this);
	}


	/**
	 * Returns the programmatic value of the instance.
	 *
	 * @return the programmatic value of the instance
	 */
	String getID() {
		return nameID;
	}


	/**
	 * Get the ServerAttribute which has the given ID.
	 *
	 * @param ID the ID of the ServerAttribute parameter
	 *
	 * @return ServerAttribute for the given ID, or null if not found
	 *
	 */
	static ServerAttribute get(String ID) {
		ServerAttribute attr = null;

		if (ID != null) {
			// Unknown IDs yield null rather than an exception.
			attr = (ServerAttribute)ServerAttribute.map.get(ID);
		}

		return attr;
	}


	/**
	 * {@inheritDoc}
	 *
	 */
	public String toString() {
		return nameID;
	}
}
