/*
 * Stand-in for the Transformation class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Text;
import com.ralnoro.metadata.remote.Transformation;

import java.rmi.RemoteException;

/**
 * A transformation.
 */
public class TransformationImpl extends CMetadataImpl implements Transformation
{
	private Text _sourceCode;
	private String _transformRole;

	/**
	 * Constructor.
	 */
	public TransformationImpl()
	{
		super("Transformation");
	}

	public Text getSourceCode() throws RemoteException, MdException
	{
		return _sourceCode;
	}

	public void setSourceCode(Text text) throws RemoteException
	{
		_sourceCode = text;
	}

	public String getTransformRole() throws RemoteException
	{
		return _transformRole;
	}

	public void setTransformRole(String role) throws RemoteException
	{
		_transformRole = role;
	}

	public AssociationList getSubstitutionVariables() throws RemoteException, MdException
	{
		throw notYet("SubstitutionVariables association");
	}

	public AssociationList getTransformationSources() throws RemoteException, MdException
	{
		throw notYet("TransformationSources association");
	}
}
