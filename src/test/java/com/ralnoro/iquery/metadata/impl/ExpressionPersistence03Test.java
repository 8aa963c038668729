/*
 * Tests ExpressionPersistence03 on a comparison of two constants. writeExpr appends an element for
 * the expression under a parent element. read turns such an element back into an expression
 * through the writer or reader registered for its element name. An element name with no reader
 * raises MetadataException naming it.
 */
package com.ralnoro.iquery.metadata.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;

import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ExpressionPersistence03Test {

    /**
     * Builds a constant with a raw expression type code and a string value.
     */
    private static ConstantExpression constant(int type, String value) {
        ConstantExpression c = new ConstantExpression();
        c.setExpressionType(type);
        c.setValue(value);
        return c;
    }

    @Test
    void registeredWritersAndReadersRoundTripAComparison() throws Exception {
        SimpleConditionalExpression_Comparison cmp = new SimpleConditionalExpression_Comparison();
        cmp.setLeftExpression(constant(2, "7"));
        cmp.setComparisonOperator(ComparisonOperator.COMPARE_GT);
        cmp.setRightExpression(constant(3, "abc"));

        // The tests pass null to the constructor and use only constants.
        ExpressionPersistence03 ep = new ExpressionPersistence03(null);
        Element parent = DOMUtil.getNewDocumentWithElementName("Expr");
        ep.writeExpr(cmp, parent, new BusinessModelResourceList(null));
        // The written expression is the parent's first child, and a comparison is written as
        // "Compare".
        Element written = (Element) DOMUtil.getKidElements(parent).get(0);
        assertEquals("Compare", written.getTagName());

        SimpleConditionalExpression_Comparison back = (SimpleConditionalExpression_Comparison) ep.read(written, new HashMap());
        // The operator must come back as the same constant instance.
        assertSame(ComparisonOperator.COMPARE_GT, back.getComparisonOperator());
        ConstantExpression left = (ConstantExpression) back.getLeftExpression();
        ConstantExpression right = (ConstantExpression) back.getRightExpression();
        assertEquals("7", left.getValue());
        // The type codes must be kept along with the values.
        assertEquals(2, left.getExpressionType());
        assertEquals("abc", right.getValue());
        assertEquals(3, right.getExpressionType());
    }

    @Test
    void unknownElementIsRejectedByName() {
        Element bogus = DOMUtil.getNewDocumentWithElementName("Bogus");
        MetadataException e = assertThrows(MetadataException.class,
                () -> new ExpressionPersistence03(null).read(bogus, new HashMap()));
        // The exception message must name the element that no reader accepts.
        assertTrue(e.getMessage().contains("Bogus"), e.getMessage());
    }
}
