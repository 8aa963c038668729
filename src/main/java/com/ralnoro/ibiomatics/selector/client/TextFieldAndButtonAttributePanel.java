/*
 * Pairs a TextAttributePanel with a ButtonAttributePanel under the text attribute, with its own
 * label hidden. Clicking the button opens a SelectorItemChooser limited to picking one container
 * in the "SDD" domain, with the local system suppressed. The chosen item's path is then written
 * into the text field. The edit state is forwarded to both children, the panel is dirty when
 * either child is, and its value is the text field's text.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.server.typeinfo.Attribute;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TextFieldAndButtonAttributePanel extends AttributePanel
{
 
    private TextAttributePanel textFieldPanel = null;
    private ButtonAttributePanel buttonPanel = null;
    private final SelectorController selectorController;

    private static final String CLASS_NAME = TextFieldAndButtonAttributePanel.class
			.getName();
    private static final Log logger = LogFactory.getLog(CLASS_NAME);

    public TextFieldAndButtonAttributePanel(Attribute textAttr, Object textPropertyValue, Attribute buttonAttr, Object buttonPropertyValue,SelectorController selectorController)
    {
        super(textAttr);
        
        super.hideLabel();
       
        this.selectorController = selectorController;
        
        textFieldPanel = new TextAttributePanel(textAttr, textPropertyValue);
        buttonPanel = new ButtonAttributePanel(buttonAttr, buttonPropertyValue, selectorController);
        
        // The button panel is given this listener so that a click opens the chooser defined below.
        ButtonActionListener actListener = new ButtonActionListener();
        
        buttonPanel.setActionListener(actListener);        
              
        add(textFieldPanel);
        add(buttonPanel);
    } 
    
    public void setEditable(boolean isEditable)
    {
        // The superclass state is set first, then each child gets the same flag; the text child
        // still honours its own read-only attribute.
        super.setEditable(isEditable); 
        buttonPanel.setEditable(isEditable);
        textFieldPanel.setEditable(isEditable);        
    }
    
	public boolean isDirty() 
	{
		boolean dirty = false;

		// Only the two children are consulted; this panel's own superclass state plays no part.
		if (textFieldPanel.isDirty() || buttonPanel.isDirty()) 
			dirty = true;

		return dirty;
	}

    public String getValue()
    {
    	return textFieldPanel.getValue();
    }
    
    private class ButtonActionListener implements java.awt.event.ActionListener
    {
    	
		public void actionPerformed(java.awt.event.ActionEvent ae)
		{
			// Chooser options are passed as string flags; the domain list is a String array, here
			// holding just "SDD".
			Hashtable props = new Hashtable();
    		props.put("itemsOrContainers", "containers");
    		props.put("selectMultiple", "false");
    		props.put("dialogMode", "open");
    		props.put("suppressLocalSystem", "true");
    		
    		String[] sddDomain = new String [1];
    		
    		sddDomain[0] = "SDD";
    		
    		props.put("domainlist", sddDomain);

    		SelectorItemChooser selItemChooser = new SelectorItemChooser(props, selectorController);

    		try
    		{
					 				  
    			Hashtable selectedFolder = null;
 
    			// This panel is passed as the dialog's parent. The result maps Integer positions
    			// to FileInfo objects.
    			selectedFolder = selItemChooser.showDialog(TextFieldAndButtonAttributePanel.this);
    			
    			// A null or empty result, as from a cancelled dialog, leaves the text untouched.
    			if(selectedFolder != null && selectedFolder.size() > 0)
    			{
    				// Only key 0 is read, since the chooser was asked for a single selection.
    				FileInfo destFile = (FileInfo)selectedFolder.get(new Integer(0));
    				
    				// setText fires the text panel's document listener, just as typing would.
    				textFieldPanel.getTextField().setText(destFile.getPath());
    			}
    			    			
    		}
    		catch(Exception ex)
    		{
    			// Failures are logged as warnings and the text field keeps its previous value.
    			logger.warn("Cannot show selector item chooser dialog ",ex);
    		}
		}  
    	
    }  
 
}
