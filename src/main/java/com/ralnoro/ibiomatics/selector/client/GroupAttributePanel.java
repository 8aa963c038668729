/*
 * Panel for a group attribute, showing only its label, with no star or colon.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.server.typeinfo.Attribute;

public class GroupAttributePanel extends AttributePanel{

    public GroupAttributePanel(Attribute attr)
    {
    	super(attr);
    }
}
