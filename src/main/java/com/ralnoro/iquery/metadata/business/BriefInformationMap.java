package com.ralnoro.iquery.metadata.business;

import com.ralnoro.services.information.metadata.MetadataInterface;

/**
 * A placeholder interface for the BriefInformationMap.
 */
public interface BriefInformationMap extends MetadataInterface {
}
