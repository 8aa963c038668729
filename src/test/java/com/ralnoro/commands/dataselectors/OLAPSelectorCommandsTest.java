package com.ralnoro.commands.dataselectors;

import static com.ralnoro.commands.olap.DrillDownExample.elements;
import static com.ralnoro.commands.olap.DrillDownExample.labels;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.dataselectors.ranking.OLAPRankingSelectorInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.strategies.sas.oma.olap.SalesCubeMap;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The selector commands on OLAP queries over the cube stand-in (see SalesCubeMap), with a plain
 * view of TotalsCommandExample; most commands come from SelectorCommandFactory by their keys.
 */
class OLAPSelectorCommandsTest {

    private final TotalsCommandExample.PlainView view = new TotalsCommandExample.PlainView();

    @AfterAll
    static void defaultSeed() {
        SalesCubeMap.reset();
    }

    private BaseSelectorCommand show(String key, Object model) {
        BaseSelectorCommand command = (BaseSelectorCommand) SelectorCommandFactory.newSelectorCommandInstance(key);
        command.setModel(model);
        command.setSelector(view);
        command.execute(BaseSelectorCommand.SHOW);
        return command;
    }

    @Test
    void totalsCommitSetsTheRowGrandTotalAndRunsTheQueryAgain() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataSelection query = cube.query(cube.item("Time"), cube.measure("Sales"));
        BusinessQueryToOLAPDataSetAdapter model = new BusinessQueryToOLAPDataSetAdapter(query);
        TotalsCommand command = (TotalsCommand) show("TOTALS_SELECTOR_CMD", model);
        command.setColumnTotals("1");
        command.execute(BaseSelectorCommand.COMMIT);
        assertEquals("GRANDTOTAL", query.getTotalType(Role.ROW));
        assertEquals("TOTAL_NONE", query.getTotalType(Role.COLUMN));
        assertArrayEquals(new Object[] {410.0, 320.0, 730.0}, model.getCells(0, -1));
        assertEquals("INITIALIZE", command.getEventInfo().get("ROW_COLUMN"));
    }

    @Test
    void topTwoRankingAddsARankStepAndKeepsTwoItems() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataSelection query = cube.query(cube.item("Item"), cube.measure("Sales"));
        BusinessQueryToOLAPDataSetAdapter model = new BusinessQueryToOLAPDataSetAdapter(query);
        assertEquals(3, labels(model, 1).size());
        DataItem item = (DataItem) query.getResultItems(Role.ROW).get(0);
        DataItem sales = (DataItem) query.getResultItems(Role.COLUMN).get(0);
        BaseSelectorCommand command = show("RANKING_SELECTOR_CMD", model);
        OLAPRankingSelectorInterface ranking = (OLAPRankingSelectorInterface) view.getSelectorModel();
        ranking.topRanking(true);
        ranking.percentageRanking(false);
        ranking.rankingCount(2);
        ranking.rankingLevelName(item.getID());
        ranking.rankingMeasureName(sales.getID());
        command.execute(BaseSelectorCommand.COMMIT);

        assertEquals(1, item.getSteps().size());
        assertEquals(DataItemRankFilter.TOP, ((DataItemRankFilter) item.getSteps().get(0)).getRankOrder());
        assertTrue(command.isContentsChanged());
        assertEquals(Arrays.asList(new String[] {"Mountain bikes", "Road"}), labels(model, 1));
        assertArrayEquals(new Object[] {350.0, 310.0}, model.getCells(0, -1));
    }

    @Test
    void dataItemSelectorMovesAnItemFromRowsToColumns() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataSelection query = cube.query(cube.item("Time"), cube.measure("Sales"));
        DataItem product = SalesCubeMap.add(query, cube.item("Product"), Role.ROW);
        BusinessQueryToOLAPDataSetAdapter model = new BusinessQueryToOLAPDataSetAdapter(query);
        assertEquals(4, labels(model, 1).size());
        DataItemSelectorCommand command = (DataItemSelectorCommand) show("DATAITEM_SELECTOR_CMD", model);
        command.setRole("row");
        command.setData("column");
        command.setAction(DataItemSelectorCommand.MOVE_ITEMS);
        command.setSelectedItems(new String[] {product.getID()});
        command.execute(BaseSelectorCommand.PROCESS);
        command.execute(BaseSelectorCommand.COMMIT);

        assertEquals(1, query.getResultItems(Role.ROW).size());
        assertTrue(query.getResultItems(Role.COLUMN).contains(product));
        assertEquals(Arrays.asList(new String[] {"2004", "2005"}), labels(model, 1));
        assertEquals(2, labels(model, 0).size());
        assertEquals("INITIALIZE", command.getEventInfo().get("ROW_COLUMN"));
    }

    @Test
    void showDetailHandsTheViewTheFactRowsOfACell() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        BusinessQueryToOLAPDataSetAdapter model = new BusinessQueryToOLAPDataSetAdapter(
                cube.query(cube.item("Time"), cube.measure("Sales")));
        TupleElementInterface[] cell = {elements(model, 1)[1][0], elements(model, 0)[0][0]};
        ShowDetailSelectorCommand command = new ShowDetailSelectorCommand("Show Detail");
        ActionSupportFilter context = new ActionSupportFilter();
        context.setAttribute("model", model);
        context.setAttribute("tupleElements", cell);
        assertTrue(command.isSupported(context));
        command.setModel(model);
        command.setSelector(view);
        command.setTupleElements(cell);
        command.execute(BaseSelectorCommand.SHOW);

        TableModel rows = (TableModel) view.getSelectorModel();
        List found = new ArrayList();
        for (int i = 0; i < rows.getRowCount(); i++)
            found.add(rows.getValueAt(i, 1) + " " + rows.getValueAt(i, 3));
        assertEquals(Arrays.asList(new String[] {"Q1 Mountain", "Q2 Wheels", "Q2 Road"}), found);
        assertTrue(view.visible);
    }
}
