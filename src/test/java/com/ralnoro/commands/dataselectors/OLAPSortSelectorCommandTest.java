/*
 * Checks the OLAP sort selector command on a SalesCubeMap query with Region on rows and Sales on
 * columns. SHOW gives the view an OLAPSortSelectorAdapter. The test fills it with one sorted Sales
 * item, direction 0 and non-hierarchical sorting, then commits. The row labels read before and
 * after COMMIT show that West (300) now comes before East (430).
 */
package com.ralnoro.commands.dataselectors;

import static com.ralnoro.commands.olap.DrillDownExample.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.dataselectors.sort.OLAPSortSelectorAdapter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.strategies.sas.oma.olap.SalesCubeMap;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.swing.visuals.dataselectors.sort.SortedItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The OLAP sort selector command on the cube stand-in (see SalesCubeMap): sorting the regions by
 * their sales (East 430, West 300) in ascending order puts West first.
 */
class OLAPSortSelectorCommandTest {

    /**
     * reset is static and runs once, after the test. The test sorts the cube's rows through the
     * command.
     */
    @AfterAll
    static void defaultSeed() {
        SalesCubeMap.reset();
    }

    @Test
    void sortingRowsBySalesAscendingReordersThem() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataItem region = cube.level("Region");
        DataItem sales = cube.measure("Sales");
        DataSelection query = DataSelectionFactory.newDataSelection(cube.map);
        query.addResultItem(region, Role.ROW);
        query.addResultItem(sales, Role.COLUMN);
        BusinessQueryToOLAPDataSetAdapter adapter = new BusinessQueryToOLAPDataSetAdapter(query);
        // The row labels at axis 1 are read before the command runs, giving the order East, West
        // to compare against.
        List unsorted = labels(adapter, 1);

        OLAPSortSelectorCommand command = new OLAPSortSelectorCommand("Sort");
        TotalsCommandExample.PlainView view = new TotalsCommandExample.PlainView();
        command.setModel(adapter);
        command.setSelector(view);
        command.execute(BaseSelectorCommand.SHOW);
        OLAPSortSelectorAdapter sort = (OLAPSortSelectorAdapter) view.getSelectorModel();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("sorted");
        // The tree holds a single sorted item that names the Sales measure by its ID.
        root.add(new DefaultMutableTreeNode(new SortedItem("Sales", 0, Collections.singletonList(sales.getID()), 1)));
        sort.setSortedCellValueItems(new DefaultTreeModel(root));
        // Direction 0 is paired with the one sorted item. The class documents the sort as
        // ascending.
        sort.setSortedCellValueDirections(new int[] {0});
        sort.setCellValueHierarchicalSort(false);
        command.execute(BaseSelectorCommand.COMMIT);

        assertEquals(Arrays.asList(new String[] {"East", "West"}), unsorted);
        // Sorted ascending, West 300 comes before East 430, which reverses the unsorted order.
        assertEquals(Arrays.asList(new String[] {"West", "East"}), labels(adapter, 1));
    }
}
