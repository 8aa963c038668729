/*
 * Attribute panel holding only a horizontal separator with its label hidden; setEditable ignores
 * its argument since nothing can be edited.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.server.typeinfo.Attribute;

import javax.swing.JSeparator;

public class SeparatorAttributePanel extends AttributePanel
{
 
    private JSeparator separator = null;

    public SeparatorAttributePanel(Attribute attr)
    {
        super(attr);
        separator = new JSeparator();
        hideLabel();
        
        add(separator);
    } 
    
   public void setEditable(boolean isEditable)
    {
        return;
    }
}
