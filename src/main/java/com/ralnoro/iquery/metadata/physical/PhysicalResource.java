package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.business.BusinessModelResource;

/**
 * Defines the public methods for all physical metadata resource
 * objects. Physical metadata resources are resources which 
 * are in a physical dependency graph.
 *
 */  
public interface PhysicalResource extends BusinessModelResource
{

}
