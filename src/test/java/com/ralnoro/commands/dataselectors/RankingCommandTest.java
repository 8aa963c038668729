/*
 * Checks the ranking command on the H2 orders query. SHOW gives the view a
 * RelationalRankingSelectorInterface, which is set to a top-3 ranking on Amount. COMMIT must
 * attach one rank step, in TOP order, to the Amount item and run the query again, leaving the
 * three largest amounts.
 */
package com.ralnoro.commands.dataselectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.dataselectors.ranking.RelationalRankingSelectorInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The ranking command on a relational query run on H2: a top-3 ranking by Amount.
 */
class RankingCommandTest {

    private static InformationMap map;

    @BeforeAll
    static void createMap() throws Exception {
        // Each test class uses its own database name, because newOrdersMap cannot create the same
        // named H2 database twice in one JVM.
        map = TotalsCommandExample.newOrdersMap("h19b_ranking");
    }

    @Test
    void topThreeRankingAddsARankStepAndKeepsThreeRows() throws Exception {
        DataSelection query = TotalsCommandExample.newQuery(map, new String[] {"Region", "Amount"});
        BusinessQueryToTableModelAdapter table = new BusinessQueryToTableModelAdapter(query);
        assertEquals(5, table.getRowCount());
        // Result column 1 is Amount, the second label passed to newQuery.
        DataItem amount = (DataItem) query.getResultItems(Role.COLUMN).get(1);
        RankingCommand command = new RankingCommand();
        TotalsCommandExample.PlainView view = new TotalsCommandExample.PlainView();
        command.setModel(table);
        command.setSelector(view);
        command.execute(BaseSelectorCommand.SHOW);
        RelationalRankingSelectorInterface ranking = (RelationalRankingSelectorInterface) view.getSelectorModel();
        ranking.topRanking(true);
        ranking.rankingCount(3);
        // The ranking column is named by the data item's ID, not by its label.
        ranking.rankingColumnName(amount.getID());
        command.execute(BaseSelectorCommand.COMMIT);

        List steps = amount.getSteps();
        // The rank ends up as a step on the Amount item itself, exactly one of it.
        assertEquals(1, steps.size());
        assertEquals(DataItemRankFilter.TOP, ((DataItemRankFilter) steps.get(0)).getRankOrder());
        assertTrue(command.isContentsChanged());
        List amounts = new ArrayList();
        for (int row = 0; row < table.getRowCount(); row++)
            amounts.add(String.valueOf(table.getValueAt(row, 1)));
        // The amounts are sorted first, so the check does not depend on the order the rows come
        // back in. Out of 50, 300, 120, 80 and 200, the top three are 300, 200 and 120.
        Collections.sort(amounts);
        assertEquals(Arrays.asList(new Object[] {"120.0", "200.0", "300.0"}), amounts);
    }
}
