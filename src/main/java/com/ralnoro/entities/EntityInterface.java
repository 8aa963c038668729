package com.ralnoro.entities;

/**
 * An entity whose named attributes are described by an attribute group.
 * It adds nothing to RemoteEntityInterface; local entities (Entity) and
 * the combined view of an AggregateEntity implement it.
 */
public interface EntityInterface extends RemoteEntityInterface {
}
