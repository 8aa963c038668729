package com.ralnoro.dataselectors.filters;

/**
 * A filter qualifier: a label and the object (data item, member name or list of qualifiers) it stands for.
 */
public class DefaultFilterQualifier implements FilterQualifierInterface
{
	protected String _label;
	protected Object _qualifier;

	public DefaultFilterQualifier(String label, Object qualifier)
	{
		_label = label;
		_qualifier = qualifier;
	}

	public Object getQualifier()
	{
		return _qualifier;
	}

	public String getQualifierLabel()
	{
		return _label;
	}

	public boolean equals(Object obj)
	{
		// The instanceof test lets subclasses compare equal to this class on label and qualifier.
		if (!(obj instanceof DefaultFilterQualifier)) {
			return false;
		}
		DefaultFilterQualifier other = (DefaultFilterQualifier) obj;
		return (_label == null ? other._label == null : _label.equals(other._label))
			&& (_qualifier == null ? other._qualifier == null : _qualifier.equals(other._qualifier));
	}

	public int hashCode()
	{
		// Hashes the label only, which equal qualifiers always share; a null label gives 0.
		return _label == null ? 0 : _label.hashCode();
	}

	public String toString()
	{
		return _label;
	}
}
