/*
 * Declares a business rule that holds a stored process through get and set accessors.
 */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.physical.StoredProcess;

public interface RunStoredProcess extends BusinessRule
{

	StoredProcess getStoredProcess();

	void setStoredProcess(StoredProcess process);

}
