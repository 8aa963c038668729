/*
 * Tree node that adds a top-level flag to DefaultMutableTreeNode; setIsDomain writes that same
 * flag.
 */
package com.ralnoro.ibiomatics.selector.client;

import javax.swing.tree.DefaultMutableTreeNode;

public class ExplorerTreeNode extends DefaultMutableTreeNode {

	private boolean isTopLevelNode = false;

	public ExplorerTreeNode() {
		super();
	}

	public ExplorerTreeNode(Object userObject) {
		super(userObject);
	}

	public ExplorerTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	/**
	 * The boolean comes first here to tell this overload apart from the (userObject,
	 * allowsChildren) one, where the boolean has another meaning.
	 */
	public ExplorerTreeNode(boolean isTopLevelNode, Object userObject) {
		super(userObject);
		this.isTopLevelNode = isTopLevelNode;
	}

	public boolean isTopLevelNode() {
		return (isTopLevelNode);
	}

	public void setIsDomain(boolean isTopLevelNode) {
		this.isTopLevelNode = isTopLevelNode;
	}

}
