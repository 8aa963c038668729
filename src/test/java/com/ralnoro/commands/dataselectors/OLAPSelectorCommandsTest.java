/*
 * Drives the selector commands on OLAP queries built from SalesCubeMap and checks what each leaves
 * in the business query and in the data set adapter over it. Most commands are made by key through
 * show, which gives them the adapter as model and the shared PlainView as selector before running
 * SHOW. A test then sets the command's inputs, runs COMMIT (or PROCESS then COMMIT), and reads
 * back total types, rank steps, axis labels and cell values. The ranking helpers fill in the
 * selector model the view holds after SHOW, so show must come first. Expected cells are sums of
 * the seed's fact rows.
 */
package com.ralnoro.commands.dataselectors;

import static com.ralnoro.commands.olap.DrillDownExample.elements;
import static com.ralnoro.commands.olap.DrillDownExample.labels;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.dataselectors.ranking.OLAPRankingSelectorAdapter;
import com.ralnoro.dataselectors.ranking.OLAPRankingSelectorInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.strategies.sas.oma.olap.SalesCubeMap;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.net.URLEncoder;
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

    /**
     * JUnit Jupiter makes a new test instance per test method by default, so each test gets its
     * own view; show sets it as every command's selector, and the helpers read back the selector
     * model it holds.
     */
    private final TotalsCommandExample.PlainView view = new TotalsCommandExample.PlainView();

    /**
     * Runs once, after all of the class's tests, and calls SalesCubeMap.reset.
     */
    @AfterAll
    static void defaultSeed() {
        SalesCubeMap.reset();
    }

    private BaseSelectorCommand show(String key, Object model) {
        // The factory's result is cast to BaseSelectorCommand, so a key that yields another type
        // fails here with ClassCastException; callers cast again to the concrete command they
        // asked for.
        BaseSelectorCommand command = (BaseSelectorCommand) SelectorCommandFactory.newSelectorCommandInstance(key);
        command.setModel(model);
        command.setSelector(view);
        command.execute(BaseSelectorCommand.SHOW);
        return command;
    }

    @Test
    void totalsCommitSetsTheRowGrandTotalAndRunsTheQueryAgain() throws Exception {
        // With Time on the rows and the Sales measure on the columns, setColumnTotals("1") is
        // expected to give the ROW role a GRANDTOTAL and leave the COLUMN role at TOTAL_NONE. The
        // cells then gain a last value, 730 = 410 + 320, the two years' sales.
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
    void subtotalsFollowEachGroupOnRowsAndColumnsAndAllTotalsAddTheGrandTotal() throws Exception {
        // Sales worked out by hand from the seed's fact rows: 2004 Bikes 100 + 150 + 120, Parts 40;
        // 2005 Bikes 200 + 90, Parts 30
        SalesCubeMap cube = new SalesCubeMap();
        // Year and then Line are on the rows, so the cells run by year and, within it, by line:
        // 370 and 40 for 2004, subtotal 410; 290 and 30 for 2005, subtotal 320. Totals plus
        // subtotals make ALLTOTAL, which adds the grand total 730.
        DataSelection query = cube.query(cube.item("Year"), cube.measure("Sales"));
        SalesCubeMap.add(query, cube.item("Line"), Role.ROW);
        BusinessQueryToOLAPDataSetAdapter model = new BusinessQueryToOLAPDataSetAdapter(query);
        TotalsCommand command = (TotalsCommand) show("TOTALS_SELECTOR_CMD", model);
        command.setColumnTotals("1");
        command.setColumnSubtotals("1");
        command.execute(BaseSelectorCommand.COMMIT);
        assertEquals("ALLTOTAL", query.getTotalType(Role.ROW));
        assertArrayEquals(new Object[] {370.0, 40.0, 410.0, 290.0, 30.0, 320.0, 730.0}, model.getCells(0, -1));

        // With the measure on the rows and Year and Line on the columns, setRowSubtotals alone
        // gives the COLUMN role SUBTOTAL: the per-year subtotals 410 and 320 follow each year's
        // lines, but no grand total is added.
        query = cube.query(cube.measure("Sales"), cube.item("Year"));
        SalesCubeMap.add(query, cube.item("Line"), Role.COLUMN);
        model = new BusinessQueryToOLAPDataSetAdapter(query);
        command = (TotalsCommand) show("TOTALS_SELECTOR_CMD", model);
        command.setRowSubtotals("1");
        command.execute(BaseSelectorCommand.COMMIT);
        assertEquals("SUBTOTAL", query.getTotalType(Role.COLUMN));
        assertArrayEquals(new Object[] {370.0, 40.0, 410.0, 290.0, 30.0, 320.0}, model.getCells(0, -1));
    }

    /** A model over a query of the cube stand-in: a level item on the rows, a measure on the columns. */
    private static BusinessQueryToOLAPDataSetAdapter model(String level, String measure) throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        return new BusinessQueryToOLAPDataSetAdapter(cube.query(cube.item(level), cube.measure(measure)));
    }

    /**
     * Ranks the row item of a query by its column measure through the ranking selector, as its
     * dialog does, and returns the command.
     */
    private RankingCommand rank(BusinessQueryToOLAPDataSetAdapter model, boolean top, boolean percent, int count,
            boolean ties) throws Exception {
        // The level and measure names are the IDs of the first row and first column items, so the
        // row item is ranked by the column measure. Percent reads count as a share of the total,
        // not a number of items, and COMMIT applies the step.
        DataSelection query = (DataSelection) model.getBusinessQuery();
        RankingCommand command = (RankingCommand) show("RANKING_SELECTOR_CMD", model);
        OLAPRankingSelectorInterface ranking = (OLAPRankingSelectorInterface) view.getSelectorModel();
        ranking.topRanking(top);
        ranking.percentageRanking(percent);
        ranking.rankingCount(count);
        ranking.includeTies(ties);
        ranking.rankingLevelName(((DataItem) query.getResultItems(Role.ROW).get(0)).getID());
        ranking.rankingMeasureName(((DataItem) query.getResultItems(Role.COLUMN).get(0)).getID());
        command.execute(BaseSelectorCommand.COMMIT);
        return command;
    }

    /** Ranks the row item of a query by a sum of its column measure, as the ranking selector's page sends it. */
    private void rankBySum(BusinessQueryToOLAPDataSetAdapter model, String order, int sum) throws Exception {
        DataSelection query = (DataSelection) model.getBusinessQuery();
        String item = ((DataItem) query.getResultItems(Role.ROW).get(0)).getID();
        RankingCommand command = (RankingCommand) show("RANKING_SELECTOR_CMD", model);
        // Each row of the returned table pairs an ID in column 0 with a label in column 2. The
        // measure whose label equals the first column item's label gives the ID sent; with no
        // match, measure stays null and concatenation writes the text null.
        String[][] measures = ((OLAPRankingSelectorInterface) view.getSelectorModel()).getLocalizedBasedOnMeasures(item);
        String measure = null;
        for (int i = 0; i < measures.length; i++)
            if (measures[i][2].equals(((DataItem) query.getResultItems(Role.COLUMN).get(0)).getLabel()))
                measure = measures[i][0];
        // The URL-encoded property names give the order of the tab-separated fields of the one
        // data item entry: item ID, rank value, order T or B, 0 for includeTies, rank type 2 and
        // measure ID. The last test below reads that rank type back as SUM.
        command.setRankProperties(URLEncoder.encode("dataItemID,rankValue,rankOrder,includeTies,rankType,measureDataItemID", "UTF-8"));
        command.setDataItem(new String[] {URLEncoder.encode(item + "\t" + sum + "\t" + order + "\t0\t2\t" + measure, "UTF-8")});
        command.execute(BaseSelectorCommand.COMMIT);
    }

    @Test
    void topTwoRankingAddsARankStepAndKeepsTwoItems() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataSelection query = cube.query(cube.item("Item"), cube.measure("Sales"));
        BusinessQueryToOLAPDataSetAdapter model = new BusinessQueryToOLAPDataSetAdapter(query);
        assertEquals(3, labels(model, 1).size());
        DataItem item = (DataItem) query.getResultItems(Role.ROW).get(0);
        // Item has three members before ranking; TOP 2 without ties keeps Mountain bikes (350) and
        // Road (310) and drops the third, whose 70 is the smallest. The rank lands as the row
        // item's only step.
        RankingCommand command = rank(model, true, false, 2, false);

        assertEquals(1, item.getSteps().size());
        assertEquals(DataItemRankFilter.TOP, ((DataItemRankFilter) item.getSteps().get(0)).getRankOrder());
        assertTrue(command.isContentsChanged());
        assertEquals(Arrays.asList(new String[] {"Mountain bikes", "Road"}), labels(model, 1));
        assertArrayEquals(new Object[] {350.0, 310.0}, model.getCells(0, -1));
    }

    @Test
    void percentAndSumRanksKeepTheFewestTopOrBottomItemsThatReachTheShareOrSum() throws Exception {
        // Sales by item worked out by hand from the seed's fact rows: Road 100 + 120 + 90 = 310,
        // Mountain 150 + 200 = 350, Wheels 40 + 30 = 70; all 730
        BusinessQueryToOLAPDataSetAdapter model = model("Item", "Sales");
        rank(model, true, true, 50, false);
        // 350 < 50% of 730 = 365 <= 350 + 310
        assertEquals(Arrays.asList(new String[] {"Mountain bikes", "Road"}), labels(model, 1));
        assertArrayEquals(new Object[] {350.0, 310.0}, model.getCells(0, -1));
        // The bottom 10% ranks all three items again, not the two the top 50% kept, so Wheels' 70
        // comes back, listed first as the smallest.
        rank(model, false, true, 10, false);
        // 70 < 10% of 730 = 73 <= 70 + 310
        assertArrayEquals(new Object[] {70.0, 310.0}, model.getCells(0, -1));
        // From the top, Mountain bikes alone reaches the sum, since 350 >= 300.
        rankBySum(model, "T", 300);
        assertArrayEquals(new Object[] {350.0}, model.getCells(0, -1));
        // From the bottom, 70 < 100 <= 70 + 310, so Wheels and Road stay.
        rankBySum(model, "B", 100);
        assertArrayEquals(new Object[] {70.0, 310.0}, model.getCells(0, -1));
        assertEquals(DataItemRankFilter.SUM, ((DataItemRankFilter) ((DataItem) model.getBusinessQuery()
                .getResultItems(Role.ROW).get(0)).getSteps().get(0)).getRankType());
    }

    @Test
    void aCountRankThatIncludesTiesKeepsTheItemsTiedWithTheLastOne() throws Exception {
        // Units by quarter worked out by hand from the seed's fact rows: 2004 Q1 2 + 3, Q2 8 + 2;
        // 2005 Q1 4, Q2 5 (and one row without units)
        BusinessQueryToOLAPDataSetAdapter model = model("Quarter", "Units");
        // The quarters total 5 and 10 for 2004 and 4 and 5 for 2005; TOP 2 without ties keeps
        // exactly two, 10 and one of the two 5s.
        rank(model, true, false, 2, false);
        assertArrayEquals(new Object[] {10.0, 5.0}, model.getCells(0, -1));
        // With ties, every quarter tied with the second place stays, so both 5s are kept; BOTTOM 2
        // with ties below gives 4 and both 5s in the same way.
        rank(model, true, false, 2, true);
        assertArrayEquals(new Object[] {10.0, 5.0, 5.0}, model.getCells(0, -1));
        rank(model, false, false, 2, true);
        assertArrayEquals(new Object[] {4.0, 5.0, 5.0}, model.getCells(0, -1));
    }

    @Test
    void theRankingSelectorReopensOnARankedQueryWithItsRank() throws Exception {
        BusinessQueryToOLAPDataSetAdapter model = model("Item", "Sales");
        // After a bottom 1 rank with ties, showing the selector again gives a model that reports
        // that rank for the row item: order B, value 1 and ties on.
        rank(model, false, false, 1, true);
        show("RANKING_SELECTOR_CMD", model);
        OLAPRankingSelectorAdapter ranking = (OLAPRankingSelectorAdapter) view.getSelectorModel();
        String item = ((DataItem) model.getBusinessQuery().getResultItems(Role.ROW).get(0)).getID();
        assertEquals("B", ranking.rankOrder(item));
        assertEquals(1, ranking.rankValue(item));
        assertTrue(ranking.includeTies(item));
    }

    @Test
    void aMeasureIdOfTheRankingSelectorStillResolvesAfterItListsTheRankableMeasures() throws Exception {
        BusinessQueryToOLAPDataSetAdapter model = model("Item", "Sales");
        show("RANKING_SELECTOR_CMD", model);
        OLAPRankingSelectorAdapter ranking = (OLAPRankingSelectorAdapter) view.getSelectorModel();
        String[][] measures = ranking.getLocalizedBasedOnMeasures(((DataItem) model.getBusinessQuery()
                .getResultItems(Role.ROW).get(0)).getID());
        // rankableMeasureNames runs once before the ID is resolved. The assertions then check that
        // getMeasureUniqueName still finds the ID from getLocalizedBasedOnMeasures, and that the
        // names map takes the label in column 2 to the ID in column 0.
        ranking.rankableMeasureNames();
        assertNotNull(ranking.getMeasureUniqueName(measures[0][0]));
        assertEquals(measures[0][0], ranking.rankableMeasureNames().get(measures[0][2]));
    }

    @Test
    void dataItemSelectorMovesAnItemFromRowsToColumns() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        DataSelection query = cube.query(cube.item("Time"), cube.measure("Sales"));
        DataItem product = SalesCubeMap.add(query, cube.item("Product"), Role.ROW);
        BusinessQueryToOLAPDataSetAdapter model = new BusinessQueryToOLAPDataSetAdapter(query);
        // Time and Product are both on the rows, giving four row labels before the move.
        assertEquals(4, labels(model, 1).size());
        DataItemSelectorCommand command = (DataItemSelectorCommand) show("DATAITEM_SELECTOR_CMD", model);
        command.setRole("row");
        command.setData("column");
        command.setAction(DataItemSelectorCommand.MOVE_ITEMS);
        command.setSelectedItems(new String[] {product.getID()});
        // The role, destination, action and selected ID are set before PROCESS, and COMMIT runs
        // after it; the query is read only after both.
        command.execute(BaseSelectorCommand.PROCESS);
        command.execute(BaseSelectorCommand.COMMIT);

        assertEquals(1, query.getResultItems(Role.ROW).size());
        assertTrue(query.getResultItems(Role.COLUMN).contains(product));
        // Axis 1 of the adapter holds the row labels and axis 0 the column ones: only the years
        // stay on the rows, and the columns get two labels.
        assertEquals(Arrays.asList(new String[] {"2004", "2005"}), labels(model, 1));
        assertEquals(2, labels(model, 0).size());
        assertEquals("INITIALIZE", command.getEventInfo().get("ROW_COLUMN"));
    }

    @Test
    void showDetailHandsTheViewTheFactRowsOfACell() throws Exception {
        SalesCubeMap cube = new SalesCubeMap();
        BusinessQueryToOLAPDataSetAdapter model = new BusinessQueryToOLAPDataSetAdapter(
                cube.query(cube.item("Time"), cube.measure("Sales")));
        // The cell pairs the second row element, 2005, with the first column element, Sales.
        TupleElementInterface[] cell = {elements(model, 1)[1][0], elements(model, 0)[0][0]};
        // Built directly rather than by key; isSupported reads the model and elements from the
        // filter's model and tupleElements attributes.
        ShowDetailSelectorCommand command = new ShowDetailSelectorCommand("Show Detail");
        ActionSupportFilter context = new ActionSupportFilter();
        context.setAttribute("model", model);
        context.setAttribute("tupleElements", cell);
        assertTrue(command.isSupported(context));
        command.setModel(model);
        command.setSelector(view);
        command.setTupleElements(cell);
        command.execute(BaseSelectorCommand.SHOW);

        // After SHOW the view's model is a table of fact rows; columns 1 and 3 give quarter and
        // item, and the expected list depends on the order the rows come back.
        TableModel rows = (TableModel) view.getSelectorModel();
        List found = new ArrayList();
        for (int i = 0; i < rows.getRowCount(); i++)
            found.add(rows.getValueAt(i, 1) + " " + rows.getValueAt(i, 3));
        assertEquals(Arrays.asList(new String[] {"Q1 Mountain", "Q2 Wheels", "Q2 Road"}), found);
        assertTrue(view.visible);
    }
}
