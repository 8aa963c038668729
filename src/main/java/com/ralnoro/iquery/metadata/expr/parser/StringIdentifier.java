/*
 * Holds a literal text fragment of a parsed expression in a growable buffer. It passes kind code 0
 * to its superclass, accepts appended text, and returns the same text from both getString and
 * toString.
 */
package com.ralnoro.iquery.metadata.expr.parser;

class StringIdentifier extends ExpressionIdentifier {
    static final char SINGLE_QUOTE = '\'';

    static final char DOUBLE_QUOTE = '"';

    private StringBuffer _theString = new StringBuffer();

    StringIdentifier(String str) {
        super(0);
        _theString.append(str);
    }

    void append(String str) {
        _theString.append(str);
    }

    String getString() {
        return _theString.toString();
    }

    public String toString() {
        return _theString.toString();
    }
}
