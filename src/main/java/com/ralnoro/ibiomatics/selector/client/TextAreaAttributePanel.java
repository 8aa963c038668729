/*
 * Shows an attribute value in a wrapping multi-line text area inside a scroll pane. The area
 * starts read-only with the scroll pane's background. setEditable can unlock it unless the
 * attribute itself is read-only.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.server.typeinfo.Attribute;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextAreaAttributePanel extends AttributePanel
{
 
    private JTextArea textArea = null;
    JScrollPane     textAreaSP = null;

    public TextAreaAttributePanel(Attribute attr, Object propertyValue)
    {
        super(attr);

        // The attribute's rows and columns set the area's preferred size.
        textArea = new JTextArea(propertyValue.toString(), attr.getRows(), attr.getColumns());
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        // Wrapping breaks lines at word boundaries rather than mid-word.
        textArea.setWrapStyleWord(true);
        
        textAreaSP = new JScrollPane(textArea);
        
        textArea.setBackground(textAreaSP.getBackground());
        
        // Every document edit, including setText calls, is reported to a MyDocumentListener.
        textArea.getDocument().addDocumentListener(new MyDocumentListener());
           
        add(textAreaSP);
    } 
    
    public void setEditable(boolean isEditable)
    {
        super.setEditable(isEditable);

        // A read-only attribute overrides whatever the caller asked for.
        if(attr.getIsReadOnly() == true)
        {
            isEditable = false;
        }

        textArea.setEditable(isEditable);

        //To get the background of the text area box, create an
        //editable text area and copy that color.
        
        JTextArea justWantTheColor = new JTextArea();
        justWantTheColor.setEditable(true);
        textArea.setBackground(justWantTheColor.getBackground());
    }

    public String getValue()
    {
        return textArea.getText();
    }
 
}
