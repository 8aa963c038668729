/*
 * Checks when CompoundConditionalExpression counts as usable in a query: a left comparison with no
 * relation type is usable, but an AND whose right side is a numeric constant instead of a
 * condition gives exactly one reason.
 */
package com.ralnoro.iquery.metadata.expr;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;

import java.util.List;

import org.junit.jupiter.api.Test;

class CompoundConditionalExpressionTest {

    /**
     * Builds a numeric constant from text; it serves as both comparison operands and as the right
     * side that is not a condition.
     */
    private static ConstantExpression number(String value) {
        ConstantExpression constant = new ConstantExpression();
        constant.setExpressionType(ExpressionTypes.NUMERIC);
        constant.setValue(value);
        return constant;
    }

    @Test
    void aSideThatIsNotAConditionMakesTheCompoundUnusable() {
        SimpleConditionalExpression_Comparison condition = new SimpleConditionalExpression_Comparison();
        condition.setLeftExpression(number("1"));
        condition.setComparisonOperator(ComparisonOperator.COMPARE_EQ);
        condition.setRightExpression(number("1"));
        CompoundConditionalExpression compound = new CompoundConditionalExpression();
        compound.setLeftExpression(condition);
        // one condition and no relation type is a valid compound (a compound filter of one operand)
        assertTrue(compound.isUsableInQuery(), compound.getReasonsUnusable().toString());

        // Only the relation type and the right side change, so any new reason comes from them.
        compound.setRelationType(ConditionalRelationType.AND);
        compound.setRightExpression(number("5"));
        // The valid left comparison adds no reason, so exactly one is expected, with the
        // sub-reason for an expression of invalid type.
        List reasons = compound.getReasonsUnusable();
        assertEquals(1, reasons.size());
        assertEquals(Reason.SUBREASON_EXPRESSION_REFERENCES_EXPRESSION_WITH_INVALID_TYPE, ((Reason) reasons.get(0)).getSubReason());
    }
}
