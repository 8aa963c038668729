/*
 * Tests catalog editing through SelectorController against a selector server whose home is a temp
 * folder. The tests cover creating a catalog with a format, refusing overlapping ranges, renaming,
 * copying and deleting members, writing an edited allocated catalog back to its file, compiling a
 * source member into formats, and the types offered by the new-member pane. start opens a new
 * controller before each test, and the base class closes it afterwards.
 */
package com.ralnoro.ibiomatics.selector.client;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.selector.TempServerHome;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Catalog editing through the controller and a selector server whose home is a temp folder.
 */
class CatalogEditorTest extends TempServerHome {
    @BeforeEach
    void start() throws Exception {
        // Kept in sc so that the base class closes it after the test.
        sc = new SelectorController(serverProps(), null);
    }

    /**
     * Member content is a table of fields; format rows go under "format" as pairs of range and
     * label.
     */
    private static Hashtable format(String[][] rows) {
        Hashtable content = new Hashtable();
        content.put("format", rows);
        return content;
    }

    /**
     * Joins each member's name and type with a dot and separates the members by spaces, e.g.
     * "GENDER.FORMATC GENDER_B.FORMATC".
     */
    private static String names(String[][] members) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < members.length; i++)
            sb.append(members[i][0]).append('.').append(members[i][1]).append(' ');
        return sb.toString().trim();
    }

    @Test
    void newCatalogWithValidFormatIsStoredAndListedWithItsLabel() {
        // *NEW* opens an empty catalog; a null message means the call succeeded.
        assertNull(sc.catalogInitialize("*NEW*"));
        assertNull(sc.setMemberContent("agegrp", "FORMAT", "Age groups",
                format(new String[][] {{"low-<18", "Child"}, {"18-high", "Adult"}}), false));
        // Column 2 of a member row holds its label.
        assertEquals("Age groups", sc.getMembers()[0][2]);

        // The edited catalog's file is wrapped as a server temp item so it can be allocated like
        // any other catalog.
        FileInfo saved = new FileInfo("SERVERTEMP", "SERVERTEMP", sc.getEditedFile(), "Item", null);
        Hashtable[] cats = sc.catalogListInitialize("fmtsearch", new FileInfo[] {saved}, true);
        // The server chooses the allocation name, so it is read back here instead of being fixed
        // in the assertions.
        String alloc = (String) cats[0].get("ALLOC");
        // Names come back upper-cased: agegrp is listed as AGEGRP, followed by its type and the
        // allocation holding it.
        assertEquals("AGEGRP FORMAT " + alloc, String.join(" ", sc.getCatalogMembers()[0]));
        assertEquals("Age groups", sc.getCatalogMemberLabel(alloc, "AGEGRP", "FORMAT"));
    }

    @Test
    void overlappingRangeIsRefusedWithTheCheckersMessage() {
        sc.catalogInitialize("*NEW*");
        // The ranges 1-5 and 3-8 share 3 to 5, so the second row is refused.
        CodedMessage cm = sc.setMemberContent("SCORE", "FORMAT", "", format(new String[][] {{"1-5", "A"}, {"3-8", "B"}}), false);
        assertEquals(4, cm.getMessageType());
        assertTrue(cm.getDefaultMessage().contains("Line 2: range \"3-8\" overlaps range \"1-5\" on line 1."), cm.getDefaultMessage());
        // A refused member is not stored.
        assertEquals(0, sc.getMembers().length);
    }

    @Test
    void renameCopyAndRemoveMembers() {
        sc.catalogInitialize("*NEW*");
        sc.setMemberContent("SEX", "FORMATC", "Sex", format(new String[][] {{"\"F\"", "Female"}}), false);
        assertTrue(sc.renameMember("SEX", "FORMATC", "GENDER", "Gender"));
        assertTrue(sc.copyMember("GENDER", "FORMATC", "GENDER_B", null, false));
        // GENDER_B already exists and replace is false, so this copy fails.
        assertFalse(sc.copyMember("GENDER", "FORMATC", "GENDER_B", null, false), "taken name without replace");
        assertFalse(sc.renameMember("GENDER", "FORMATC", "GENDER1", null), "a format name ends in a digit");
        assertEquals("GENDER.FORMATC GENDER_B.FORMATC", names(sc.getMembers()));
        // The copy keeps the label Gender that was set in the rename, because null was passed as
        // its label.
        assertEquals("Gender", sc.getMembers()[1][2]);
        assertTrue(sc.deleteMember("GENDER", "FORMATC"));
        // The second delete finds no member and returns false.
        assertFalse(sc.deleteMember("GENDER", "FORMATC"));
        assertEquals("GENDER_B.FORMATC", names(sc.getMembers()));
    }

    @Test
    void updateCatalogWritesTheEditedCopyToItsFile() throws Exception {
        Path file = tmp.resolve("home/files/fmts.sas7bcat");
        Files.createDirectories(file.getParent());
        // A catalog in text form: a header line, then members A and B, with one ROW under A.
        Files.writeString(file, "CATALOG\t1\nMEMBER\tA\tFORMAT\t\t0\t0\nROW\t1\tone\nMEMBER\tB\tFORMAT\t\t0\t0\n");
        FileInfo cat = new FileInfo("DOMAIN", "FileSystem", "/fmts.sas7bcat", "Item", null);
        String alloc = (String) sc.catalogListInitialize("fmtsearch", new FileInfo[] {cat}, true)[0].get("ALLOC");
        // Editing the allocated catalog works on a copy, so the deletion below leaves both the
        // allocation and the file unchanged until updateCatalog.
        assertNull(sc.catalogInitialize(alloc));
        assertTrue(sc.deleteMember("A", "FORMAT"));
        assertEquals(2, sc.getMembers(alloc).length, "the allocated catalog is unchanged until the update");
        assertTrue(Files.readString(file).contains("MEMBER\tA\t"));

        // updateCatalog writes the copy back and returns the file's real path; toRealPath resolves
        // any links in the temp path so the two compare equal.
        assertEquals(file.toRealPath().toString(), sc.updateCatalog(alloc, null, null));
        assertEquals("B.FORMAT", names(sc.getMembers(alloc)));
        assertFalse(Files.readString(file).contains("MEMBER\tA\t"));
    }

    @Test
    void compilingSourceStoresItsFormatsAndReportsBadOnes() throws Exception {
        sc.catalogInitialize("*NEW*");
        Hashtable source = new Hashtable();
        // The source holds one valid format, one format with overlapping ranges, and a DATA step
        // that the session does not run.
        source.put("source", "/* two formats */ proc format;\n value yn 1='Yes' 0='No' other='?';\n"
                + " value bad 1-5='a' 3-8='b';\nrun;\ndata x; set y; run;\n");
        assertNull(sc.setMemberContent("FMTS", "SOURCE", "", source, false));
        CodedMessageReturnValue r = sc.compileMember("FMTS", "SOURCE");
        // The first coded message sums up the compile, counting the one bad format.
        assertTrue(r.getCodedMessages()[0].getDefaultMessage().contains("compiled with 1 error(s)"));
        String log = (String) r.getReturnValues();
        assertTrue(log.contains("NOTE: The format YN (FORMAT) has been output."), log);
        assertTrue(log.contains("ERROR: The member BAD.FORMAT was not stored"), log);
        assertTrue(log.contains("WARNING: This session does not run DATA steps"), log);
        // Only YN is stored next to the source; BAD is not.
        assertEquals("FMTS.SOURCE YN.FORMAT", names(sc.getMembers()));
        Hashtable yn = (Hashtable) sc.getMemberContent("YN", "FORMAT").getReturnValues();
        // The other='?' clause is kept apart from the range rows.
        assertEquals("?", yn.get("other"));
        // Row 1 is 0='No', the second pair in source order.
        assertArrayEquals(new String[] {"0", "No"}, ((String[][]) yn.get("format"))[1]);
    }

    @Test
    void newMemberPaneOffersTheTypesWhoseActionsIncludeEdit() {
        sc.catalogInitialize("*NEW*");
        Hashtable args = new Hashtable();
        args.put("isNew", "Y");
        args.put("app", "sasautos");
        // The arguments isNew=Y and app=sasautos are what the pane gets from its editor;
        // setValues(null) fills it with no member chosen.
        CatalogEditor.NewMemberPane pane = new CatalogEditor.NewMemberPane(new CatalogEditor(args, sc), "N");
        pane.setValues(null);
        assertEquals("SOURCE", pane.cboNewType.getSelectedItem());
        // Five types are offered, each with an edit action, while the *ALL* entry has none.
        assertEquals(5, pane.cboNewType.getItemCount());
        Hashtable actions = sc.getMemberTypeActions();
        for (int i = 0; i < pane.cboNewType.getItemCount(); i++)
            assertTrue(java.util.Arrays.deepToString((String[][]) actions.get(pane.cboNewType.getItemAt(i))).contains("[edit,"));
        assertFalse(java.util.Arrays.deepToString((String[][]) actions.get("*ALL*")).contains("[edit,"));
    }
}
