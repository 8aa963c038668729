/*
 * Models one folder in a tree of folders belonging to an information map. The folder itself keeps
 * only its label, description, parent and list of direct subfolders; which business items sit in
 * which folder is held by the InformationMapImpl, and every item operation here goes through it.
 * newSubfolder is how folders are created, because it links the child into both this folder's list
 * and the map, and deleteSubfolder undoes both. moveTo re-parents a folder after rejecting moves
 * that would break the tree. write emits the folder's attributes, then a BusinessItemList of item
 * uses, then each subfolder nested inside; read walks the same layout and rebuilds subfolders
 * through newSubfolder.
 */
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.MetadataNotDeletableException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.MapFolder;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class MapFolderImpl implements MapFolder {

  public static final String ELEMENT_MAP_FOLDER = "MapFolder"; // $NON-NLS-1$ 
  public static final String ELEMENT_BUSINESS_ITEM_LIST = "BusinessItemList"; // $NON-NLS-1$ 
  /**
   * Supplied to the invalid-label message as the list of disallowed characters; isValidLabel tests
   * its own character array.
   */
  public static final String INVALID_LABEL_CHARS = "\\ /"; // $NON-NLS-1$

  /**
   * Holds the folder-to-item associations; this class never stores items itself.
   */
  private InformationMapImpl map;
  private String label;
  /**
   * Null for the root folder; getRootFolder and isAncestorOf walk these links upward.
   */
  private MapFolder parent;
  /**
   * Only direct children, in the order they were created or moved in.
   */
  private ArrayList subfolders;
  private String description;

  /**
   * Package-private: outside callers get folders from newSubfolder, which also registers them with
   * the map.
   */
  MapFolderImpl(InformationMapImpl map, MapFolder parent)
  {
    label = new String();
    description = new String();
    this.parent = parent;
    subfolders = new ArrayList();
    this.map = map;
  }

  //
  // Subfolder 
  //
  public MapFolder newSubfolder()
  {
    // The child is both appended here and registered with the map; deleteSubfolder reverses both
    // steps.
    MapFolderImpl subfolder = new MapFolderImpl(map, this);
    subfolders.add(subfolder);
    map.addMapFolder(subfolder);
    return subfolder;
  }

  //
  //  BusinessItem
  //
  public void addBusinessItem(BusinessItem item) throws MetadataException
  {
    // Reject a null argument.
    Utils.ensureNonNullArgument(item); 

    // The item is added to the map's business items only if it is not already present, and it is
    // then linked to this folder in either case.
    if (!map.getObjects(false, BusinessItem.class).contains(item))
    {
      map.addBusinessItem(item);
    }
    // Now put it into the map folder.
    map.addBusinessItemToMapFolder(item, this);
  }

  public void deleteBusinessItem(BusinessItem item) throws MetadataException
  {
    if (item == null)
    {
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("MapFolderCanDeleteNullSubfolder.txt")); // $NON-NLS-1$
    }
    else
    {
      // The map's single-argument removeBusinessItem returns the items deleted along with the
      // given one. The given item and each returned item are then passed to removeBusinessItem for
      // this folder.
      List deletedItems = map.removeBusinessItem(item);
      removeBusinessItem(item);
      // Also remove the dependent items that were deleted with it.
      if (!deletedItems.isEmpty())
      {
        int size = deletedItems.size();
        for (int i = 0; i <size; i++)
        {
          BusinessItem deletedItem = (BusinessItem) deletedItems.get(i);
          removeBusinessItem(deletedItem);
        }
      }
    }
  }

  /**
   * Unlike deleteBusinessItem, this only passes the item and this folder to the map's two-argument
   * removeBusinessItem.
   */
  public void removeBusinessItem(BusinessItem item)
  {
    if (item == null)
    {
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("MapFolderNoBusinessItem.txt")); // $NON-NLS-1$
    }
    else
    {
      map.removeBusinessItem(item, this);
    }
  }

  public void deleteSubfolder(String subfolderName) throws MetadataNotDeletableException
  {
    // getSubfolder returns null when no label matches, and the overload below then throws
    // IllegalArgumentException.
    MapFolder subfolder = getSubfolder(subfolderName);
    deleteSubfolder(subfolder);
  }

  public void deleteSubfolder(MapFolder subfolder) throws MetadataNotDeletableException
  {
    if (subfolder == null)
    {
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("MapFolderCanDeleteNullSubfolder.txt")); // $NON-NLS-1$
    }
    else
    {
      List items = subfolder.getItems();

      // Throw an exception if not deletable. 
      if (subfolder == this || !items.isEmpty() || !subfolder.getSubfolders().isEmpty())
      {
        throw new MetadataNotDeletableException("Unable to delete subfolder " + subfolder.getLabel(), 1); //$NON-NLS-1$
      }
      subfolders.remove(subfolder);

      map.removeMapFolder(subfolder);
    }
  }

  /**
   * The root gives "/". Otherwise it starts with "/label" and walks up, prefixing each non-root
   * ancestor's label and a slash. Example: root R, child A, grandchild B gives "/B", then "A/B",
   * then "/A/B"; reaching R adds nothing. Returns null when there is no map.
   */
  public String getDisplayPath()
  {
    StringBuffer displayPath = null;
    if (map != null)
    {
      MapFolder rootFolder = null;
      try
      {
        rootFolder = map.getRootMapFolder();
      }
      catch (MetadataException me) {}
      boolean isRootFolder = equals(rootFolder);
      if (isRootFolder) return "/"; // $NON-NLS-1$ 
          
      displayPath = new StringBuffer("/" + label); //$NON-NLS-1$

      MapFolder pt = parent;
      while (pt != null)
      {
        if (!pt.equals(rootFolder) )
        {
          displayPath.insert(0, pt.getLabel());
        }
        if (displayPath.charAt(0) != '/') displayPath.insert(0, "/"); // $NON-NLS-1$
        pt = pt.getParent();
      }
    }
    return displayPath != null ? displayPath.toString() : null;
  }

  public void moveTo(MapFolder theNewParent) throws MetadataException
  {
    if (theNewParent == null)
    {
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("MapFolderCantMoveNullParentFolder.txt")); // $NON-NLS-1$
    }
    else if (this == theNewParent)
    {
      throw new MetadataException(IQMetadataResourceBundle.getStringResource("MapFolderCantbeParentToSelf.txt")); // $NON-NLS-1$
    }
    else
    {
      // Moving onto itself, onto a descendant, or moving the root is rejected.
      if (this == getRootFolder())
      {
        throw new MetadataException(IQMetadataResourceBundle.getStringResource("MapFolderCantMoveRoot.txt")); // $NON-NLS-1$
      }
      else if (isAncestorOf(theNewParent))
      {
        throw new MetadataException(IQMetadataResourceBundle.getStringResource("MapFolderCantbeParentToSelf.txt")); // $NON-NLS-1$
      }
      else
      {
        // add this class into the list of parent subfolders
        ((MapFolderImpl)theNewParent).addSubfolder(this);
        // remove this folder from the old parent's subfolders
        ((MapFolderImpl)parent).removeSubfolder(this);
        parent = theNewParent;
      }
    }
  }



  /**
   * Scans the map's items for this folder, matching on class instance and exact label. A second
   * match throws a duplicate-name MetadataException; no match returns null.
   */
  public BusinessItem getItem(String labelName, Class classType) throws MetadataException
  {
    BusinessItem item = null;
    if ((labelName == null) || (classType == null))
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("MapFolderNullBusinessItem.txt")); //$NON-NLS-1$
    else
    {
      List objs = map.getMapFolderItems(this);
      int size = objs.size();
      for (int i=0; i < size; i++)
      {
        BusinessItem tempItem = (BusinessItem)objs.get(i);
        if ((classType.isInstance(tempItem)))
        {
          // classname matches one of the objects.
          String tempName = tempItem.getLabel();
          if (labelName.equals(tempName))
          {
            if (item != null)
            {
              String excSt = IQMetadataResourceBundle.getMessageString("MapFolderDuplicateNames.txt", new Object[] {labelName} ); //$NON-NLS-1$
              throw new MetadataException(excSt);
            }
            item = tempItem;
          }
        }
      }
    }
    return item;
  }

  public void setItems(List newItems) throws MetadataException {

    List originalItems = null;
    boolean success = false;

    // Input goes through Utils.getGoodInputList before any current item is removed.
    final List goodItems = Utils.getGoodInputList(newItems);

    try
    {
      // Remove all current items.
      // Keep this original list in the event there is a problem and the update cannot be done.
      originalItems = map.removeAllBusinessItems(this);

      // Now add each new item to this folder
      Iterator itemsIter = goodItems.iterator();
      while (itemsIter.hasNext())
      {
        Object o = itemsIter.next();
        if (!(o instanceof BusinessItem) )
        {
          // A non-BusinessItem entry aborts the loop; since success stays false, the finally block
          // restores the original items for this runtime exception too.
          throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("MapFolder.IllegalTypeInSetItems.txt")); //$NON-NLS-1$
        }
        addBusinessItem((BusinessItem)o);
      }
      success = true;
    } 
    catch (MetadataException me)
    {
      // The items included an item that could not be added
      Logger.debug("Exception occurred in setItems()", this, me); //$NON-NLS-1$
      throw me;
    }
    finally
    {
      // Something went wrong, so restore the original items.
      if (success == false)
        setItems(originalItems);
    }
  }

  public List getItems()
  {
    // A copy, so callers cannot change the map's own list through it.
    List objs = new ArrayList(map.getMapFolderItems(this));
    return objs; 
  }

  public List getItems(Class classType)
  {
    // Well just go through and get items of the class type.
    List nList = new ArrayList();
    List objs = map.getMapFolderItems(this);

    // A null class type returns every item instead of none.
    if (classType != null)
    {
      int size = objs.size();
      for (int count=0; count < size; count++)
      {
        Object obj = objs.get(count);
        if ((classType.isInstance(obj)))
        {
          nList.add(obj);
        }
      }
    }
    else
    {
      nList.addAll(objs);
    }

    return nList;
  }

  public MapFolder getParent()
  {
    return parent;
  }

  public MapFolder getSubfolder(String labelName)
  {
    MapFolder matchingFolder = null;
    boolean matched = false;
    int numSubfolders = subfolders.size();
    // Returns the first subfolder whose label exactly equals labelName, in list order, or null if
    // none does.
    for (int i=0; i < numSubfolders && !matched; i++)
    {
      MapFolder tempFolder = (MapFolder)subfolders.get(i);
      String tempName = tempFolder.getLabel();
      if (labelName.equals(tempName))
      {
        matchingFolder = tempFolder;
        matched = true;
      }
    }
    return matchingFolder;
  }

  public List getSubfolders()
  {
    // A copy; changing it does not add or remove subfolders.
    return new ArrayList(subfolders);
  }

  //
  // Folder Label property
  //
  public String getLabel()
  {
    return label;
  }

  public void setLabel(String newLabelName)
    throws MetadataException
  {
    // Valid labels are stored trimmed: "  Sales  " becomes "Sales", while "a/b" throws
    // MetadataException carrying the label and INVALID_LABEL_CHARS.
    if (isValidLabel(newLabelName))
    {
      // Is valid, so trim the white space and set it
      // 
      label = newLabelName != null ? newLabelName.trim() : newLabelName;
    }
    else
    {
      String excSb = IQMetadataResourceBundle.getMessageString("MapFolder.InvalidLabel.txt", new Object[] { newLabelName, MapFolderImpl.INVALID_LABEL_CHARS }); // $NON-NLS-1$
      throw new MetadataException(excSb);
    }
  }

  /**
   * Query Metadata Object label name.
   * The name checking rejects null and the \/ characters; leading or
   * trailing blanks are ignored.
   *
   * @param newLabel name to be checked.
   * @return boolean indicating if label is valid
   */
  public boolean isValidLabel(String newLabel)
  {
    // Null is invalid. Otherwise the label is trimmed and any backslash or slash makes it invalid,
    // so blank or empty labels pass. Both loops stop as soon as ret turns false.
    boolean ret = true;
    if (newLabel == null) ret = false;
    else
    {
      newLabel = newLabel.trim();
      char invalidLabelChars[] = {'\\','/'};

      // Check that the name doesn't contain invalid chars
      for (int i = 0; i < newLabel.length() && ret; i++)
      {
        char c = newLabel.charAt(i);

        for (int j = 0; j < invalidLabelChars.length && ret; j++)
        {
          if (c == invalidLabelChars[j])
          {
            ret = false;
          }
        }
      }
    }
    return ret;
  }

  //
  // Folder Description property
  //
  public String getDescription()
  {
    return description;
  }

  public void setDescription(String newDescription)
  {
    description = newDescription;
  }

  //
  // Private helper methods
  //
  private MapFolder getRootFolder()
  {
    // Follows parent links until one is null; that folder is the root.
    MapFolder rootFolder = this;
    MapFolder newParent = rootFolder.getParent();
    while (newParent != null) {
      rootFolder = newParent;
      newParent = rootFolder.getParent();
    }
    return rootFolder;
  }

  private boolean isAncestorOf(MapFolder folder)
  {
    // Starts at the given folder's parent, so the folder itself is not counted, and compares by
    // identity.
    for (MapFolder pt = folder.getParent(); pt != null; pt = pt.getParent())
    {
      if (pt == this) return true;
    }
    return false;
  }

  /**
   * Used only by moveTo, which keeps both the old and new parent lists and the parent link
   * consistent.
   */
  private void addSubfolder( MapFolder subfolder )
  {
    subfolders.add( subfolder );
  }

  private void removeSubfolder( MapFolder subfolder )
  {
    subfolders.remove( subfolder );
  }

  synchronized public boolean isPersistable()
  {
    Logger.debug(">> validateForPersistence MapFolder " + getLabel(), this); // $NON-NLS-1$ 

    boolean ret = true;
    // A folder counts as persistable only when it belongs to a map.
    if (map == null) ret = false;
    Logger.debug("<< validateForPersistence", this); // $NON-NLS-1$

    return ret;
  }

   //
   //  Persistence
   //
   void write(Element parent, BusinessModelResourceList resourceList) throws MetadataException
   {
     // Subfolders are written inside this folder's own element, so the XML nests the same way as
     // the tree; read relies on this layout.
     Element mapFolderElement =  DOMUtil.newSubelement(parent, ELEMENT_MAP_FOLDER);
     DOMUtil.setAttr(mapFolderElement, "label", getLabel());
     DOMUtil.setAttr(mapFolderElement, "desc", getDescription());
     
     // Persist the items in this mapFolder
     writeBusinessItems(mapFolderElement, resourceList);
     
     if (!subfolders.isEmpty())
     {
       Iterator subEnum = subfolders.iterator();
       while (subEnum.hasNext())
       {
         MapFolderImpl subfolder = (MapFolderImpl)subEnum.next();
         subfolder.write(mapFolderElement, resourceList);
       }
     }
   }
   
   /**
    * Persist the business items
    */
   private void writeBusinessItems(Element parent, BusinessModelResourceList resourceList) throws MetadataException
   {
       // Each item writes a use of itself through writeUse rather than its full definition; read
       // resolves these through map.readBusinessModelResourceUse and the resource reference map.
       Element mapFolderElement =  DOMUtil.newSubelement(parent, ELEMENT_BUSINESS_ITEM_LIST);
       List tempItems = map.getMapFolderItems(this);
       Iterator itemEnum = tempItems.iterator();
       while (itemEnum.hasNext())
       {
         BusinessItem subitem = (BusinessItem)itemEnum.next();
         subitem.writeUse(mapFolderElement, resourceList);
       }
   }
   
   void read(Element mapFolderElement, Map resourceRefMap) throws MetadataException
   {
       // Label and description are taken as stored, without the isValidLabel check that setLabel
       // applies.
       label = DOMUtil.getAttr(mapFolderElement, "label");
       description = DOMUtil.getAttr(mapFolderElement, "desc");

        // Process any items underneath this map folder.
       List kids = Utils.getKidElements(mapFolderElement);
       int kidsSize = kids.size();
       StringBuffer msg = null;
       
       // Process the Map Folder.
       for (int i = 0; i < kidsSize; i++) 
       {
         Element element = (Element)kids.get(i);
         String tag = element.getTagName();
         
         // Children are handled in document order: BusinessItemList entries are resolved and
         // linked, and resources that are not BusinessItems are skipped.
         if (tag.equals(MapFolderImpl.ELEMENT_BUSINESS_ITEM_LIST))
         {
           List subKids = Utils.getKidElements(element);
           int subKidsSize = subKids.size();
           for (int j=0; j < subKidsSize; j++)
           {
             Element subKid = (Element)subKids.get(j);
             BusinessModelResource bmr = map.readBusinessModelResourceUse(subKid, resourceRefMap);
             if (bmr instanceof BusinessItem)
             {
               BusinessItem item = (BusinessItem) bmr;
               map.addBusinessItemToMapFolder(item, this);
             }
           }
         }
         // Subfolder 
         else if (tag.equals(MapFolderImpl.ELEMENT_MAP_FOLDER))
         {
           // Going through newSubfolder registers the child with the map before it reads its own
           // content recursively.
           MapFolderImpl childFolder = (MapFolderImpl)newSubfolder();
           childFolder.read(element, resourceRefMap);
         }
         // Didn't recognize this element
         else
         {
             // Unknown tags are logged as warnings and skipped instead of failing the read.
             msg = new StringBuffer(IQMetadataResourceBundle.getMessageString("BusinessModelResourceListInvalidXML.fmt.txt", // $NON-NLS-1$
                   new String[]{tag.toString()}));
             Logger.warn(msg.toString(), this);
         }
       }
   }
   
  public String toString()
  {
    // The path part comes from getDisplayPath and reads "null" when the folder has no map.
    StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$
    sb.append("Label : "); // $NON-NLS-1$
    sb.append(getLabel());
    sb.append(" Description : "); // $NON-NLS-1$
    sb.append(getDescription());
    sb.append(" Path : "); // $NON-NLS-1$
    sb.append(getDisplayPath());
    return sb.toString();
  }
}
