package com.ralnoro.iquery.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditPFSDeploymentFileTest {

    @TempDir
    Path dir;

    private Path edit(String input) throws Exception {
        Path file = dir.resolve("deployment.xml");
        try (InputStream in = getClass().getResourceAsStream("deployment.xml")) {
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
        InputStream stdin = System.in;
        PrintStream out = System.out;
        System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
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
        assertTrue(saved.contains("name=&quot;Sales&quot;   protocol=&quot;omi&quot;   host=&quot;otherhost&quot;"), saved);
        assertFalse(saved.contains("dbhost"));
        assertFalse(saved.contains("Foundation"));
        String original = new String(getClass().getResourceAsStream("deployment.xml").readAllBytes(), "UTF-8");
        assertEquals(original, new String(Files.readAllBytes(dir.resolve("deployment.xml.bak")), "UTF-8"));
        assertFalse(new File("$$temp$$.xml").exists());
    }

    @Test
    void endOfInputLeavesTheFileUnsaved() throws Exception {
        Path file = edit("1\nSales=dbhost/8562/B0000002/DefaultAuth\n1\n");
        assertFalse(new String(Files.readAllBytes(file), "UTF-8").contains("Sales"));
        assertFalse(Files.exists(dir.resolve("deployment.xml.bak")));
    }
}
