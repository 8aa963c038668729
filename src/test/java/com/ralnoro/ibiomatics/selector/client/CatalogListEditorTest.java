/*
 * Tests the catalog list editor on local catalog files. It allocates each usable catalog under a
 * CATn name, reports unusable files in the parameter table, and lists the members on the format
 * search path across catalogs. Selecting a member records the catalogs that hold it and highlights
 * their rows. The files are written into the temp folder and passed as initial file infos, either
 * as a list or as an array together with numbered arguments.
 */
package com.ralnoro.ibiomatics.selector.client;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.ibiomatics.selector.TempServerHome;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.Component;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The catalog list screen on local catalog files, against a selector server whose home is a
 * temp folder.
 */
class CatalogListEditorTest extends TempServerHome {
    @BeforeEach
    void start() throws Exception {
        // Kept in sc so that the base class closes it after the test.
        sc = new SelectorController(serverProps(), null);
    }

    private FileInfo catalog(String name, String text) throws Exception {
        // Writes the text to a file in the temp folder and wraps its path as a local item.
        return new FileInfo("LOCAL", "LOCAL", Files.writeString(tmp.resolve(name), text).toString(), "Item", null);
    }

    @Test
    void listsMembersOfTwoCatalogsAndMarksTheOneHoldingTheChosenMember() throws Exception {
        ArrayList files = new ArrayList();
        files.add(catalog("study.sas7bcat", "CATALOG\t1\nMEMBER\tAGE\tFORMAT\tAge\t0\t0\nROW\t1-10\tYoung\n"));
        files.add(catalog("common.sas7bcat", "CATALOG\t1\nMEMBER\tAGE\tFORMAT\t\t0\t0\nMEMBER\tSEX\tFORMATC\t\t0\t0\n"
                + "MEMBER\tSETUP\tSOURCE\t\t0\t0\nSOURCE\t%let a=1;\n"));
        // This text is not in catalog form, so the file cannot be used.
        files.add(catalog("notes.sas7bcat", "just text\n"));
        Hashtable args = new Hashtable();
        args.put("app", "fmtsearch");
        args.put("initialFileInfos", files);
        CatalogListEditor editor = new CatalogListEditor(args, sc);

        // The second file is allocated as CAT2, followed by its upper-cased file name, COMMON.
        assertEquals("CAT2.COMMON", ((Hashtable) editor.catList.get(1)).get("ALLOC"));
        // Column 5 of row 2 holds the reason the third file is refused.
        assertTrue(((String) editor.parmsTableModel.getValueAt(2, 5)).startsWith("The catalog notes.sas7bcat can not be used"));
        // the source member is not on the format search path
        assertEquals(2, editor.catContentList.size());
        // AGE is in both catalogs, so its row lists both allocations after its name and type.
        assertArrayEquals(new String[] {"AGE", "FORMAT", "CAT1.STUDY", "CAT2.COMMON"}, (String[]) editor.catContentList.get(0));

        editor.catContentTable.getSelectionModel().setValueIsAdjusting(true);
        editor.catContentTable.setRowSelectionInterval(1, 1);
        // Row 1 of the content table is SEX, which only COMMON holds.
        assertEquals("SEX", editor.currentMember);
        assertEquals("[CAT2.COMMON]", String.valueOf(editor.catsContainingEntry));
        // Row 1 of parmsTable, the COMMON catalog, gets the highlight; row 0, STUDY, does not.
        assertEquals(CatalogMemberEditor.HIGHLIGHT, rowHeader(editor, 1).getBackground());
        assertNotEquals(CatalogMemberEditor.HIGHLIGHT, rowHeader(editor, 0).getBackground());
    }

    @Test
    void filesGivenAsArrayAndAsNumberedArgumentsAreListedTogether() throws Exception {
        FileInfo study = catalog("study.sas7bcat", "CATALOG\t1\nMEMBER\tAGE\tFORMAT\t\t0\t0\n");
        FileInfo common = catalog("common.sas7bcat", "CATALOG\t1\nMEMBER\tSEX\tFORMATC\t\t0\t0\n");
        Hashtable args = new Hashtable();
        args.put("app", "fmtsearch");
        // The array and the numbered fileID0 group are read together, array first, so common from
        // the numbered group comes second.
        args.put("initialFileInfos", new FileInfo[] {study});
        args.put("fileID0source", "LOCAL");
        args.put("fileID0system", "LOCAL");
        args.put("fileID0id", common.getPath());
        args.put("fileID0type", "Item");
        CatalogListEditor editor = new CatalogListEditor(args, sc);

        assertEquals(2, editor.catList.size());
        assertEquals("CAT2.COMMON", ((Hashtable) editor.catList.get(1)).get("ALLOC"));
    }

    private static Component rowHeader(CatalogListEditor editor, int row) {
        // Renders the first cell of a parmsTable row as neither selected nor focused, to read the
        // background its renderer gives.
        return editor.parmsTable.getCellRenderer(row, 0).getTableCellRendererComponent(
                editor.parmsTable, editor.parmsTable.getValueAt(row, 0), false, false, row, 0);
    }
}
