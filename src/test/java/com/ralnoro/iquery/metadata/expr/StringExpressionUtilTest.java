/*
 * Tests how StringExpressionUtil turns expression text into expressions against one Orders map,
 * shared by all tests and built once in buildMap. The tests cover a reference to a business item
 * by its short ID and a physical reference to a column of a data source. They also cover an
 * unknown name, empty text and an unclosed quote, each with the result or position it must report.
 */
package com.ralnoro.iquery.metadata.expr;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.InformationMapExample;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.physical.Column;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StringExpressionUtilTest {

    static InformationMap map;
    static StringExpressionUtil util = StringExpressionUtil.getInstance();

    @BeforeAll
    static void buildMap() throws Exception {
        map = InformationMapExample.newOrdersMap(InformationMapExample.newService(), InformationMapExample.login(),
                "/data/sales", "BASE");
    }

    @Test
    void businessExpressionRefersToTheItemAndIsStoredWithTheModelId() throws Exception {
        // "<<DII_3>>" names the Amount item by its short ID.
        ExpressionInterface doubled = util.newExpression(map, "<<DII_3>> * 2", ExpressionTypes.NUMERIC);
        assertEquals(0, doubled.getReasonsUnusable().size());
        assertSame(map.getBusinessItemByID("DII_3"), doubled.getResources(DataItem.class, 0).get(0));
        // The stored text qualifies the short ID with the map ID, for example "<<<map ID>.DII_3>>
        // * 2".
        assertEquals("<<" + map.getID() + ".DII_3>> * 2", util.getText(doubled));
        assertEquals(util.getText(doubled), util.getReadableText(doubled));
    }

    @Test
    void physicalExpressionRefersToTheColumnOfTheDataSource() throws Exception {
        // A physical reference names the data source ID and then the column's SAS name.
        ExpressionInterface tax = util.newExpression(map, "<<DST_1.AMOUNT>> * 0.2", ExpressionTypes.NUMERIC,
                ResourceScope.PHYSICAL_SCOPE);
        assertEquals(0, tax.getReasonsUnusable().size());
        assertEquals("AMOUNT", ((Column) tax.getResources(Column.class, 0).get(0)).getSasName());
        // The stored text of a physical expression carries the prefix "physical::".
        assertEquals("physical::<<DST_1.AMOUNT>> * 0.2", util.getText(tax));
    }

    @Test
    void unknownNameIsReportedWithItsPosition() {
        ResourceIdentificationException e = assertThrows(ResourceIdentificationException.class,
                () -> util.newExpression(map, "1 + <<NO_SUCH_ITEM>>", ExpressionTypes.NUMERIC));
        ResourceIdentificationError error = (ResourceIdentificationError) e.getErrors().get(0);
        assertTrue(error.getErrorMessage().contains("NO_SUCH_ITEM"), error.getErrorMessage());
        // In "1 + <<NO_SUCH_ITEM>>" the "<<" begins at index 4, and the check accepts 4 or 5.
        assertTrue(error.getStartIndex() >= 4 && error.getStartIndex() < 6, "starts at the << marker");
    }

    @Test
    void emptyExpressionIsUnusable() throws Exception {
        // Empty text does not throw; it gives an expression marked unusable with
        // EXPRESSION_NOT_SET.
        ExpressionInterface empty = util.newExpression(map, "", ExpressionTypes.NUMERIC);
        assertEquals(Reason.SUBREASON_EXPRESSION_NOT_SET, ((Reason) empty.getReasonsUnusable().get(0)).getSubReason());
    }

    @Test
    void unclosedQuoteGivesWhereTheQuoteStartedAndWhereParsingStopped() {
        ParseExpressionException e = assertThrows(ParseExpressionException.class,
                () -> util.newExpression(map, "<<DII_3>> || 'open", ExpressionTypes.CHARACTER));
        // "<<DII_3>>" takes indices 0 to 8 and " || " takes 9 to 12, so the quote sits at 13.
        // Parsing stops at 18, the length of the text.
        assertEquals(13, e.getStartIndex());
        assertEquals(18, e.getErrorIndex());
    }
}
