package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Column;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
	Static helper methods for handling some of the trivialities of expressions and columns.
*/

public class ExpressionUtil
implements ExpressionTypes
{
	/**
		Mappings between expression types (see class ExpressionTypes) and java.sql.Types constants,
		one map for each direction.
	*/
	private static final Hashtable exprToJdbcTypeMappings;
	/**
	 * Kept in step with the forward map: every JDBC constant listed under an expression type must
	 * map back to that type.
	 */
	private static final Hashtable jdbcToExprTypeMappings;
	/**
	 * Types 1 to 6 and 9 are filled; 7 and 8 get no mapping, so lookups for them throw.
	 */
	static
	{
		Integer key;
		Vector values;
		Integer value;
		exprToJdbcTypeMappings = new Hashtable();
		jdbcToExprTypeMappings = new Hashtable();

		// type 1 to the binary types

		key = new Integer(1);
		values = new Vector();
		values.add(new Integer(java.sql.Types.BINARY));
		values.add(new Integer(java.sql.Types.BIT));
		values.add(new Integer(java.sql.Types.BLOB));
		values.add(new Integer(java.sql.Types.LONGVARBINARY));
		values.add(new Integer(java.sql.Types.VARBINARY));
		exprToJdbcTypeMappings.put(key, values);

		// BIT is treated as binary (type 1), not boolean; only BOOLEAN maps to type 9.
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.BINARY), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.BIT), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.BLOB), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.LONGVARBINARY), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.VARBINARY), key);

		// type 9 to BOOLEAN

		key = new Integer(9);
		value = new Integer(java.sql.Types.BOOLEAN);
		values = new Vector();
		values.add(value);
		exprToJdbcTypeMappings.put(key, values);

		jdbcToExprTypeMappings.put(value, key);

		// type 2 to the numeric types

		key = new Integer(2);
		values = new Vector();
		values.add(new Integer(java.sql.Types.BIGINT));
		values.add(new Integer(java.sql.Types.DECIMAL));
		values.add(new Integer(java.sql.Types.FLOAT));
		values.add(new Integer(java.sql.Types.INTEGER));
		values.add(new Integer(java.sql.Types.NUMERIC));
		values.add(new Integer(java.sql.Types.REAL));
		values.add(new Integer(java.sql.Types.SMALLINT));
		values.add(new Integer(java.sql.Types.TINYINT));
		values.add(new Integer(java.sql.Types.DOUBLE));
		exprToJdbcTypeMappings.put(key, values);

		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.BIGINT), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.DECIMAL), key);
		// DOUBLE is added last in the forward list but mapped back the same as the others, so
		// order in the Vector does not matter for lookup.
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.DOUBLE), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.FLOAT), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.INTEGER), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.NUMERIC), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.REAL), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.SMALLINT), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.TINYINT), key);

		// type 3 to the character types

		key = new Integer(3);
		values = new Vector();
		values.add(new Integer(java.sql.Types.CHAR));
		values.add(new Integer(java.sql.Types.CLOB));
		values.add(new Integer(java.sql.Types.LONGVARCHAR));
		values.add(new Integer(java.sql.Types.VARCHAR));
		exprToJdbcTypeMappings.put(key, values);

		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.CHAR), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.CLOB), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.LONGVARCHAR), key);
		jdbcToExprTypeMappings.put(new Integer(java.sql.Types.VARCHAR), key);

		// type 4 to java.sql.Types.DATE

		key = new Integer(4);
		value = new Integer(java.sql.Types.DATE);
		values = new Vector();
		values.add(value);
		exprToJdbcTypeMappings.put(key, values);

		jdbcToExprTypeMappings.put(value, key);

		// type 5 to java.sql.Types.TIME

		key = new Integer(5);
		value = new Integer(java.sql.Types.TIME);
		values = new Vector();
		values.add(value);
		exprToJdbcTypeMappings.put(key, values);

		jdbcToExprTypeMappings.put(value, key);

		// type 6 to java.sql.Types.TIMESTAMP

		key = new Integer(6);
		value = new Integer(java.sql.Types.TIMESTAMP);
		values = new Vector();
		values.add(value);
		exprToJdbcTypeMappings.put(key, values);

		jdbcToExprTypeMappings.put(value, key);
	}


	/**
	 * Gets a Vector of Integers (each of which is a java.sql.Types constant)
	 * corresponding to the specified expression type.  An expression of a
	 * given type could potentially resolve to any of the JDBC types in the
	 * collection.
	 */
	public static Vector getJdbcTypes(int exprType)
	{
		Integer exprTypeKey = new Integer(exprType);
		Vector jdbcType = (Vector) exprToJdbcTypeMappings.get(exprTypeKey);
		// An unmapped type is a programming fault, so it throws rather than returning null or an
		// empty list.
		if (jdbcType == null)
			throw new RuntimeException(IQMetadataResourceBundle.getMessageString("ExpressionUtil.FailedToMapExpTypeToJDBCType.fmt.txt", new String[] {exprTypeKey.toString()}));
		return jdbcType;
	}

	/**
	 * Gets the expression type that corresponds to the specified JDBC type.
	 */
	public static int getExprType(int jdbcType)
	{
		Integer jdbcTypeKey = new Integer(jdbcType);
		Integer exprType = (Integer) jdbcToExprTypeMappings.get(jdbcTypeKey);
		// An unknown JDBC code, such as java.sql.Types.OTHER, throws instead of returning a
		// default type.
		if (exprType == null)
			throw new RuntimeException(IQMetadataResourceBundle.getMessageString("ExpressionUtil.FailedToMapJDBCTypeToExpType.fmt.txt", new String[] {jdbcTypeKey.toString()}));
		return exprType.intValue();
	}

	/**
	 * <p>
	 * Gets a List of triplet expressions from a compound expression.
	 * </p>
	 * <p>
	 * By triplet expression, we mean a SimpleConditionalExpression_Comparison
	 * that has a "Column" for the left expression and the right expression.
	 * </p>
	 * <p>
	 * In the case the passed in expression is a
	 * SimpleConditionalExpression_Comparison whose left- and right-expressions
	 * are Columns, then this method returns a List whose only element is the
	 * passed in expression.
	 * </p>
	 * <p>
	 * In the case the passed in expression is a
	 * CompoundConditionalExpression whose RelationType is AND and whose
	 * boolean sub-expressions match the above triplet rules, then this method
	 * returns a List with the triplet expressions.
	 * </p>
	 */
	public static List getJoinTriplets(ConditionalExpression expr)
	{
 		// Stays null for null input or any other expression kind, which then ends in the exception
 		// below.
 		Vector triplets = null;
		if (expr != null)
		{
			if (expr instanceof SimpleConditionalExpression_Comparison)
			{
 				// A comparison whose sides are not both Columns leaves triplets null and so throws
 				// too.
 				if (isValidJoinTriplet((SimpleConditionalExpression_Comparison) expr))
				{
 					triplets = new Vector();
					triplets.add(expr);
				}
			}
			else if (expr instanceof CompoundConditionalExpression)
			{
				try
				{
					triplets = new Vector();
					parseCompoundJoinTripletExpression((CompoundConditionalExpression) expr, triplets);
				}
				catch (RuntimeException excep)
				{
					// Any partly filled list is cleared before the failure goes up; it is never
					// returned.
					triplets.removeAllElements();
					throw excep;
				}
			}
		}

		if (triplets == null)
			throw new RuntimeException(IQMetadataResourceBundle.getMessageString("ExpressionUtil.InvalidJoinTripletExpr.fmt.txt", new String[] {Utils.toString(expr)}));

		return triplets;
	}

	private static boolean isValidJoinTriplet(SimpleConditionalExpression_Comparison expr)
	{
		ExpressionInterface leftExpr = expr.getLeftExpression();
		ExpressionInterface rightExpr = expr.getRightExpression();
		return ( (leftExpr instanceof Column) &&
		       (rightExpr instanceof Column) );
	}

 	private static void parseCompoundJoinTripletExpression(CompoundConditionalExpression expr, List triplets)
	{
		// Reference equality works because ConditionalRelationType has only the two shared
		// instances; any OR anywhere in the tree rejects the whole expression.
		if (expr.getRelationType() == ConditionalRelationType.AND)
		{
			// Left is walked before right, so triplets come out in left-to-right tree order; for
			// example (A AND B) AND C gives A, B, C.
			traverse(expr.getLeftExpression(), triplets);
			traverse(expr.getRightExpression(), triplets);
		}
		else
			throw new RuntimeException(IQMetadataResourceBundle.getMessageString("ExpressionUtil.InvalidConditionalRelationType.fmt.txt", new String[] {Utils.toString(expr)}));
	}

	/**
	 * Recursion depth follows the nesting of AND nodes; null or any leaf that is not a
	 * column-to-column comparison throws.
	 */
	private static void traverse(ExpressionInterface expr, List triplets)
	{
		if (expr instanceof SimpleConditionalExpression_Comparison)
		{
			if (isValidJoinTriplet((SimpleConditionalExpression_Comparison) expr))
				triplets.add(expr);
			else
				throw new RuntimeException(IQMetadataResourceBundle.getMessageString("ExpressionUtil.InvalidJoinTripletExpr.fmt.txt", new String[] {Utils.toString(expr)}));
		}
		else if (expr instanceof CompoundConditionalExpression)
			parseCompoundJoinTripletExpression((CompoundConditionalExpression) expr, triplets);
		else
			throw new RuntimeException(IQMetadataResourceBundle.getMessageString("ExpressionUtil.InvalidJoinTripletExpr.fmt.txt", new String[] {Utils.toString(expr)}));
	}
}
