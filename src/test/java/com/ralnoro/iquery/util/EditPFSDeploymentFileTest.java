/*
 * Tests EditPFSDeploymentFile by running its main method against a copy of a deployment file in a
 * temporary directory. The program's standard input is swapped for a scripted menu session, and
 * its output is discarded. Each test then reads back the rewritten file. Going by the assertions,
 * choice 1 followed by a name=host/port/base/domain line adds a definition or replaces the one
 * with that name. Choice 2 followed by a name removes it, and choice 3 saves the file. Input that
 * ends before 3 leaves the file unchanged.
 */
package com.ralnoro.iquery.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditPFSDeploymentFileTest {

    @TempDir
    Path dir;

    private Path edit(String input) throws Exception {
        // The resource resolves relative to this class's package, so deployment.xml must sit
        // beside the test in the resources.
        try (InputStream in = getClass().getResourceAsStream("deployment.xml")) {
            return edit(in.readAllBytes(), input);
        }
    }

    private Path edit(byte[] xml, String input) throws Exception {
        Path file = Files.write(dir.resolve("deployment.xml"), xml);
        InputStream stdin = System.in;
        PrintStream out = System.out;
        System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
        // Discards the menu text the program prints, so it does not clutter the test output.
        System.setOut(new PrintStream(new ByteArrayOutputStream()));
        try {
            EditPFSDeploymentFile.main(new String[] {file.toString()});
        } finally {
            System.setIn(stdin);
            System.setOut(out);
        }
        return file;
    }

    @Test
    void addChangeRemoveAndSaveWithBackup() throws Exception {
        Path file = edit("1\nSales=dbhost/8562/B0000002/DefaultAuth\n1\nSales=otherhost/8562/B0000002/DefaultAuth\n"
            + "2\nFoundation\n3\n");
        String saved = new String(Files.readAllBytes(file), "UTF-8");
        // The expected attribute spacing, three spaces between attributes, is how the program
        // writes a definition it generates.
        assertTrue(saved.contains("name=&quot;Sales&quot;   protocol=&quot;omi&quot;   host=&quot;otherhost&quot;"), saved);
        assertFalse(saved.contains("dbhost"));
        assertFalse(saved.contains("Foundation"));
        String original = new String(getClass().getResourceAsStream("deployment.xml").readAllBytes(), "UTF-8");
        // The backup must hold the file exactly as it was before the session, not any of the
        // intermediate edits.
        assertEquals(original, new String(Files.readAllBytes(dir.resolve("deployment.xml.bak")), "UTF-8"));
        // A relative File resolves against the working directory, so this checks that no scratch
        // file is left there after saving.
        assertFalse(new File("$$temp$$.xml").exists());
    }

    @Test
    void definitionsSharingALineAreReplacedAlone() throws Exception {
        String def = "&lt;ReposDef name=&quot;%s&quot; protocol=&quot;omi&quot; host=&quot;h&quot; port=&quot;1&quot;"
            + " base=&quot;B&quot; auto=&quot;true&quot; domain=&quot;D&quot;/&gt;";
        String xml = "<Deployment><Repositories>" + String.format(def, "One") + String.format(def, "Two") + "</Repositories></Deployment>\n";
        Path file = edit(xml.getBytes("UTF-8"), "1\nOne=other/8562/B0000002/DefaultAuth\n3\n");
        String saved = new String(Files.readAllBytes(file), "UTF-8");
        assertTrue(saved.contains("host=&quot;other&quot;"), saved);
        assertTrue(saved.contains("name=&quot;Two&quot;"), saved);
        // Both definitions share one line, and the text after the replaced one must survive up to
        // the closing tag.
        assertTrue(saved.contains("domain=&quot;D&quot;/&gt;</Repositories>"), saved);
    }

    @Test
    void firstDefinitionGoesInsideTheEmptyRepositoriesElement() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Deployment>\n  <Repositories>\n  </Repositories>\n</Deployment>\n";
        Path file = edit(xml.getBytes("UTF-8"), "1\nSales=dbhost/8562/B0000002/DefaultAuth\n3\n");
        String saved = new String(Files.readAllBytes(file), "UTF-8");
        assertTrue(saved.startsWith("<?xml"), saved);
        assertTrue(saved.contains("<Repositories>&lt;ReposDef   name=&quot;Sales&quot;"), saved);
    }

    @Test
    void definitionWithItsOnlyEqualsSignAfterASlashIsAskedForAgain() throws Exception {
        // The first definition line is rejected and the program prompts again; only the second,
        // well-formed line is stored.
        Path file = edit("1\nSales/dbhost/8562/Default=Auth\nSales=dbhost/8562/B0000002/DefaultAuth\n3\n");
        assertTrue(new String(Files.readAllBytes(file), "UTF-8").contains("name=&quot;Sales&quot;"));
    }

    @Test
    void endOfInputLeavesTheFileUnsaved() throws Exception {
        Path file = edit("1\nSales=dbhost/8562/B0000002/DefaultAuth\n1\n");
        assertFalse(new String(Files.readAllBytes(file), "UTF-8").contains("Sales"));
        // Nothing was saved, so no backup may have been made.
        assertFalse(Files.exists(dir.resolve("deployment.xml.bak")));
    }
}
