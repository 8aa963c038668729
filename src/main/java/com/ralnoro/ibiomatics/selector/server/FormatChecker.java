package com.ralnoro.ibiomatics.selector.server;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FormatChecker {

	/***********************************************************************
	 * Members
	 **********************************************************************/
	private final static String CLASS_NAME = classForName(
		"com.ralnoro.ibiomatics.selector.server.FormatChecker").getName();
	private final static Log logger = LogFactory.getLog(CLASS_NAME);

	/***********************************************************************
	 * Class Methods 
	 **********************************************************************/
	/***********************************************************************
	 * checkFormatData -- checks the the given data for the given format
	 * 
	 * @param formatType = format procedure type
	 * @param dataType   = data type
	 * @param format     = format code in format table
	 * @param other      = other value
	 * 
	 * @return CodedMessageReturnValue = CodedMessageReturnValue object
	 **********************************************************************/
	public CodedMessageReturnValue checkFormatData(String formatType,
	String dataType, String[][] format, String other) {

		logger.debug(">> FormatChecker: checkFormatData: "+formatType+"\t"+dataType+"\t"+other);

		//
		// Assume success until we hear otherwise
		//
		CodedMessage messages[] = null;
		String values[][] = (String[][]) null;

		//
		// Check data if format code available
		//
		if (formatType != null && format != null && format.length > 0) {
			//
			// Assume success until we hear otherwise
			//
			Hashtable htReturnValues = null;
			//
			// Convert format type to upper case
			//
			formatType = formatType.toUpperCase();
			//
			// Check for numeric format procedure
			//
			if (formatType.equals("FORMAT")) {
				//
				// Format Procedure with Format Table
				//
				htReturnValues = checkNumericInput(format, other, false);
			}
			//
			// Check for character format procedure
			//
			else if (formatType.equals("FORMATC") || formatType.equals("INFMTC")) {
				//
				// Format Procedure with Format Table
				//
				htReturnValues = checkCharacterInput(format, other, false);
			}
			//
			// Check for invalue Format procedure and data type
			//
			else if (formatType.equals("INFMT") && dataType != null) {
				//
				// invalue Procedure with Format Table
				//
				if (dataType.equalsIgnoreCase("NUM")) {
					htReturnValues = checkNumericInput(format, other, true);
				}
				//
				// invalue Procedure with Format Table
				//
				else if (dataType.equalsIgnoreCase("CHAR")) {
					htReturnValues = checkCharacterInput(format, other, true);
				}
			}
			//
			// Set any failures into coded message array and valid values into values array
			//
			if (htReturnValues != null) {
				ArrayList errors = (ArrayList) htReturnValues.get("errors");
				if (errors != null && errors.size() > 0) {
					messages = (CodedMessage[]) errors.toArray(new CodedMessage[errors.size()]);
				}
				ArrayList values_ = (ArrayList) htReturnValues.get("values");
				if (values_ != null && values_.size() > 0) {
					// Only the [token, value] pair of each accepted entry is exposed; the parsing
					// details kept in the entry are dropped.
					values = new String[values_.size()][];
					for (int i=0; i<values_.size(); i++) {
						Hashtable entry = (Hashtable) values_.get(i);
						values[i] = (String[]) entry.get("token");
					}
				}
			}
		}
		logger.debug("<< FormatChecker: checkFormatData");
		//
		// Create a	CodedMessageReturnValue object
		//
		CodedMessageReturnValue codedMessageReturnValue =
			new CodedMessageReturnValue(messages, values);
		return codedMessageReturnValue;
	}


	/***********************************************************************
	 * checkNumericInput -- checks the the given data for the given format
	 * 
	 * @param format     = format code in format table
	 * @param other      = other value
	 * @param numeric    = true if numeric format
	 * 
	 * @return Hashtable = Hashtable containing valid values and error messages
	 **********************************************************************/
	private Hashtable checkNumericInput(String format[][], String other, boolean numeric) {
		logger.debug(">> FormatChecker: checkNumericInput: "+numeric);
		ArrayList values = new ArrayList();
		ArrayList errors = new ArrayList();
		boolean lowfound = false;
		boolean highfound = false;
		//
		// Loop thru input format values
		//
		for (int i=0; i<format.length; i++) {
			//
			// Validate numeric formatted value
			//
			String line = new Integer(i+1).toString();
			// A null label becomes "", which fails validNumeric when numeric is true and otherwise
			// quotes to "".
			String value = format[i][1] == null ? "" : format[i][1];
			boolean validNumber = numeric ? validNumeric(value) : true;
			if (!validNumber) {
				errors.add(new CodedMessage(1014, 4, line, value));
			}
			else if (!numeric) {
				value = quote(unquote(value));
			}
			//
			// Loop thru comma-delimeted format
			//
			String fmt = format[i][0].replaceAll(" ","").toUpperCase();
			StringTokenizer tokens = new StringTokenizer(fmt, ",");
			while (tokens.hasMoreTokens()) {
				String number = tokens.nextToken();
				Hashtable entry = new Hashtable();
				entry.put("token", new String[] {number, value});
				entry.put("line", line);
				char chr = ' ';
				StringBuffer start = new StringBuffer();
				StringBuffer end = new StringBuffer();
				StringBuffer oper = new StringBuffer();
				//
				// Loop thru characters
				//
				for (int j=0; j<number.length(); j++) {

					chr = number.charAt(j);

					//  
					// If dash is found
					//
					if (chr == '-') {
						//
						// Append to start if no characters yet
						//
						if (start.length() < 1) {
							start.append(chr);
						}
						//
						// Append to operator if no operator yet or single < operator
						//
						else {
							String val = oper.toString();
							if (val != null && val.indexOf("-") >= 0) {
								end.append(chr);
							}
							else {
								oper.append(chr);
							}
						}
					}
					//
					// Append to operator if less-than symbol is found
					//
					else if (chr == '<') {
						oper.append(chr);
					}
					//
					// Append to start if no operator
					//
					else if (oper.length() < 1) {
						start.append(chr);
					}
					//
					// Append to end value otherwise
					//
					else {
						end.append(chr);
					}
				}
				//
				// Check format parameters
				//
				String startValue = start.toString();
				String endValue = end.toString();
				String fmtOper = oper.toString();
				Double startDouble = null;
				Double endDouble = null;
				int errorCode = 0;
				boolean startMissing = false;
				boolean endMissing = false;
				ArrayList errorStrings = new ArrayList();
				errorStrings.add(line);
				errorStrings.add(number);
				//
				// No start value error
				//
				if (startValue.length() < 1) {
					errorCode = 1001;
				}
				//
				// Add start value
				//
				else {
					entry.put("start", startValue);
					//
					// Check operator if exists
					//
					if (fmtOper.length() > 0) {
						if (endValue.length() < 1) {
							errorCode = 1002;
						}
						else if (endValue.equalsIgnoreCase(startValue)) {
							errorCode = 1003;
						}
						else if ("	-	<-	-<	<-<	".indexOf(fmtOper) < 0) {
							errorStrings.add(fmtOper);
							errorCode = 1004;
						}
						else {
							entry.put("oper", fmtOper);
							entry.put("end", endValue);
						}
					}

				}
				//
				// Validate format parameters
				//
				if (errorCode == 0) {
					//
					// Set operator and end value to null if not contianed in format entry
					//
					if (!entry.containsKey("oper")) {
						fmtOper = null;
						endValue = null;
					}
					//
					// Check for "LOW"
					//
					boolean valid = false;
					if (startValue.equals("LOW")) {
						if (fmtOper == null) {
							errorCode = 1005;
						}
						else if (fmtOper.startsWith("<")) {
							errorStrings.add(fmtOper);
							errorCode = 1004;
						}
						else if (lowfound) {
							errorCode = 1006;
						}
						else {
							valid = true;
						}
						// The flag is set even when this entry fails, so a later LOW is reported
						// as a duplicate (1006) rather than as a second error of the same kind.
						lowfound = true;
					}
					//
					// Check for valid numeric start value
					// or missing ('.' or '.' and character)
					//

					else if (startValue.equals(".") ||
							(startValue.length() == 2 &&
											startValue.charAt(0) == '.' &&
											Character.isLetter(startValue.charAt(1)))) {
						//
						//  If start value is missing
						//
						valid = true;
						startMissing = true;
						entry.put("startmiss", Boolean.valueOf(startMissing));
					}
					else {
						try {
							startDouble = new Double(startValue);
							entry.put("startvalue", startDouble);
							valid = true;
						}
						catch (Exception e) {
							valid = false;
						}
					}
					//
					// If start value does not qualify
					// set error 1007, invalid start value
					//
					if (!valid) {
						if (errorCode == 0) {
							errorCode = 1007;
						}
					}
				}
				//
				// Check end value
				//
				if (errorCode == 0) {
					if (endValue != null) {
						//
						// Valid end values: missing ('.' and character),
						// "HIGH" or numeric value
						//

						//
						// Check for "HIGH"
						//
						boolean valid = false;
						if (endValue.equals("HIGH")) {
							if (highfound) {
								errorCode = 1008;
							}
							else if (fmtOper.endsWith("<")) {
								errorStrings.add(fmtOper);
								errorCode = 1004;
							}
							else {
								valid = true;
							}
							// Like lowfound, this is set whether or not the entry is accepted, so
							// only the first HIGH can ever succeed.
							highfound = true;
						}
						//
						// Check for missing end value ('.' and character)
						// or valid numeric end value
						//
						else if (endValue.length() == 2 && endValue.charAt(0) == '.' &&
												Character.isLetter(endValue.charAt(1))) {
							//
							//  If end value is missing
							//
							valid = true;
							endMissing = true;
						}
						else {
							try {
								endDouble = new Double(endValue);
								entry.put("endvalue", endDouble);
								valid = true;
							}
							catch (Exception e) {
								valid = false;
							}
						}
						//
						// If end value does not qualify
						// set error 1009, invalid end value
						//
						if (!valid) {
							if (errorCode == 0)
								errorCode = 1009;
						}
						//
						// If mixed values, set error 1010
						// specifying mixed missing and non-missing
						//
						else if (startMissing != endMissing) {
							errorCode = 1010;
						}
						//
						// If low or high is combined with a missing value
						// then set error 1011
						//
						else if ((startValue.equals("LOW") & endMissing) ||
										(startMissing & endValue.equals("HIGH"))) {
							errorCode = 1011;
						}
						//
						// Check to make sure start and end values
						// are properly setup
						//
						//  If both missing then end must not be dot and higher than start value
						//
						else if (startMissing & endMissing) {
							// Both ends being missing values, the end may not be the generic "."
							// and must not sort before the start, compared by string order. A
							// start of "." accepts any lettered end.
							if (endValue.equals(".")) {
								errorCode = 1012;
							}
							else if (!startValue.equals(".") && endValue.compareTo(startValue) < 0) {
								errorCode = 1012;
							}
						}
						//
						// If both numeric then end must not be lower than start value
						//
						else if (startDouble != null && endDouble != null &&
										startDouble.compareTo(endDouble) > 0) {
							errorCode = 1012;
						}
					}
				}
				//
				// Check format for overlap
				//
				if (errorCode == 0) {
					//
					// Set operator to dash if not exist (same start and end value)
					//
					if (fmtOper == null) {
						fmtOper = "-";
						// A single value is treated as the closed range value-value, so the
						// overlap test below needs only one code path.
						endValue = startValue;
						if (startDouble != null) {
							endDouble = startDouble;
						}
					}
					//
					// Loop thru previous format values
					//
					for (int j=0; j<values.size(); j++) {
						Hashtable prevEntry = (Hashtable) values.get(j);
						String[] prevNumber = (String[]) prevEntry.get("token");
						String prevLine = (String) prevEntry.get("line");
						String prevStart = (String) prevEntry.get("start");
						String prevEnd = (String) prevEntry.get("end");
						String prevFmtOper = (String) prevEntry.get("oper");
						Double prevStartDouble = (Double) prevEntry.get("startvalue");
						Double prevEndDouble = (Double) prevEntry.get("endvalue");
						//
						//  Set operator value to dash if not exist (same start and end value)
						//
						if (prevFmtOper == null) {
							prevFmtOper = "-";
							prevEnd = prevStart; 
							if (prevStartDouble != null) {
								prevEndDouble = prevStartDouble;
							}
						}
						boolean valid = false;
						//
						// Check for non-overlap when both values are missing
						//
						if (startMissing && prevEntry.containsKey("startmiss")) {
							// Missing-value ranges are compared as strings, so ".A" sorts before
							// ".B". Two ranges that share a boundary do not overlap only when one
							// side excludes that point with '<'. For example ".A-<.C" followed by
							// ".C-.D" is accepted.
							if (startValue.compareTo(prevEnd) > 0 ||
									endValue.compareTo(prevStart) < 0 ||
									(startValue.equals(prevEnd) & (fmtOper.startsWith("<") | prevFmtOper.endsWith("<"))) ||
									(endValue.equals(prevStart) & (fmtOper.endsWith("<") | prevFmtOper.startsWith("<")))) {
								valid = true;
							}
						}
						//
						// Check for non-overlap when both values are non-missing
						//
						else if (!startMissing && !prevEntry.containsKey("startmiss")) {
							// LOW and HIGH have no Double, so they are compared by skipping the
							// unbounded side: a range starting at LOW only needs to end below the
							// previous start, and one ending at HIGH only needs to start above the
							// previous end.
							if (!startValue.equals("LOW") && !prevEnd.equals("HIGH")) {
								if (!prevStart.equals("LOW") && !endValue.equals("HIGH")) {
									// These comparisons need startDouble, endDouble and their
									// previous counterparts to be set. The dash defaults above
									// fill in the end for single values; every other non-missing
									// entry has passed the Double parse.
									if (endDouble.compareTo(prevStartDouble) < 0 ||
											(endDouble.equals(prevStartDouble) & (fmtOper.endsWith("<") | prevFmtOper.startsWith("<"))) ||
											prevEndDouble.compareTo(startDouble) < 0 ||
											(prevEndDouble.equals(startDouble) & (prevFmtOper.endsWith("<") | fmtOper.startsWith("<")))) {
										valid = true;
									}
								}
								else {
									if (prevEndDouble.compareTo(startDouble) < 0 ||
											(prevEndDouble.equals(startDouble) & (prevFmtOper.endsWith("<") | fmtOper.startsWith("<")))) {
										valid = true;
									}
								}
							}
							else {
								if (endDouble != null && prevStartDouble != null &&
										(endDouble.compareTo(prevStartDouble) < 0 ||
										(endDouble.equals(prevStartDouble) & (fmtOper.endsWith("<") | prevFmtOper.startsWith("<"))))) {
									valid = true;
								}
							}
						}
						else  {
							valid = true;
						}
						if (!valid) {
							errorCode = 1013;
							errorStrings.add(prevNumber[0]);
							errorStrings.add(prevLine);
						}
						//
						// Exit if error found
						//
						if (errorCode > 0) {
							break;
						}
					}
				}
				//
				// If error code set, push to error array
				//
				if (errorCode > 0) {
					errors.add(new CodedMessage(errorCode, 3, (String[]) errorStrings.toArray(new String[errorStrings.size()])));
				}
				//
				// Otherwise add format entry to values
				//
				else {
					//
					// Push to values array if valid number
					//
					if (validNumber) {
						// Entries from a row whose label failed numeric validation are checked but
						// never kept, so later rows are not tested against them.
						values.add(entry);
					}
				}
			}
		}
		//
		// If other value exists, check for validity
		//
		if (other != null && other.length() > 0) {
			//
			// Validate numeric value
			//
			if (!numeric || validNumeric(other)) {
				Hashtable entry = new Hashtable();
				if (!numeric) {
					other = quote(unquote(other));
				}
				entry.put("token", new String[] {"OTHER", other});
				values.add(entry);
			}
			//
			// Invalid numeric value
			//
			else {
				errors.add(new CodedMessage(1015, 4, other));
			}
		}
		//
		// Create return value for checkNumericInput:
		// ArrayList containing valid values
		// ArrayList containing CodedMessage objects
		//
		Hashtable htReturnValues = new Hashtable();
		htReturnValues.put("values", values);
		htReturnValues.put("errors", errors);
		logger.debug("<< FormatChecker: checkNumericInput");
		return htReturnValues;
	}

	/***********************************************************************
	 * checkCharacterInput -- checks the the given data for the given format
	 * 
	 * @param format     = format code in format table
	 * @param other      = other value
	 * @param numeric    = true if numeric format
	 * 
	 * @return Hashtable = Hashtable containing valid values and error messages
	 **********************************************************************/
	private Hashtable checkCharacterInput(String format[][], String other, boolean numeric) {
		logger.debug(">> FormatChecker: checkCharacterInput: "+numeric);
		ArrayList values = new ArrayList();
		ArrayList errors = new ArrayList();
		boolean lowfound = false;
		boolean highfound = false;
		//
		// Loop thru input format values
		//
		for (int i=0; i<format.length; i++) {
			//
			// Validate numeric formatted value
			//
			String line = new Integer(i+1).toString();
			String value = format[i][1] == null ? "" : format[i][1];
			boolean validNumber = numeric ? validNumeric(value) : true;
			if (!validNumber) {
				errors.add(new CodedMessage(1014, 4, line, value));
			}
			else if (!numeric) {
				value = quote(unquote(value));
			}
			//
			// Extract unquoted comma-delimited format
			//
			boolean quote = false;
			StringBuffer tokenBuffer = new StringBuffer();
			ArrayList tokens = new ArrayList();
			// Commas inside double quotes do not split tokens, and leading spaces are dropped from
			// each token. Empty tokens, such as from ",,", are skipped.
			for (int j=0; j<(format[i][0] == null ? 0 : format[i][0].length()); j++) {
				char chr = format[i][0].charAt(j);
				//
				// Add token to array if comma not quoted
				//
				if (chr == ',' && !quote) {
					if (tokenBuffer.length() > 0) {
						tokens.add(tokenBuffer.toString());
					}
					tokenBuffer = new StringBuffer();
				}
				//
				// Append to token string buffer
				// - omit leading spaces
				//
				else {
					if (chr != ' ' || tokenBuffer.length() >= 1) {
						tokenBuffer.append(chr);
					}
					//
					// Toggle quote if double quote
					//
					if (chr == '"') {
						if (quote) {
							quote = false;
						}
						else {
							quote = true;
						}
					}
				}
			}
			//
			// Add last token to tokens array
			//
			if (tokenBuffer.length() > 0) {
				tokens.add(tokenBuffer.toString());
			}
			//
			// Loop thru tokens
			//
			for (int j=0; j<tokens.size(); j++) {
				String token = (String) tokens.get(j);
				Hashtable entry = new Hashtable();
				//
				// Set line string
				//
				entry.put("line", line);
				//
				// Parse token into value components
				//
				char chr = ' ';
				StringBuffer start = new StringBuffer();
				StringBuffer end = new StringBuffer();
				StringBuffer oper = new StringBuffer();
				// The quote state is reset for each token, so '-' and '<' inside quotes count as
				// characters of a value, not as operators.
				quote = false;
				//
				// Loop thru token characters
				//
				for (int k=0; k<token.length(); k++) {

					chr = token.charAt(k);
					//
					// Toggle quote if double quote
					//
					if (chr == '"') {
						if (quote) {
							quote = false;
						}
						else {
							quote = true;
						}
					}
					//  
					// If dash is found and not quoted
					//
					if (!quote && chr == '-') {
						//
						// Append to start if no characters yet
						//
						if (start.length() < 1) {
							start.append(chr);
						}
						//
						// Append to operator if no operator yet or single < operator
						//
						else {
							String val = oper.toString();
							if (val != null && val.indexOf("-") >= 0) {
								end.append(chr);
							}
							else {
								oper.append(chr);
							}
						}
					}
					//
					// Append to operator if less-than symbol is found and not quoted
					//
					else if (!quote && chr == '<') {
						oper.append(chr);
					}
					//
					// Append to start if no operator
					//
					else if (oper.length() < 1) {
						start.append(chr);
					}
					//
					// Append to end value otherwise
					//
					else {
						end.append(chr);
					}
				}
				//
				// Check format parameters
				//
				String startValue = start.toString().trim();
				String endValue = end.toString().trim();
				String fmtOper = oper.toString().trim();
				boolean low = false;
				boolean high = false;
				ArrayList errorStrings = new ArrayList();
				errorStrings.add(line);
				errorStrings.add(token);
				int errorCode = 0;
				//
				// No start value error
				//
				if (startValue.length() < 1) {
					errorCode = 1001;
				}
				//
				// Check operator if exists
				//
				else if (fmtOper.length() > 0) {
					//
					// Check end value
					//
					if (endValue.length() < 1) {
						errorCode = 1002;
					}
					//
					// Values equal error
					//
					else if (endValue.equalsIgnoreCase(startValue)) {
						errorCode = 1003;
					}
					//
					// Invalid operator error
					//
					else if ("	-	<-	-<	<-<	".indexOf(fmtOper) < 0) {
						errorStrings.add(fmtOper);
						errorCode = 1004;
					}
					//
					// Add/update operator entry
					//
					else {
						entry.put("oper", fmtOper);
					}
				}
				//
				// Validate format parameters
				//
				if (errorCode == 0) {
					//
					// Set operator and end value to null if not contianed in format entry
					//
					if (!entry.containsKey("oper")) {
						fmtOper = null;
						endValue = null;
					}
					//
					// Check for "LOW"
					//
					if (startValue.equalsIgnoreCase("LOW")) {
						if (fmtOper == null) {
							errorCode = 1005;
						}
						else if (fmtOper.startsWith("<")) {
							errorStrings.add(fmtOper);
							errorCode = 1004;
						}
						else if (lowfound) {
							errorCode = 1006;
						}
						//
						// Set low flag in entry if low is specified
						//
						lowfound = true;
						// Unlike the numeric path, a LOW entry with an error still gets its flags
						// set. Only errorCode decides whether it is kept.
						low = true;
						entry.put("low", "Y");
					}
				}
				//
				// Check end value
				//
				if (errorCode == 0) {
					if (endValue != null) {
						//
						// Valid end values: "HIGH" or character value
						//
						//
						// Check for "HIGH"
						//
						if (endValue.equalsIgnoreCase("HIGH")) {
							if (highfound) {
								errorCode = 1008;
							}
							else if (fmtOper.endsWith("<")) {
								errorStrings.add(fmtOper);
								errorCode = 1004;
							}
							highfound = true;
							high = true;
							entry.put("high", "Y");
						}
						//
						// Check for valid value greater than start value
						//
						else if (!startValue.equalsIgnoreCase("LOW") && startValue.compareTo(endValue) > 0) {
							errorCode = 1012;
						}
					}
				}
				//
				// Unquote start value
				//
				startValue = unquote(startValue);
				entry.put("start", startValue);
				//
				// Unquote end value
				//
				if (entry.containsKey("oper")) {
					endValue = unquote(endValue);
					entry.put("end", endValue);
					//
					// Set quoted output token
					//
					if (low && high) {
						token = "low-high";
					}
					else if (low) {
						token = "low"+fmtOper+quote(endValue);
					}
					else if (high) {
						token = quote(startValue)+fmtOper+"high";
					}
					else {
						token = quote(startValue)+fmtOper+quote(endValue);
					}
				}
				//
				// Set quoted output token if no operator
				//
				else {
					token = quote(startValue);
				}
				//
				// Set token into entry
				//
				entry.put("token", new String[] {token, value});
				//
				// Check format for overlap
				//
				if (errorCode == 0) {
					//
					// Set operator to dash if not exist (same start and end value)
					//
					if (fmtOper == null) {
						fmtOper = "-";
						endValue = startValue;
					}
					//
					// Loop thru previous format values
					//
					for (int k=0; k<values.size(); k++) {
						Hashtable prevEntry = (Hashtable) values.get(k);
						String[] prevToken = (String[]) prevEntry.get("token");
						String prevLine = (String) prevEntry.get("line");
						String prevStart = (String) prevEntry.get("start");
						String prevEnd = (String) prevEntry.get("end");
						String prevFmtOper = (String) prevEntry.get("oper");
						boolean prevlow = prevEntry.containsKey("low");
						boolean prevhigh = prevEntry.containsKey("high");
						//
						//  Set operator to dash if not exist (same start and end value)
						//
						if (prevFmtOper == null) {
							prevFmtOper = "-";
							prevEnd = prevStart; 
						}
						boolean valid = false;
						//
						// Check for non-overlap with previous entry, honoring low and high
						//
						if (!low && !prevhigh) {
							if (!high && !prevlow) {
								if (endValue.compareTo(prevStart) < 0 ||
										(endValue.equals(prevStart) & (fmtOper.endsWith("<") | prevFmtOper.startsWith("<"))) ||
										prevEnd.compareTo(startValue) < 0 ||
										(prevEnd.equals(startValue) & (prevFmtOper.endsWith("<") | fmtOper.startsWith("<")))) {
									valid = true;
								}
							}
							else if (prevEnd.compareTo(startValue) < 0 ||
									(prevEnd.equals(startValue) & (prevFmtOper.endsWith("<") | fmtOper.startsWith("<")))) {
								valid = true;
							}
						}
						else if (endValue.compareTo(prevStart) < 0 ||
								(endValue.equals(prevStart) & (fmtOper.endsWith("<") | prevFmtOper.startsWith("<")))) {
							valid = true;
						}
						if (!valid) {
							errorCode = 1013;
							errorStrings.add(prevToken[0]);
							errorStrings.add(prevLine);
						}
						//
						// Exit if error found
						//
						if (errorCode > 0) {
							break;
						}
					}
				}
				//
				// If error code set, push to error array
				//
				if (errorCode > 0) {
					errors.add(new CodedMessage(errorCode, 3, (String[]) errorStrings.toArray(new String[errorStrings.size()])));
				}
				//
				// Otherwise add format entry to values
				//
				else {
					//
					// Push to values array if valid number
					//
					if (validNumber) {
						values.add(entry);
					}
				}
			}
		}
		//
		// If other value exists, check for validity
		//
		if (other != null && other.length() > 0) {
			//
			// Validate numeric value
			//
			if (!numeric || validNumeric(other)) {
				Hashtable entry = new Hashtable();
				if (!numeric) {
					other = quote(unquote(other));
				}
				entry.put("token", new String[] {"OTHER", other});
				values.add(entry);
			}
			//
			// Invalid numeric value
			//
			else {
				errors.add(new CodedMessage(1015, 4, other));
			}
		}
		//
		// Create return value for checkCharacterInput:
		// ArrayList containing valid values
		// ArrayList containing CodedMessage objects
		//
		Hashtable htReturnValues = new Hashtable();
		htReturnValues.put("values", values);
		htReturnValues.put("errors", errors);
		logger.debug("<< FormatChecker: checkCharacterInput");
		return htReturnValues;
	}

	/***********************************************************************
	 * validNumeric -- checks numeric string or returns false
	 **********************************************************************/
	private boolean validNumeric(String value) {
		boolean valid = false;
		if (value != null) {
			value = value.toUpperCase();
			//
			// Check missing value ('.' or '.' and character)
			//
			if (value.equals(".") ||
					(value.length() == 2 &&
									value.charAt(0) == '.' &&
									Character.isLetter(value.charAt(1)))) {
				valid = true;
			}
			//
			// Check valid numeric
			//
			else {
				try {
					new Double(value);
					valid = true;
				}
				catch (Exception e) {
					valid = false;
				}
			}
		}
		return valid;
	}

	/***********************************************************************
	 * unquote -- strips quotes from given string from front and back and in middle
	 **********************************************************************/
	private String unquote(String aString) {
		char chr = ' ';
		if (aString != null) {
			aString = aString.trim();
			//
			// Omit quotes from front
			//
			if (aString.startsWith("\"")) {
				if (aString.length() > 1) {
					aString = aString.substring(1);
				}
				else {
					aString = "";
				}
			}
			//
			// Omit quotes from back
			//
			if (aString.endsWith("\"")) {
				if (aString.length() > 1) {
					aString = aString.substring(0, aString.length()-1);
				}
				else {
					aString = "";
				}
			}
			//
			// Loop thru string and take out extra quotes if any
			//
			if (aString.length() > 1) {
				// Inside the string a run of quotes collapses by pairs, so a doubled quote ""
				// becomes a single ". This undoes the doubling done by quote().
				chr = ' ';
				char lastchr = aString.charAt(0);
				StringBuffer buffer = new StringBuffer(Character.toString(lastchr));
				boolean omit = (lastchr == '\"');
				//
				// Loop over characters
				//
				for (int i=1; i<aString.length(); i++) {
					chr = aString.charAt(i);
					//
					// Discontinue omit if not double quote
					//
					if (chr != '\"') {
						omit = false;
					}
					//
					// Append to string buffer if not omitting
					//
					if (!omit) {
						buffer.append(chr);
						lastchr = chr;
					}
					//
					// Toggle omit if double quote
					// already appended to string buffer
					//
					if (chr == '\"' && lastchr == '\"') {
						if (omit) {
							omit = false;
						}
						else {
							omit = true;
						}
					}
				}
				aString = buffer.toString();
			}
		}
		return aString;
	}

	/***********************************************************************
	 * quote -- wraps given string in quotes and doubles quotes in the middle
	 **********************************************************************/
	private String quote(String aString) {
		char chr = ' ';
		if (aString != null && aString.length() > 0) {
			// quote() does not add a quote where the string already starts or ends with one, and
			// doubles only the inner quotes. For example ab"c becomes "ab""c" and "x" is left
			// unchanged. An empty or null string is returned as is.
			StringBuffer buffer = new StringBuffer(aString.charAt(0) == '\"' ? "" : "\"");
			for (int i=0; i<aString.length(); i++) {
				chr = aString.charAt(i);
				if (chr == '\"' && i > 0 && i != aString.length()-1) {
					buffer.append("\"\"");
				}
				else {
					buffer.append(chr);
				}
			}
			if (aString.charAt(aString.length()-1) != '\"') {
				buffer.append("\"");
			}
			aString = buffer.toString();
		}
		return aString;
	}

	/***********************************************************************
	 * Loads the named class
	 **********************************************************************/
	static Class classForName(String name) {
		Class c = null;
		try {
			c = Class.forName(name);
		} catch (ClassNotFoundException e) { 
			// A failed lookup is turned into an Error so the static initializer can use it without
			// a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return c;
	}

}
