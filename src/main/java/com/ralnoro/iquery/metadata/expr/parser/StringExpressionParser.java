package com.ralnoro.iquery.metadata.expr.parser;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.expr.ResourceScope;

/**
 * The StringExpressionParser facilitates parsing StringExpression text.
 *
 */
public class StringExpressionParser {

    /**
     * Takes an expression parser text string and tokenizes the string before
     * locating any referenced tokens.
     *
     * @param metaObject The business model in which references are resolved.
     * @param text the expression text string containing embedded metadata references.
     * @param scope defines the scope in which tokens will be resolved
     * @return an ExpressionIdentifierList object.
     */
    public static ExpressionIdentifierList parseExpression(
        BusinessModel metaObject, String text, ResourceScope scope)
        throws MetadataException {

        // Tokenizing comes first because resolution works on the identifier list it produces.
        ExpressionIdentifierList expressionIDList =
            StringExpressionTokenizer.tokenizeExpression(text);

        // References are resolved in place against the business model within the given scope, so
        // the returned list is the same object the tokenizer produced.
        ResourceLocator.resolveResources(metaObject, expressionIDList, scope);

        return expressionIDList;
    }

}
