/*
 * Shows a lazily loaded tree of the local file system and of each domain the controller lists,
 * inside a panel that can be hosted in its own frame with File, Tools and Help menus. The
 * constructor adds one top-level node per system. When a node is about to expand, the tree
 * listener shows a progress tracker and fetches that node's items through the controller on a
 * background thread, then sorts them folders-first and inserts them on the event thread.
 * Collapsing a node discards its children and leaves a placeholder with no user object, so the
 * next expansion fetches again. Top-level nodes carry a three-element string array of kind, id and
 * label, every other node carries a FileInfo, and the renderer, actions and listener switch on
 * that difference.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelectorExplorer extends JPanel {

   /**
    * Logging class name
    */
   private final static String CLASS_NAME =
      (SelectorExplorer.selectorExplorerClass == null ? (SelectorExplorer.selectorExplorerClass = SelectorExplorer
         .loadClassByName("com.ralnoro.ibiomatics.selector.client.SelectorExplorer")) : SelectorExplorer.selectorExplorerClass)
         .getName();
   /**
    * Main resource tag used to initialize resource bundle
    */
   final static String MAIN_RESOURCE_TAG = new StringBuffer().append(
      SelectorExplorer.CLASS_NAME.substring(SelectorExplorer.CLASS_NAME.lastIndexOf('.') + 1)).append(".").toString();
   /**
    * Logger for this class.
    */
   final static Log logger = LogFactory.getLog(SelectorExplorer.CLASS_NAME);

   /**
    * Source of domains, items, icons and display names; every fetch during expansion goes through
    * it, and the background thread reaches it through getSelectorController.
    */
   private SelectorController selectorController = null;

   /**
    * Created in the constructor; the properties action and the expansion listener both rely on it
    * being set.
    */
   JTree mainTree = null;

   /**
    * Hidden root whose children are the top-level system nodes; its own string array is never
    * displayed because the root is not visible.
    */
   private MutableTreeNode explorerRoot = new ExplorerTreeNode(true, new String[] {
      "ROOT", "ROOT", "ROOT"});

   /**
    * Passing true makes the model decide leaf status from getAllowsChildren, so a folder or system
    * node shows an expand handle before any of its children are loaded.
    */
   DefaultTreeModel explorerNodesModel = new DefaultTreeModel(explorerRoot, true);

   // @formatter:off
   // -----------------------------------------------------------------------------
   // Main top-level dialog components
   // -----------------------------------------------------------------------------
   // @formatter:on
   JFrame dlgMain = null;

   /**
    * Set by getMenuBar and read by showDialog, which appends Close to it; it stays null until
    * getMenuBar has been called.
    */
   private JMenu fileMenu = null;
   
   // ---------------------------------------------------------------------------
   // Context menu items
   // ---------------------------------------------------------------------------
   private List singleItemActionList = new ArrayList();
   
   /**
    * The action lists are stored by reference: the setters replace the list and the getters return
    * the same object, so a caller editing a returned list changes what this panel holds.
    */
   private List multiItemActionList = new ArrayList();
   
   private List singleContainerActionList = new ArrayList();
   
   private List multiContainerActionList = new ArrayList();

   /**
    * Loaded in the constructor and used by the renderer for every top-level node.
    */
   private Icon compIcon = null;
   
   //toolbar glass pane used to implement application wait state
   private Component glassPane = null;
   
   //timer utility class
   final ProcessTimeTracker exportTimeTracker = new ProcessTimeTracker(JOptionPane.getFrameForComponent(this));
   
   
   // -----------------------------------------------------------------------------
   // Menu action handlers
   // -----------------------------------------------------------------------------
   private AbstractAction propertiesAction = new AbstractAction("Properties") {
      // Shows a name/value table for the first selected path only; with single selection at most
      // one path is selected, and getSelectionPaths returns null when nothing is, so no dialog
      // appears.
      public void actionPerformed(ActionEvent e) {
         TreePath[] paths = mainTree.getSelectionPaths();
         if (paths != null) {
            int i = 0;
            ExplorerTreeNode tn = (ExplorerTreeNode) paths[i].getLastPathComponent();
            String title = "Properties for ";
            FileInfo finfo = null;
            if (tn.isTopLevelNode() == false) {
               finfo = (FileInfo) tn.getUserObject();
               title += finfo.getName();
            }
            // Top-level nodes carry no file information to show
            if (finfo == null) {
               return;
            }
            
            // Each row pairs a label with the item's value; the header array passed with it gives
            // the table its two columns.
            String[][] nameValuePairs = { { "Name", finfo.getName() },
               { "Path", finfo.getParent() },
               { "Version", finfo.getVersion() } };
            JOptionPane.showMessageDialog(SelectorExplorer.this, new JScrollPane(new JTable(nameValuePairs,
               new String[] { "Name", "Value" })), title, JOptionPane.PLAIN_MESSAGE);
         }
      }
   };

   /**
    * Menu action for 'Options'
    */
   private AbstractAction optionsAction = new AbstractAction("Options...") {
      public void actionPerformed(ActionEvent e) {

      }
   };

   /**
    * Menu action for the top-level 'Help->About...'
    */
   private AbstractAction helpAboutAction = new AbstractAction("About...") {
      public void actionPerformed(ActionEvent e) {
         // MAIN_RESOURCE_TAG is the simple class name plus a dot, "SelectorExplorer.", passed to
         // RB together with each resource key.
         String title = RB.getStringResource(MAIN_RESOURCE_TAG, "msgAboutDialogTitle.txt");
         String text = RB.getStringResource(MAIN_RESOURCE_TAG, "msgAboutDialogText.txt");
         JOptionPane jp = new JOptionPane(text, JOptionPane.PLAIN_MESSAGE);
         JDialog jd = jp.createDialog(SelectorExplorer.this, title);
         
         // A double click with both Shift and Ctrl held repaints the option pane inside the
         // dialog; other clicks do nothing.
         jd.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
               boolean shiftPressed = e.isShiftDown();
               boolean ctrlPressed = e.isControlDown();
               if (e.getClickCount() == 2 && shiftPressed && ctrlPressed) {
                  jp.repaint();
               }
            }
         });
         // The dialog from createDialog is modal, so this call returns only after the user closes
         // it.
         jd.show();
      }
   };

   /**
    * Renderer for the selector explorer tree
    */
   private static class LeafRenderer extends DefaultTreeCellRenderer {
      /**
       * Back-reference used to reach the panel's icon and controller while painting each cell.
       */
      private final SelectorExplorer explorer;
      
      public void setForeground(Color c) {
         super.setForeground(c);
      }

      public void setBackground(Color c) {
         super.setBackground(c);
      }

      public LeafRenderer(SelectorExplorer explorer) {
         this.explorer = explorer;
      }

      public Component getTreeCellRendererComponent(JTree theTree, Object value, boolean sel, boolean expanded,
         boolean leaf, int row, boolean hasFocus) {
         // The superclass sets colours, selection look and default text; the code below replaces
         // text and icon only when the node has a user object, so placeholder nodes keep the
         // defaults.
         DefaultTreeCellRenderer def = (DefaultTreeCellRenderer) super.getTreeCellRendererComponent(theTree,
            value, sel, expanded, leaf, row, hasFocus);
         ExplorerTreeNode xtn = (ExplorerTreeNode) value;
         if (xtn.getUserObject() != null) {
            if (xtn.isTopLevelNode()) {
               String[] dinf = (String[]) xtn.getUserObject();
               // Index 2 of the top-level array is the label, for example "Local System" for the
               // local node or the domain's LABEL value.
               def.setText(dinf[2]);
               def.setIcon(explorer.compIcon);
            }
            else {
               FileInfo dinf = (FileInfo) xtn.getUserObject();
               // Icon and display name for items below the top level come from the controller.
               def.setIcon(explorer.selectorController.getFileInfoIcon(dinf));
               def.setText(explorer.selectorController.getFileInfoDispayName(dinf));
            }
         }
         return def;
      }
   }

   /**
    * Builds the explorer panel with a local system node and one node per domain.
    * 
    * @param parms
    *           not used
    * @param selectorController
    *           controller providing domains and items
    */
   public SelectorExplorer(Map parms, SelectorController selectorController) {
      logger.debug(">> Constructor SelectorExplorer");
      this.selectorController = selectorController;
      // Load the computer icon
      compIcon = RB.createImage(RB.getStringResource("Selector.imgComputer"));

      GridBagLayout gridBag = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.BOTH;

      setLayout(gridBag);

      mainTree = new JTree(this.explorerNodesModel);

      mainTree.setRootVisible(false);
      mainTree.setShowsRootHandles(true);
      mainTree.putClientProperty("JTree.lineStyle", "Angled");
      mainTree.setCellRenderer(new LeafRenderer(this));
      // Single selection keeps the properties action's use of only the first selected path
      // consistent with what the user picked.
      mainTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

      JScrollPane jsp = new JScrollPane(mainTree);
      // One grid cell with weights of 1.0 and BOTH fill lets the scroll pane take all the space
      // the panel is given.
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 6;
      gbc.gridheight = 1;
      gbc.insets = new Insets(2, 2, 2, 2);
      gbc.anchor = GridBagConstraints.WEST;
      gridBag.setConstraints(jsp, gbc);
      this.add(jsp);
      
      // Fetches a node's children every time it is about to expand, since collapsing clears them.
      mainTree.addTreeWillExpandListener(new TreeWillExpandListener() {       
         public void treeWillExpand(TreeExpansionEvent tee) {
            final SelectorController selController = getSelectorController();
            
            // Done here rather than in the constructor because a root pane exists only once the
            // panel sits in a window.
            initGlassPane();
                        
            final ExplorerTreeNode tn = (ExplorerTreeNode) tee.getPath().getLastPathComponent();
            // One-element arrays let the anonymous runnables store results, which assigning to a
            // final local variable would not allow.
            final String[] processName = new String[1];     
            final ArrayList[] children = new ArrayList[1];    
            // Starting with an empty list means a failed fetch, caught and logged below, is
            // handled like a container with no items.
            children[0] = new ArrayList();
            
            // Runs on the event thread before serverThread starts; the tracker is hidden on the
            // event thread once loading finishes, so showing it here always comes before hiding it
            // there.
            Thread exportThread = new Thread(new Runnable() {
               public void run() {     
                  exportTimeTracker.setLocationRelativeTo(SelectorExplorer.this);
                  exportTimeTracker.setVisible();
                  
                  if (tn.isTopLevelNode()) {
                     String[] dinf = (String[]) tn.getUserObject();
                     try {
                        // The tracker's process name is "LOCAL" for the local node, the domain id
                        // at index 1 for a domain node, and the item name for any node below the
                        // top level.
                        if (dinf[0].equals("LOCAL")) {
                           processName[0] = "LOCAL";                            
                           exportTimeTracker.addProcess(processName[0]);                        
                        } else {                        
                           processName[0] = dinf[1];
                           exportTimeTracker.addProcess(processName[0]);                                            
                        }
                     } catch (Exception ex) {
                        logger.error("Cannot get children", ex);
                     }
                  }   
                  else {
                     FileInfo cinf = (FileInfo) tn.getUserObject();
                     processName[0] = cinf.getName();                        
                     exportTimeTracker.addProcess(processName[0]);                                            
                  }   
               }   
            }, "exportThread");
            
            exportThread.run();
            
            // The controller calls run off the event thread so a slow listing or authentication
            // does not freeze the window; the expansion goes ahead at once and the children appear
            // when the event-thread task below runs.
            Thread serverThread = new Thread(new Runnable() {
               public void run() {
                  if (tn.isTopLevelNode()) {
                     String[] dinf = (String[]) tn.getUserObject();
                     try {
                        if (dinf[0].equals("LOCAL")) {
                           // The current system is switched before each fetch so the controller
                           // works against the node's own system.
                           selController.setCurrentSystem("LOCAL");
                           children[0] = selController.getLocalItems("/Local file system", "both", false);
                        } else {                        
                           selController.setCurrentSystem(dinf[1]);
                           // Authentication for the domain comes before listing its root "/"; a
                           // failure here or in the listing is logged and leaves the empty list in
                           // place.
                           selController.authenticateToDomain(dinf[1], JOptionPane.getFrameForComponent(SelectorExplorer.this), true);
                           children[0] = selController.getDomainItems(dinf[1], "/", "both", false);
                        }
                     } catch (Exception ex) {
                        logger.error("Cannot get children", ex);
                     }
                  }   
                  else {
                     FileInfo cinf = (FileInfo) tn.getUserObject();
                     try {
                        // Builds the item's full path from parent and name. Parent "/docs" with
                        // name "a" gives "/docs/a"; parent "/" gives "/a"; a null or blank parent
                        // is treated as "/", so it also gives "/a".
                        String path = (cinf.getParent() != null && cinf.getParent().trim().length() != 0 ? cinf
                                 .getParent() : "/");
                        path += (path.endsWith("/") ? "" : "/") + cinf.getName();
                        
                        selController.setCurrentSystem(cinf.getSystem());
                        // This check follows setting the current system to the item's own system,
                        // so it picks local or domain listing for that item.
                        if (selController.isCurrentSystemLocal())
                           children[0] = selController.getLocalItems(path, "both", false);
                        else
                           children[0] = selController.getDomainItems(cinf.getSystem(), path, "both", false);
                     }
                     catch (Exception ex) {
                        logger
                           .error("Cannot get children", ex);
                     }
                  }
                  
                  // Tree model changes are made on the event thread, which is why the results are
                  // handed over with invokeLater.
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                        int numChildren = children[0].size();
                        if (children[0] == null || numChildren <= 0) {
                           // A single child with a null user object is the placeholder added on
                           // collapse; both branches remove it so the node shows only real items,
                           // or nothing.
                           if (tn.getChildCount() == 1) {
                              ExplorerTreeNode tmpTreeNode = (ExplorerTreeNode) tn.getFirstChild();
                              if (tmpTreeNode.getUserObject() == null) {
                                 explorerNodesModel.removeNodeFromParent(tmpTreeNode);
                                 explorerNodesModel.nodeStructureChanged(tn);
                              }
                           }
                        } else {                           
                           // Sort the children list, folders before files, name ignore
                           // case
                           Collections.sort(children[0], new Comparator() {
                              // Folders sort before files, and within each group names compare
                              // ignoring case; for example folder "zeta" comes before file
                              // "Alpha", and file "a.txt" before "B.txt".
                              public int compare(Object o1, Object o2) {
                                 FileInfo item1 = ((FileInfo) o1);
                                 FileInfo item2 = ((FileInfo) o2);
                                 boolean item1IsFolder = item1.isContainer();
                                 boolean item2IsFolder = item2.isContainer();
                                 String item1Name = item1.getName();
                                 String item2Name = item2.getName();

                                 /*
                                  * sorts directories before any files
                                  */
                                 if (item1IsFolder && !item2IsFolder) {
                                    return -1;
                                 }
                                 else if (!item1IsFolder && item2IsFolder) {
                                    return 1;
                                 }

                                 return item1Name.compareToIgnoreCase(item2Name);
                              }
                           });

                           if (tn.getChildCount() == 1) {
                              ExplorerTreeNode tmpTreeNode = (ExplorerTreeNode) tn.getFirstChild();
                              if (tmpTreeNode.getUserObject() == null) {
                                 explorerNodesModel.removeNodeFromParent(tmpTreeNode);
                                 explorerNodesModel.nodeStructureChanged(tn);
                              }
                           }
                           for (int i = 0; i < numChildren; i++) {
                              FileInfo child = (FileInfo) children[0].get(i);
                              // Each child's allowsChildren follows isContainer, so with the
                              // model's asksAllowsChildren setting only containers get an expand
                              // handle.
                              ExplorerTreeNode newNode = new ExplorerTreeNode(child);
                              if (child.isContainer())
                                 newNode.setAllowsChildren(true);
                              else
                                 newNode.setAllowsChildren(false);
                              // Appending in sorted order keeps the displayed children in the
                              // comparator's order.
                              addNodeToTree(tn, newNode);
                           }
                        }
                        
                        // Hidden whether or not items were found, which closes the tracker shown
                        // at the start of this expansion.
                        if (exportTimeTracker != null)
                           exportTimeTracker.setInVisible();
                     }
                  });

               }
            }, "serverThread");
            
            serverThread.start();
         }

         // Discards loaded children so the next expansion fetches them again from the controller.
         public void treeWillCollapse(TreeExpansionEvent tee) {
            ExplorerTreeNode tn = (ExplorerTreeNode) tee.getPath().getLastPathComponent();
            // removeAllChildren acts on the node directly and fires no model events; the
            // nodeStructureChanged call at the end tells the tree about the change.
            tn.removeAllChildren();
            if (tn.getChildCount() == 0) {
               tn.setAllowsChildren(true);
               // The placeholder's null user object is what the expansion code looks for and
               // removes; it also gives the collapsed node a child.
               addNodeToTree(tn, new ExplorerTreeNode(tn.isTopLevelNode(), null));
            }
            explorerNodesModel.nodeStructureChanged(tn);
         }
      });
      
      // The local node uses "LOCAL" as both kind and id; the expansion code tests index 0 against
      // "LOCAL" to tell it from a domain.
      addNodeToTree(explorerRoot, new ExplorerTreeNode(true, new String[] {
         "LOCAL", "LOCAL", "Local System"}));
      // Add a node for each domain
      Map domainImplList = selectorController.getDomainList();
      // Each domain entry maps an id key to a map whose "LABEL" value becomes the displayed text;
      // the key becomes index 1, the id handed to the controller on expansion.
      Iterator i = domainImplList.keySet().iterator();
      while (i.hasNext()) {
         String impl = (String) i.next();
         Map dinf = (Map) domainImplList.get(impl);
         String label = (String) dinf.get("LABEL");
         //Add node to root
         addNodeToTree(explorerRoot, new ExplorerTreeNode(true, new String[] {
            "DOMAIN", impl, label }));
      }
      logger.debug("<< Constructor SelectorExplorer");
   }

   /**
    * Add the passed node to the specified parent.
    * 
    * @param parent
    * @param node
    */
   final void addNodeToTree(MutableTreeNode parent, MutableTreeNode node) {
      // Using the current child count as the index appends the node at the end; insertNodeInto
      // then notifies the tree so it redraws.
      int index = parent.getChildCount();
      explorerNodesModel.insertNodeInto(node, parent, index);
   }

   /**
    * @return Returns the selectorController.
    */
   public SelectorController getSelectorController() {
      return selectorController;
   }

   /**
    * Builds the File, Tools and Help menus.
    * 
    * @return the new menu bar
    */
   public JMenuBar getMenuBar() {
      // Each call builds a fresh menu bar and replaces fileMenu, so getFileMenu refers to the File
      // menu of the latest bar.
      JMenuBar menuBar = new JMenuBar();
      
      // Make File menu
      fileMenu = RB
         .makeMenu(MAIN_RESOURCE_TAG, "mnuFile.txt", "mnudescFile.txt", "mnumnemFile.txt");
      menuBar.add(fileMenu);
      
      // Make and add the Properties menu item
      JMenuItem menuItem = RB.makeMenuItem(this.propertiesAction, MAIN_RESOURCE_TAG, "mnuView_Properties.txt",
         "mnudescView_Properties.txt", "mnumnemView_Properties.txt",
         "mnuacclView_Properties.txt");
      fileMenu.add(menuItem);
      
      // Make View menu
      JMenu menu1 = RB.makeMenu(MAIN_RESOURCE_TAG, "mnuView.txt", "mnudescView.txt", "mnumnemView.txt");
      
      // Make Tools menu
      menu1 = RB.makeMenu(MAIN_RESOURCE_TAG, "mnuTools.txt", "mnudescTools.txt", "mnumnemTools.txt");
      menuBar.add(menu1);
      // Make and add the Options menu item
      menuItem = RB.makeMenuItem(this.optionsAction, MAIN_RESOURCE_TAG, "mnuTools_Options.txt",
         "mnudescTools_Options.txt", "mnumnemTools_Options.txt", "mnuacclTools_Options.txt");
      menu1.add(menuItem);
      
      menu1 = new JMenu(RB.getStringResource(MAIN_RESOURCE_TAG, "mnuHelp.txt"));
      
      // Make Help menu
      menu1 = RB.makeMenu(MAIN_RESOURCE_TAG, "mnuHelp.txt", "mnudescHelp.txt", "mnumnemHelp.txt");
      menuBar.add(menu1);
      // Make Help-> About menu
      menuItem = RB.makeMenuItem(this.helpAboutAction, MAIN_RESOURCE_TAG, "mnuHelp_About.txt",
         "mnudescHelp_About.txt", "mnumnemHelp_About.txt", "mnuacclHelp_About.txt");
      menu1.add(menuItem);

      return menuBar;
   }

   public JMenu getFileMenu() {
      return this.fileMenu;
   }

   /**
    * Get the application base title
    * 
    * @return the base title
    */
   public String getTitle() {
      // Fixed text that showDialog uses as the frame title.
      return "Current Domain: ";
   }

   /**
    * Show the selector in a dialog.
    * 
    * @return always {@link JOptionPane#CANCEL_OPTION}
    */
   public int showDialog() {
      // Close only hides the frame, so it can be shown again with the same tree state.
      AbstractAction closeAction = new AbstractAction("Close") {
         public void actionPerformed(ActionEvent e) {
            // Hide the dialog
            SelectorExplorer.this.dlgMain.hide();
         }
      };
      
      // The frame, its menus and the Close item are built once; later calls show the existing
      // frame again, so Close is added only once.
      if (this.dlgMain == null) {
         this.dlgMain = new JFrame();
         this.dlgMain.setJMenuBar(getMenuBar());
         JMenu jm = getFileMenu();
         if (jm != null) {
            jm.addSeparator();
            JMenuItem menuItem = RB.makeMenuItem(closeAction, MAIN_RESOURCE_TAG,
               "mnuFile_Close.txt", "mnudescFile_Close.txt",
               "mnumnemFile_Close.txt", "mnuacclFile_Close.txt");
            jm.add(menuItem);
         }
         this.dlgMain.setTitle(getTitle());
         this.dlgMain.getContentPane().removeAll();
         this.dlgMain.getContentPane().add(this);
         this.dlgMain.pack();
         // Height comes from pack, while width is fixed at 400 pixels.
         this.dlgMain.setSize(400, this.dlgMain.getSize().height);
      }
      this.dlgMain.show();
      // State 0 is Frame.NORMAL, which restores the frame if it was iconified or maximised.
      this.dlgMain.setExtendedState(0);
      return JOptionPane.CANCEL_OPTION;
   }

   /**
    * Close the selector browse dialog.
    */
   public void close() {}

   /**
    * @return Returns the singleItemActionList.
    */
   public List getSingleItemActionList() {
      return this.singleItemActionList;
   }

   /**
    * @param singleItemActionList
    *           The singleItemActionList to set.
    */
   public void setSingleItemActionList(List singleItemActionList) {
      this.singleItemActionList = singleItemActionList;
   }

   /**
    * @return Returns the multiItemActionList.
    */
   public List getMultiItemActionList() {
      return multiItemActionList;
   }

   /**
    * @param multiItemActionList
    *           The multiItemActionList to set.
    */
   public void setMultiItemActionList(List multiItemActionList) {
      this.multiItemActionList = multiItemActionList;
   }

   /**
    * @return Returns the singleContainerActionList.
    */
   public List getSingleContainerActionList() {
      return singleContainerActionList;
   }

   /**
    * @param singleContainerActionList
    *           The singleContainerActionList to set.
    */
   public void setSingleContainerActionList(List singleContainerActionList) {
      this.singleContainerActionList = singleContainerActionList;
   }

   /**
    * @return Returns the multiContainerActionList.
    */
   public List getMultiContainerActionList() {
      return multiContainerActionList;
   }

   /**
    * @param multiContainerActionList
    *           The multiContainerActionList to set.
    */
   public void setMultiContainerActionList(List multiContainerActionList) {
      this.multiContainerActionList = multiContainerActionList;
   }
   
   /**
    * Returns the same tree instance the panel displays, so callers can read its selection or add
    * listeners.
    */
   public JTree getMainTree() {
      return mainTree;
   }
   
   /*
    * Initialize the glass pane used to implement watch icon
    */
   final void initGlassPane() {
      // Fetches the glass pane and registers it with the controller only once; if the panel is not
      // yet in a root pane the field stays null and the next expansion tries again.
      if (glassPane == null) {
         if (null != getRootPane())
            glassPane = getRootPane().getGlassPane();
         if (glassPane != null)
            this.selectorController.addGlassPane(glassPane);
      }
   }
   
   //Reference to the SelectorExplorer.class
   static Class selectorExplorerClass;

   /**
    * This method will return a klass specified in the string parameter.
    * 
    * @param className -
    *           the fully qualified name of the class to return.
    */
   static Class loadClassByName(java.lang.String className) {
      // Class.forName also initialises the class; a missing class is rethrown as
      // NoClassDefFoundError, an unchecked Error, so the static field initialiser that calls this
      // needs no try block.
      Class retVal;
      try {
         retVal = java.lang.Class.forName(className);
         return retVal;
      }
      catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

}
