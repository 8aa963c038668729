package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Machine;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * A representation of a machine using the OMA repository.
 * 
 */
public class OMAMachine extends OMAResourceImpl implements
    Machine {

  /**
   * Creates an instance of OMAMachine.
   */
  public OMAMachine() {
  }// OMAMachine()
  
  /**
   * Creates an instance of OMAMachine using a repository machine, and a session context interface. 
   * @param machine - The actual machine from the repository.
   * @param sci - The session context interface.
   * @throws MetadataException - If an error occurs during creation of the object.
   */
  public OMAMachine(com.ralnoro.metadata.remote.Machine machine,
      SessionContextInterface sci) throws MetadataException {
    // No typed reference is kept; all state lives in the superclass.
    super(machine, sci);
  }// OMAMachine()

  /**
   * For internal processing use. Obtains a string representing the write XML tag for the current type of object.
   * @return A string representing the write XML tag for the current type of object.
   */
  protected String getWriteElementName() {
    // Resolves to this class's own constant, which hides any superclass constant of the same name.
    return ELEMENT_WRITE;
  }// getWriteElementName()
  
  
  public static final String ELEMENT_WRITE = "ReposMachine";
}// OMAMachine Class
