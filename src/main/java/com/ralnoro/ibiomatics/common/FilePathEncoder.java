package com.ralnoro.ibiomatics.common;

/**
 * Escapes the characters that may not appear inside one segment of a
 * '/'-separated path (for example a '/' in the name of a repository item)
 * as <code>%XX</code>, and turns such escapes back into the characters.
 */
public class FilePathEncoder {

	/**
	 * Encodes one path segment: '%', '/' and '\' become %25, %2F and %5C.
	 */
	public static String encode(String segment) {
		if (segment == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < segment.length(); i++) {
			char c = segment.charAt(i);
			// Only these three characters are escaped. All are below 0x80, so two hex digits are
			// enough: '/' is 0x2F and becomes %2F.
			if (c == '%' || c == '/' || c == '\\')
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
					.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Decodes one path segment. A '%' not followed by two hex digits is kept as is.
	 */
	public static String decode(String segment) {
		// Returns the same instance when there is nothing to decode.
		if (segment == null || segment.indexOf('%') < 0)
			return segment;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < segment.length(); i++) {
			char c = segment.charAt(i);
			// i + 2 < length makes sure both digits exist, so a text ending in "%2" is kept as is.
			// Any %XX is decoded, not only the three that encode writes: "%41" gives "A".
			if (c == '%' && i + 2 < segment.length()
					&& Character.digit(segment.charAt(i + 1), 16) >= 0
					&& Character.digit(segment.charAt(i + 2), 16) >= 0) {
				sb.append((char) Integer.parseInt(segment.substring(i + 1, i + 3), 16));
				i += 2;
			} else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Decodes each segment of a '/'-separated path for display.
	 */
	public static String decodePath(String path) {
		if (path == null)
			return null;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int slash;
		// Splits at real '/' before decoding, so a %2F inside a segment becomes '/' without adding
		// a path level. A trailing '/' leaves an empty last segment.
		while ((slash = path.indexOf('/', start)) >= 0) {
			sb.append(decode(path.substring(start, slash))).append('/');
			start = slash + 1;
		}
		return sb.append(decode(path.substring(start))).toString();
	}
}
