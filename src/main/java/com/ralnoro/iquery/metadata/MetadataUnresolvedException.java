package com.ralnoro.iquery.metadata;

import com.ralnoro.iquery.metadata.business.BusinessModelResource;

/**
 * <code>MetadataUnresolvedException</code> is an Exception used when
 * objects are holding references to other objects that cannot be
 * resolved.
 */
public class MetadataUnresolvedException extends RuntimeException {
    
    /**
     * The resource that could not be resolved; getMessage() reads its identity string, so a null
     * resource makes getMessage() and toString() throw.
     */
    private BusinessModelResource resource;
    private String msg;
    
    /**
     * super() is called with no message; the text is built later in getMessage() from msg and the
     * resource.
     */
    public MetadataUnresolvedException(BusinessModelResource resource, String msg) {
        super();
        this.resource = resource;
        this.msg = msg;
    }
    public BusinessModelResource getUnresolvedResource() {
        return resource;
    }
    public String getMessage() {
        // The message is formatted from a resource bundle with two arguments: the caller's msg
        // first, then the resource's identity string.
        return IQMetadataResourceBundle.getMessageString("MetadataUnresolvedException.UnresolvedResourceIs.fmt.txt", new String[] { msg, resource.getIdentityString()});
    }
    public String toString() {
        return getMessage();
    }
}
