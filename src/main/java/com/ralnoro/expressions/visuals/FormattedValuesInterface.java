package com.ralnoro.expressions.visuals;

/**
 * Source of the formatted values of a data source node. No node offers one yet.
 */
public interface FormattedValuesInterface
{
}
