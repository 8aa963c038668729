package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;
import com.ralnoro.ibiomatics.nls.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Editor for the content of one catalog member, opened by the catalog editor's Edit action.
 * A format member (FORMAT, FORMATC, INFMT, INFMTC) is edited as its table of range/label rows plus
 * the label for all other values; any other member as source text. The content travels as a
 * Hashtable: "source" (String), or "format" (String[][] of {range, label}), "other" (String) and
 * "dataType" ("NUM"/"CHAR", INFMT only), the shape the server's FormatChecker checks.
 */
class CatalogMemberEditor {
    /** Background of the rows the catalog screens mark. */
    static final Color HIGHLIGHT = new Color(255, 255, 190);
    private static final String[] FORMAT_TYPES = {"FORMAT", "FORMATC", "INFMT", "INFMTC"};

    private final CatalogEditor editor;
    private final String[] member;
    private final Hashtable content;
    private JTextArea txtSource = null;
    private JTable formatTable = null;
    private DefaultTableModel formatModel = null;
    private JTextField txtOther = null;
    private boolean saved = false;

    /**
     * @param member the member row: name, type, label
     * @param content the member's current content, or null for none
     */
    CatalogMemberEditor(CatalogEditor editor, String[] member, Hashtable content) {
        this.editor = editor;
        this.member = member;
        // Null content becomes empty content of the member's type, so the dialog can always read
        // "format" or "source"; no dataType is set.
        this.content = content != null ? content : newContent(member[1], null);
    }

