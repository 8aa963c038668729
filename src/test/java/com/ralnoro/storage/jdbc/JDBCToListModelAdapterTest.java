/*
 * Checks that the JDBC list adapter shows one list element per result set row. Each element's text
 * comes from a template whose {0} and {1} take the row's columns. Setting a new template fires a
 * contentsChanged event over the rows.
 */
package com.ralnoro.storage.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

class JDBCToListModelAdapterTest {

    @Test
    void showsOneElementPerRowThroughTheTemplate() throws Exception {
        // The nanoTime suffix gives each run its own in-memory database, so CREATE TABLE never
        // meets a table left by another test.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:jdbclist" + System.nanoTime())) {
            Statement s = c.createStatement();
            s.execute("CREATE TABLE CITY(NAME VARCHAR(20), PEOPLE INT)");
            s.execute("INSERT INTO CITY VALUES ('Oslo', 700), ('Bergen', 290)");
            JDBCToListModelAdapter model = new JDBCToListModelAdapter(
                s.executeQuery("SELECT NAME, PEOPLE FROM CITY ORDER BY PEOPLE DESC"));
            // With no template set, an element is the first column's value; rows are sorted by
            // PEOPLE, so the larger city comes first.
            assertEquals(2, model.getSize());
            assertEquals("Oslo", model.getElementAt(0));
            List events = new ArrayList();
            model.addListDataListener(new ListDataListener() {
                public void intervalAdded(ListDataEvent e) {}
                public void intervalRemoved(ListDataEvent e) {}
                public void contentsChanged(ListDataEvent e) { events.add(e); }
            });
            model.setTemplateText("{0} ({1} thousand)");
            assertEquals("Bergen (290 thousand)", model.getElementAt(1));
            // The event fired by setTemplateText ends at index 1, the last of the two rows.
            assertEquals(1, ((ListDataEvent) events.get(0)).getIndex1());
        }
    }
}
