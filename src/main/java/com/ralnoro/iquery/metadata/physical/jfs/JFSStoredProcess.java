package com.ralnoro.iquery.metadata.physical.jfs;

import com.ralnoro.iquery.metadata.physical.StoredProcess;
import com.ralnoro.services.storedprocess.metadata.StoredProcessInterface;

/**
 * The type registered in JFSResourceImpl's elementMap, so it can be rebuilt from XML through its
 * no-argument constructor.
 */
public class JFSStoredProcess
extends JFSResourceImpl
implements StoredProcess {

    //our xml element to write to
    public static final String ELEMENT_WRITE = "MetadataResourceStoredProcess";

    /**
     * constructor for a new blank object which will be read rather than created
     *
     */
    public JFSStoredProcess() {
    }

    /**
     * Keeps the stored-process interface as the base interface; getStoredProcessInterface casts it
     * back.
     */
    public JFSStoredProcess(StoredProcessInterface underlyingMetadataInterface) {
        super(underlyingMetadataInterface);
    }

    /*---------------*
     |  Self-describing |
     *---------------*/

    /**
     * element name for xml
     * @return String
     */
    protected String getWriteElementName() {
        // Must stay equal to the elementMap key or written references cannot be read back.
        return ELEMENT_WRITE;
    }
    /**
     * gets the JFS implementation type
     * @return String
     */
    public String getType() {
        return "StoredProcess";
    }

    /*---------------*
     | Get/Set Methods |
     *---------------*/

    public StoredProcessInterface getStoredProcessInterface() {
        // Null when unresolved or built with the no-argument constructor.
        return (StoredProcessInterface)underlyingMetadataInterface;
    }

}
