package com.ralnoro.expressions.visuals;

import javax.swing.tree.TreeModel;

/**
 * The functions an expression editor offers, as a tree: the root holds one
 * {@link FunctionNode} per category, and each category holds one leaf per
 * {@link FunctionFormat}.
 */
public interface FunctionTreeInterface extends TreeModel
{
}
