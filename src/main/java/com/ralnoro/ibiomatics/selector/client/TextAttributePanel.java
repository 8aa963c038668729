/*
 * A single-line field for an attribute value, sized by the attribute's column count and
 * non-editable until setEditable allows it.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.server.typeinfo.Attribute;

import javax.swing.JTextField;

public class TextAttributePanel extends AttributePanel
{
 
    private JTextField textField = null;

    public TextAttributePanel(Attribute attr, Object propertyValue)
    {
        super(attr);

        textField = new JTextField(propertyValue.toString(), attr.getColumns());
        textField.setEditable(false);

        textField.getDocument().addDocumentListener(new MyDocumentListener());

        add(textField);
    } 
    public void setEditable(boolean isEditable)
    {
        super.setEditable(isEditable);

        // A read-only attribute keeps the field locked whatever the caller passes.
        if(attr.getIsReadOnly() == true)
        {
            isEditable = false;
        }

        textField.setEditable(isEditable);
    }

    public String getValue()
    {
        return textField.getText();
    }  

    /**
     * Exposes the field so a composite panel can write its text directly.
     */
    public JTextField getTextField()
    {
        return textField;
    }
}
