package com.ralnoro.ibiomatics.selector.client;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays out the children of a container that uses a SpringLayout as a grid.
 */
public class SpringUtilities {

    /**
     * Puts the first rows * cols children of parent, row by row, into a grid
     * where each column is as wide as its widest child and each row as high as
     * its highest child. The parent is then sized to fit the grid.
     *
     * @param parent   a container whose layout is a SpringLayout
     * @param rows     number of rows
     * @param cols     number of columns
     * @param initialX x of the first column
     * @param initialY y of the first row
     * @param xPad     space between columns
     * @param yPad     space between rows
     */
    public static void makeCompactGrid(Container parent, int rows, int cols,
                                       int initialX, int initialY, int xPad, int yPad) {
        // The parent must use a SpringLayout, or this cast throws. It also needs at least rows *
        // cols children.
        SpringLayout layout = (SpringLayout) parent.getLayout();

        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++)
                width = Spring.max(width, constraintsAt(parent, r, c, cols).getWidth());
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints cons = constraintsAt(parent, r, c, cols);
                cons.setX(x);
                cons.setWidth(width);
            }
            // The next column starts after this one plus xPad: initialX 5, width 100 and xPad 4
            // put it at 109.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++)
                height = Spring.max(height, constraintsAt(parent, r, c, cols).getHeight());
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints cons = constraintsAt(parent, r, c, cols);
                cons.setY(y);
                cons.setHeight(height);
            }
            // Rows advance the same way, by the row height plus yPad.
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        SpringLayout.Constraints pCons = layout.getConstraints(parent);
        // x and y end one pad past the last column and row, so the parent's edges include a
        // trailing xPad and yPad.
        pCons.setConstraint(SpringLayout.SOUTH, y);
        pCons.setConstraint(SpringLayout.EAST, x);
    }

    private static SpringLayout.Constraints constraintsAt(Container parent, int row, int col, int cols) {
        SpringLayout layout = (SpringLayout) parent.getLayout();
        // Children are taken row by row: with 3 columns, row 1, column 2 is child 5.
        Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }
}
