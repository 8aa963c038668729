package com.ralnoro.iquery.metadata.business;

/**
 * A look-through DataSelection is a DataSelection
 * that is lazily inherited from an existing (parent) DataSelection.
 * Modifications to this object are kept separate from
 * the parent until the user explicitly decides to copy
 * such modifications to the parent (save).
 */
public interface LookThroughDataSelection extends DataSelection, LookThroughBusinessQuery
{
  //
  //   No new public methods specific to LookThroughDataSelection
  //
}
