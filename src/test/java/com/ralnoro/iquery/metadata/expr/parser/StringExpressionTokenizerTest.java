/*
 * Tests how StringExpressionTokenizer splits expression text into identifiers. It recognises plain
 * text, <<...>> resources, the Prompt:: and physical:: prefixes (in any letter case, as "phySical"
 * shows), bracketed OLAP member chains and <!-- --> escapes. It must also report an unclosed quote
 * with the quote's index. The helper tokens prints each identifier as kind(text), so one string
 * compares the whole split.
 */
package com.ralnoro.iquery.metadata.expr.parser;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.expr.ParseExpressionException;

import org.junit.jupiter.api.Test;

class StringExpressionTokenizerTest {

    /** Lists the tokens as kind(text): S string, R resource, P prompt, F physical, M member, E escape. */
    private static String tokens(String expression) throws Exception {
        ExpressionIdentifierList list = StringExpressionTokenizer.tokenizeExpression(expression);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            ExpressionIdentifier id = list.get(i);
            // The first true check decides the kind, so the prompt and physical checks come before
            // the plain resource check.
            String kind = id.isPromptResource() ? "P" : id.isPhysicalResource() ? "F" : id.isResource() ? "R"
                    : id.isOlapMember() ? "M" : id.isEscape() ? "E" : "S";
            // a plain resource prints its whole dotted chain; the others print their own text
            buf.append(kind).append('(').append(kind.equals("R") ? id.toString() : id.getStringValue()).append(')');
        }
        return buf.toString();
    }

    @Test
    void splitsTheSampleExpressions() throws Exception {
        assertEquals("S(This is just an Expression)", tokens("This is just an Expression"));
        assertEquals("P(somePrompt)", tokens("Prompt::<<[somePrompt]>>"));
        assertEquals("F(physicalItem)", tokens("phySical::<<physicalItem>>"));
        // The brackets inside << >> are dropped, and the resource prints its parts joined by dots.
        assertEquals("R(id1.id2.id3)", tokens("<<[id1].[id2].[id3]>>"));
        // The member chain ends at the first unbracketed part, so ".someOperator + 3" stays plain
        // text.
        assertEquals("M([D1].[H1].[M1])S(.someOperator + 3)", tokens("[D1].[H1].[M1].someOperator + 3"));
        // The escape keeps its inner spaces, while the <!-- and --> markers are removed.
        assertEquals("S(This is an Expression with a Escape )E( Prompt::[somePrompt] )S( String)",
                tokens("This is an Expression with a Escape <!-- Prompt::[somePrompt] --> String"));
        assertEquals("S(This is an Expression with a )R(table)S(.something Resource)",
                tokens("This is an Expression with a <<table>>.something Resource"));
        // Quoted text such as "abc" and '+' stays inside plain text tokens.
        assertEquals("S( select * from )M([table])S( where )M([table].[col1])S( = \"abc\" and )M([table].[col2])S( = )"
                + "M([table2].[col1])S( '+' 5;)",
                tokens(" select * from [table] where [table].[col1] = \"abc\" and [table].[col2] = [table2].[col1] '+' 5;"));
    }

    @Test
    void unbalancedQuoteIsReportedWithItsIndex() {
        String text = " select * from [table] where [table].[col] = \"abc\" and b = ';";
        ParseExpressionException e = assertThrows(ParseExpressionException.class,
                () -> StringExpressionTokenizer.tokenizeExpression(text));
        // The start index is the position of the opening quote, the only ' in the text.
        assertEquals(text.indexOf('\''), e.getStartIndex());
        assertEquals("The quote ' at position 59 is not closed.", e.getMessage());
    }
}
