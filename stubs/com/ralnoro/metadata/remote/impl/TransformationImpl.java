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
 * A transformation; an information map is kept as one of role InformationMap.
 */
public class TransformationImpl extends CMetadataImpl implements Transformation
{
	/**
	 * Constructor.
	 */
	public TransformationImpl()
	{
		super("Transformation");
	}

	public Text getSourceCode() throws RemoteException, MdException
	{
		return (Text) getSingle("SourceCode");
	}

	public void setSourceCode(Text object) throws RemoteException
	{
		setSingle("SourceCode", object);
	}

	public AssociationList getSubstitutionVariables() throws RemoteException, MdException
	{
		return getAssociation("SubstitutionVariables");
	}

	public AssociationList getTransformationSources() throws RemoteException, MdException
	{
		return getAssociation("TransformationSources");
	}

	public String getTransformRole() throws RemoteException
	{
		return getAttribute("TransformRole");
	}

	public void setTransformRole(String value) throws RemoteException
	{
		setValue("TransformRole", value);
	}
}
