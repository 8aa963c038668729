package com.ralnoro.expressions.visuals;

import java.util.List;

/**
 * The operations (+, -, *, /, comparisons and so on) an expression editor offers, as a list of
 * {@link Operation} objects in which a null element separates two groups.
 */
public interface OperationListInterface extends List
{
}
