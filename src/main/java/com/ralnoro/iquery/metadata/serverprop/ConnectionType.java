package com.ralnoro.iquery.metadata.serverprop;

import java.util.HashMap;

public class ConnectionType {
    /**
     * Plain HashMap; registration happens only in the constructor, which is only called during
     * class initialization.
     */
    private static HashMap map = new HashMap();
    
    /**
     * The iom is the only connection type defined so far
     */
    public static final ConnectionType IOM = new ConnectionType("IOM");
    
    private String type;
    
    private ConnectionType(String connectionType) {
        this.type = connectionType;
        // we should store a reference to the connection type in the map. This is
        // how later this reference will be reused.
        map.put(connectionType,this);
    }
    
    /**
     * Returns null for null or any value other than a registered type such as "IOM".
     */
    static ConnectionType fromPersistentForm(String connectionTypeValue) {
        ConnectionType ct = null;
        
        if(connectionTypeValue != null) {
            ct = (ConnectionType)(map.get(connectionTypeValue));
        }
        
        return ct;
    }
}
