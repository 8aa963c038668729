/*
 * Shows a read-only table for an attribute. The controller looks it up by the property value's
 * text, the file info and the default locale string.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.server.typeinfo.Attribute;
import com.ralnoro.ibiomatics.selector.server.typeinfo.TableValueProperty;

import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class TablePanel extends AttributePanel
{
 
	 
    public TablePanel(Attribute attr,Object propertyValue,FileInfo info,SelectorController selectorController)
    {
        super(attr);
        
        hideLabel();
        
           try
           {
        	   // A null propertyValue, or any failure of the lookup, ends in the catch below and
        	   // leaves the panel empty.
        	   TableValueProperty tableInfo = selectorController.getTableInfo(propertyValue.toString(),info, Locale.getDefault().toString());
        	   
        	   // No table info means nothing is added, so only the hidden-label panel remains.
        	   if(tableInfo != null)
        	   {
        		   ArrayList columnHeaders = tableInfo.getTableHeader();
        		   
        		   Object[][] data = tableInfo.getRowData();
        		   
        		   String[] columnNames = new String[columnHeaders.size()];
        		   
        		   // Fills the presized array with the headers in order; the headers must be
        		   // Strings or toArray throws.
        		   columnHeaders.toArray(columnNames); 
        			
        		   JTable table = new JTable(data, columnNames);
        		   // Disabling the table blocks both cell editing and selection.
        		   table.setEnabled(false);
        		  
        		   
        		   JScrollPane tableSP = new JScrollPane(table);
        		   add(tableSP);
        	   }
           }
           catch(Exception e)
           {
        	   e.printStackTrace();
           }    
    }

    public void setEditable(boolean isEditable)
    {
        return;
    }
      
 
}
