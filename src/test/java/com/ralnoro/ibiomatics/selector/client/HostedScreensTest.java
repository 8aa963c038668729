/*
 * Drives the selector's Swing screens the way a host would: the explorer, the properties dialog,
 * the filter chooser, the save chooser and the open view dialog. Each runs against a server whose
 * home is a temporary folder. A new SelectorController is made before each test, and files are
 * written into the domain or the temp folder as needed. Swing work runs on the event thread
 * through invokeAndWait or invokeLater, while the test thread waits with waitFor. The find helper
 * locates buttons, fields and panels by type and test instead of by layout.
 */
package com.ralnoro.ibiomatics.selector.client;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.ibiomatics.selector.TempServerHome;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfoSet;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The screens a host opens with a SelectorController, against a server whose home is a temp folder.
 */
class HostedScreensTest extends TempServerHome {
    @BeforeEach
    void start() throws Exception {
        // A new controller is built from the server properties before each test, so no test sees
        // another's containers or stored properties.
        sc = new SelectorController(serverProps(), null);
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test((T) child))
                return (T) child;
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Polls every 50 ms and fails with "timed out" once 10 seconds pass without the condition
        // being met.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(50))
            assertTrue(System.currentTimeMillis() < end, "timed out");
    }

    private Path domainFile(String path) throws Exception {
        // Writes the file into the domain with "content of " plus its path as the text.
        return writeDomainFile(path, "content of " + path);
    }

    @Test
    void explorerListsFolderMadeInDomain() throws Exception {
        // Creates the "reports" folder at the root of the FileSystem domain before the explorer
        // opens.
        sc.addContainer(new FileInfo("DOMAIN", "FileSystem", "/", "reports", "Container", null));
        SelectorExplorer explorer = new SelectorExplorer(null, sc);
        SwingUtilities.invokeAndWait(() -> explorer.showDialog());
        JTree tree = explorer.getMainTree();
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        ExplorerTreeNode domain = null;
        // The domain's node is the root child whose String[] user object has "FileSystem" as its
        // second entry.
        for (int i = 0; i < root.getChildCount(); i++)
            if ("FileSystem".equals(((String[]) ((ExplorerTreeNode) root.getChildAt(i)).getUserObject())[1]))
                domain = (ExplorerTreeNode) root.getChildAt(i);
        ExplorerTreeNode node = domain;
        SwingUtilities.invokeAndWait(() -> tree.expandPath(new TreePath(node.getPath())));
        // Expanding the node fills its children in the background, so the test polls until a child
        // appears.
        waitFor(() -> node.getChildCount() > 0);
        assertEquals("reports", ((FileInfo) ((ExplorerTreeNode) node.getChildAt(0)).getUserObject()).getName());
        SwingUtilities.invokeAndWait(() -> explorer.dlgMain.dispose());
    }

    @Test
    void propertiesDialogStoresEditedGroupMember() throws Exception {
        domainFile("/plan.txt");
        FileInfo item = new FileInfo("DOMAIN", "FileSystem", "/plan.txt", "Item", null);
        ArrayList groups = sc.getTypeDefInfo(item);
        HashMap props = (HashMap) sc.getProperties(item).getReturnValues();
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("top");
        top.add(new DefaultMutableTreeNode(item));
        JTree tree = new JTree(top);
        // Row 0 is the "top" node, so row 1 selects the item the dialog edits.
        tree.setSelectionRow(1);
        PropertiesDialog[] dialog = new PropertiesDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new PropertiesDialog(groups, props, sc, item, false, tree);
            // Fields become editable only after Edit is clicked, and the button is found by its
            // resource text.
            find(dialog[0], AbstractButton.class, b -> RB.getStringResource("Common.Edit.txt").equals(b.getText())).doClick();
            TextAttributePanel reviewer = find(dialog[0], TextAttributePanel.class, p -> "reviewer".equals(p.getName()));
            // The reviewer field sits inside a GroupAttributePanel, so the edit goes to a group
            // member.
            assertTrue(reviewer.getParent() instanceof GroupAttributePanel);
            assertTrue(reviewer.getTextField().isEditable());
            reviewer.getTextField().setText("Ann");
            find(dialog[0], AbstractButton.class, b -> RB.getStringResource("Common.OK.txt").equals(b.getText())).doClick();
        });
        // The properties are read again from the controller, so the assertions check stored values
        // rather than the dialog's state.
        HashMap stored = (HashMap) sc.getProperties(item).getReturnValues();
        assertEquals("Ann", stored.get("reviewer"));
        // status is still "Draft", since only reviewer was edited.
        assertEquals("Draft", stored.get("status"));
    }

    @Test
    void filterChooserIncludeGivesOnlyFilesOfTheFilter() throws Exception {
        domainFile("/data/a.csv");
        domainFile("/data/b.xpt");
        domainFile("/data/c.sas");
        FileInfoSet[] set = new FileInfoSet[1];
        SwingUtilities.invokeAndWait(() -> {
            SelectorFilterChooser chooser = new SelectorFilterChooser(new Hashtable(), "Files", sc);
            chooser.setFileTypesList(sc.getCategoryList());
            chooser.setFileInfo(new FileInfo("DOMAIN", "FileSystem", "/data", "Container", null));
            // Before any filter is chosen, all three files in /data are listed.
            assertEquals(3, chooser.filterTableModel.getRowCount());
            JComboBox filters = find(chooser, JComboBox.class, c -> true);
            for (int i = 0; i < filters.getItemCount(); i++)
                if ("TABLE".equals(((Hashtable) filters.getItemAt(i)).get("categoryName")))
                    filters.setSelectedIndex(i);
            String include = RB.getStringResource("SelectorFilterChooser.getAllFilesIncludingLabel.txt");
            find(chooser, AbstractButton.class, b -> include.equals(b.getText())).doClick();
            // The include button builds the set from the files that match the chosen filter.
            set[0] = chooser.getSelectedFileInfoSet();
        });
        // The set has type 1, and c.sas is left out, so only a.csv and b.xpt remain.
        assertEquals(1, set[0].getSetType());
        List files = set[0].getFileInfoList();
        assertEquals(2, files.size());
        assertEquals("a.csv", ((FileInfo) files.get(0)).getName());
        assertEquals("b.xpt", ((FileInfo) files.get(1)).getName());
    }

    @Test
    void saveChooserKeepsAnEnteredExtensionOfTheFilter() throws Exception {
        // The preferences node is named by the sourceApplication value, and it puts the chooser in
        // the Local system at the temp folder.
        Preferences prefs = Preferences.userNodeForPackage(SelectorItemChooser.class).node("HostedScreensTest_SAVE");
        prefs.put("CURRENT_SYSTEM", "Local");
        prefs.put("CURRENT_CONTAINER_Local", tmp.toString());
        Hashtable filterHash = new Hashtable();
        filterHash.put("Text", new String[] { "csv", "txt" });
        Hashtable props = new Hashtable();
        props.put("dialogMode", "save");
        props.put("itemsOrContainers", "items");
        props.put("sourceApplication", "HostedScreensTest_SAVE");
        props.put("filterHash", filterHash);
        props.put("defaultFilter", "Text");
        // With includeAllFilter set to "false", the Text filter (csv and txt) is the one in force.
        props.put("includeAllFilter", "false");
        Hashtable[] selected = new Hashtable[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                // The ItemChooser is built and read on the event thread, inside the
                // SelectorItemChooser.
                ItemChooser chooser = find(new SelectorItemChooser(props, sc), ItemChooser.class, c -> true);
                chooser.fileNameField.setText("notes.txt");
                try {
                    selected[0] = chooser.getSelectedItems();
                } catch (Exception e) {
                    // The Runnable cannot throw checked exceptions, so they are wrapped before
                    // they leave the event thread.
                    throw new RuntimeException(e);
                }
            });
        } finally {
            // The node is removed even when the test fails, so later runs start with no stored
            // system or folder.
            prefs.removeNode();
        }
        // The typed name already ends in txt, which belongs to the filter, and it comes back
        // unchanged.
        assertEquals("notes.txt", ((FileInfo) selected[0].get(0)).getName());
    }

    @Test
    void openViewDialogReturnsViewAndItsDataFiles() throws Exception {
        Files.createDirectories(tmp.resolve("view"));
        Files.writeString(tmp.resolve("view/dm.csv"), "id\n1\n");
        // The view refers to /dm.csv with RELATIVE source and system, which resolves against the
        // view file's folder.
        Path view = Files.writeString(tmp.resolve("view/list.tbvxml"),
            "<VIEW transform=\"listing\"><FILE source=\"RELATIVE\" system=\"RELATIVE\" id=\"/dm.csv\" type=\"Item\"/></VIEW>");
        FileInfo viewFile = new FileInfo("LOCAL", "LOCAL", view.toString(), "Item", null);
        OpenViewDialog[] dialog = new OpenViewDialog[1];
        OpenViewDialog.ViewAndDataSpec[] result = new OpenViewDialog.ViewAndDataSpec[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new OpenViewDialog(null, sc, false, false, false));
        // showDialog runs with invokeLater, so this thread can keep driving the dialog while
        // waiting for the result.
        SwingUtilities.invokeLater(() -> result[0] = dialog[0].showDialog());
        waitFor(() -> dialog[0].isShowing());
        SwingUtilities.invokeAndWait(() -> {
            dialog[0].viewSelection.setFileInfo(viewFile);
            // The view file is set and then a FILES_SELECTED event is fired, as if the user had
            // picked it in the chooser.
            dialog[0].viewSelection.fireSelectionEvent(new SelectionEvent(dialog[0].viewSelection, SelectionEvent.FILES_SELECTED_OK), SelectionEvent.FILES_SELECTED);
            find(dialog[0].getContentPane(), AbstractButton.class, b -> "OK".equals(b.getActionCommand())).doClick();
        });
        waitFor(() -> result[0] != null);
        assertEquals(viewFile, result[0].getViewFileInfo());
        assertEquals("listing", result[0].getViewTransform());
        assertEquals(1, result[0].getFileReferences().length);
        // The relative reference resolves to dm.csv next to the view file, in the temp folder's
        // view directory.
        assertEquals(tmp.resolve("view/dm.csv").toString(), result[0].getFileReferences()[0].getPath());
        SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
    }
}
