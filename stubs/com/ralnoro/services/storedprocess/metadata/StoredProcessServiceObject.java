/*
 * Stand-in for the stored process service object of the platform stored process service's client
 * API (a product not available here). It describes the parameters of a stored process; running the
 * stored process is not available in this stand-in.
 */
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeTypeFactory;
import com.ralnoro.metadata.remote.Property;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;

/**
 * The parameters of a stored process.
 */
public class StoredProcessServiceObject implements StoredProcessServiceObjectInterface
{
	private List properties;

	/**
	 * Constructor.
	 * @param properties the repository Properties that describe the parameters
	 */
	StoredProcessServiceObject(List properties)
	{
		this.properties = properties;
	}

	/**
	 * Returns one text attribute descriptor per parameter: named by the Property's
	 * PropertyName, described by its description, with its DefaultValue as default.
	 */
	public AttributeDescriptorInterface[] getParameters() throws RemoteException
	{
		AttributeDescriptorInterface[] parameters = new AttributeDescriptorInterface[properties.size()];
		for (int i = 0; i < parameters.length; i++)
		{
			Property property = (Property) properties.get(i);
			AttributeDescriptor parameter = new AttributeDescriptor(property.getPropertyName());
			parameter.setType(AttributeTypeFactory.STRING_ATTRIBUTE_TYPE);
			if (property.getDesc() != null)
				parameter.setDescription(Locale.getDefault(), property.getDesc());
			if (property.getDefaultValue() != null)
				parameter.setDefault(property.getDefaultValue());
			parameters[i] = parameter;
		}
		return parameters;
	}
}
