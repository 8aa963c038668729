package com.ralnoro.beans;

/**
 * Marker: the Introspector also reads the extended bean info of the interface
 * that a class implementing this stands for (its name less the "Final", "Remote" ... prefixes).
 */
public interface IntrospectInterfaceForBeanInfo {
}