    /**
     * Shows the modal editor; OK stores the content on the server and closes it unless the server
     * answers with an error. Returns true when the content was stored.
     */
    boolean showDialog() {
        final JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(editor),
                Utils.getCommonStringResource("Edit.txt") + " " + member[0] + "." + member[1], true);
        JPanel body = new JPanel(new BorderLayout(4, 4));
        if (isFormatType(member[1])) {
            String[][] rows = (String[][])content.get("format");
            formatModel = new DefaultTableModel(new Object[] {
                    RB.getStringResource("CatalogMemberEditor.rangeLabel.txt"),
                    RB.getStringResource("FileInfo.itemLabelLabel.txt")}, 0);
            // A missing "format" array gives an empty table.
            for (int i = 0; rows != null && i < rows.length; i++) {
                formatModel.addRow(rows[i]);
            }
            formatTable = new JTable(formatModel);
            // Commits a cell still being edited when focus moves, for example to the OK button.
            formatTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
            body.add(new JScrollPane(formatTable), BorderLayout.CENTER);

            JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JButton btnAdd = new JButton(Utils.getCommonStringResource("Add.txt"));
            btnAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatModel.addRow(new Object[] {"", ""});
                }
            });
            south.add(btnAdd);
            JButton btnRemove = new JButton(Utils.getCommonStringResource("Remove.txt"));
            btnRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Ends cell editing first so the editor does not write its value into a row
                    // that moves or is removed.
                    stopEditing();
                    int[] sel = formatTable.getSelectedRows();
                    // Rows go from the highest index down so each removal leaves the remaining
                    // indexes valid; selection {1, 3} removes row 3, then row 1.
                    for (int i = sel.length - 1; i >= 0; i--) {
                        formatModel.removeRow(sel[i]);
                    }
                }
            });
            south.add(btnRemove);
            south.add(new JLabel(RB.getStringResource("CatalogMemberEditor.otherLabel.txt")));
            txtOther = new JTextField((String)content.get("other"), 20);
            south.add(txtOther);
            body.add(south, BorderLayout.SOUTH);
        } else {
            txtSource = new JTextArea((String)content.get("source"), 20, 60);
            txtSource.setFont(new Font("Monospaced", Font.PLAIN, 12));
            body.add(new JScrollPane(txtSource), BorderLayout.CENTER);
        }

        JPanel buttons = new JPanel();
        JButton btnOK = new JButton(Utils.getCommonStringResource("Ok.txt"));
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CodedMessage cm = editor.sc.setMemberContent(member[0], member[1], member[2], getContent(), true);
                if (cm != null) {
                    CodedMessageHelper.showMessageDialog(dialog, "", cm);
                }
                // An error (a format row the server rejects) keeps the edits open for correction.
                if (cm == null || cm.getMessageType() < 4) {
                    saved = true;
                    dialog.dispose();
                }
            }
        });
        buttons.add(btnOK);
        JButton btnCancel = new JButton(Utils.getCommonStringResource("Cancel.txt"));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        buttons.add(btnCancel);
        dialog.getContentPane().add(body, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(editor);
        // Must come before setVisible: on a modal dialog that call blocks until the dialog is
        // disposed.
        editor.sc.addGlassPane(dialog.getRootPane().getGlassPane());
        dialog.setVisible(true);
        // Read after the modal dialog closes; only the OK path sets it, so Cancel and closing the
        // window return false.
        return saved;
    }

    private void stopEditing() {
        if (formatTable != null && formatTable.isEditing()) {
            formatTable.getCellEditor().stopCellEditing();
        }
    }

    /**
     * The edited content: a copy of the original with the source, or the format rows (rows with
     * neither range nor label dropped) and the other label, replaced.
     */
    Hashtable getContent() {
        // Starting from a copy keeps keys this editor never touches, such as dataType, and leaves
        // the original table unchanged.
        Hashtable ret = new Hashtable(content);
        if (txtSource != null) {
            ret.put("source", txtSource.getText());
        } else {
            // Ends cell editing so a value still being typed is included.
            stopEditing();
            List rows = new ArrayList();
            for (int i = 0; i < formatModel.getRowCount(); i++) {
                String range = cell(i, 0);
                String label = cell(i, 1);
                // A row with only a range or only a label is kept and left for the server to
                // check.
                if (range.length() > 0 || label.length() > 0) {
                    rows.add(new String[] {range, label});
                }
            }
            // "format" is always stored, as an empty array when every row was blank.
            ret.put("format", (String[][])rows.toArray(new String[0][]));
            String other = txtOther.getText().trim();
            if (other.length() > 0) {
                ret.put("other", other);
            } else {
                // A blank other label removes the key instead of storing an empty string.
                ret.remove("other");
            }
        }
        return ret;
    }

    private String cell(int row, int column) {
        Object value = formatModel.getValueAt(row, column);
        // Null cells read as empty, and all values are trimmed.
        return value != null ? value.toString().trim() : "";
    }

    static boolean isFormatType(String type) {
        for (int i = 0; i < FORMAT_TYPES.length; i++) {
            // Types match case-insensitively, so "format" counts as FORMAT.
            if (FORMAT_TYPES[i].equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty content for a new member of the given type; dataType is kept when not null.
     */
    static Hashtable newContent(String type, String dataType) {
        Hashtable ret = new Hashtable();
        if (isFormatType(type)) {
            ret.put("format", new String[0][]);
        } else {
            ret.put("source", "");
        }
        if (dataType != null) {
            ret.put("dataType", dataType);
        }
        return ret;
    }

    /**
     * Member content as text: source as is, a format as one "range = label" line per row and
     * "OTHER = label" last; anything else by its string form.
     */
    static String contentToText(Object value) {
        if (!(value instanceof Hashtable)) {
            // Null gives an empty string.
            return value != null ? value.toString() : "";
        }
        Hashtable h = (Hashtable)value;
        // Source wins when both source and format are present.
        if (h.get("source") != null) {
            return (String)h.get("source");
        }
        StringBuffer sb = new StringBuffer();
        String[][] rows = (String[][])h.get("format");
        for (int i = 0; rows != null && i < rows.length; i++) {
            // A row {"1-5", "Low"} gives the line "1-5 = Low".
            sb.append(rows[i][0]).append(" = ").append(rows[i][1]).append('\n');
        }
        if (h.get("other") != null) {
            sb.append("OTHER = ").append(h.get("other")).append('\n');
        }
        return sb.toString();
    }

    /**
     * Shows text read only in a scrollable message box.
     */
    static void showText(Component parent, String title, String text) {
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setFont(new Font("Monospaced", Font.PLAIN, 12));
        JScrollPane scroll = new JScrollPane(area);
        // A fixed preferred size makes long text scroll instead of growing the message box.
        scroll.setPreferredSize(new Dimension(500, 300));
        JOptionPane.showMessageDialog(parent, scroll, title, JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Reloads the member table after the catalog was changed on the server and marks the catalog
     * as changed.
     */
    static void membersChanged(CatalogEditor editor) {
        String[][] members = editor.sc.getMembers();
        // The list is cleared even when getMembers returns null, leaving an empty table.
        editor.memberList.clear();
        for (int i = 0; members != null && i < members.length; i++) {
            editor.memberList.add(members[i]);
        }
        // The old current member may no longer be in the reloaded list.
        editor.currentMember = null;
        // The catalog is marked changed on every reload.
        editor.isDirty = true;
        editor.initializeTable();
    }
}
