/*
 * Checks what a BusinessQueryCalculatedObjectFactory built over a Region and Amount query from
 * QueryTableExample gives a calculated item editor: the function tree, the operation list and the
 * tree of business items to insert. Before each test a new map, query and factory are built, so
 * tests that add folders or items never affect one another. The child helper finds tree nodes by
 * their shown text, so the assertions read as label paths.
 */
package com.ralnoro.dataselectors.calculateditems;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.expressions.visuals.DefaultFunctionTree;
import com.ralnoro.expressions.visuals.FunctionFormat;
import com.ralnoro.expressions.visuals.FunctionTreeInterface;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.expr.ExpressionTypes;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.storage.iquery.QueryTableExample;
import com.ralnoro.swing.visuals.dataselectors.calculateditems.DefaultImageIconFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The trees and lists the calculated item editor shows for a relational query.
 */
class BusinessQueryCalculatedObjectFactoryTest {

    /**
     * Kept so tests can place the map's items in folders or build further queries over the same
     * map.
     */
    private InformationMap map;
    private BusinessQueryCalculatedObjectFactory factory;

    @BeforeEach
    void newFactory() throws Exception {
        map = QueryTableExample.newMap();
        DataSelection query = QueryTableExample.newQuery(map, new String[] {"Region", "Amount"});
        factory = new BusinessQueryCalculatedObjectFactory(query, new DefaultImageIconFactory());
    }

    /** Returns the child of the parent node shown with the given text, or null. */
    private static Object child(TreeModel tree, Object parent, String text) {
        // Scans the parent's children in order and returns the first whose toString matches. When
        // nothing matches it returns null, so a missing node fails at assertNotNull or at the next
        // lookup.
        for (int i = 0; i < tree.getChildCount(parent); i++)
            if (text.equals(tree.getChild(parent, i).toString()))
                return tree.getChild(parent, i);
        return null;
    }

    @Test
    void functionTreeListsTheAggregateFunctionsOfTheWorkspaceServer() {
        FunctionTreeInterface tree = factory.getFunctionListTree();
        assertTrue(tree instanceof ServerPropertiesFunctionTree);
        Object statistical = child(tree, tree.getRoot(), "Statistical aggregates");
        Object sum = child(tree, statistical, "Sum");
        assertNotNull(child(tree, statistical, "Average"));
        assertNotNull(child(tree, child(tree, tree.getRoot(), "Counting aggregates"), "Count"));
        FunctionFormat format = (FunctionFormat) ((DefaultMutableTreeNode) sum).getUserObject();
        // The "workspace." prefix on the Sum node's format name shows that this entry came from
        // the workspace server's properties.
        assertEquals("workspace.Sum", format.getName());
    }

    @Test
    void operationsAndFallbackFunctionsComeFromTheShippedLists() {
        List operations = factory.getOperationList();
        // Index 2 of the operation list holds the multiply sign, and index 4 holds a null entry.
        assertEquals("*", operations.get(2).toString());
        assertNull(operations.get(4));
        // This MDX tree is built directly rather than through the factory, so it checks the
        // shipped function list together with its tool tips.
        DefaultFunctionTree mdx = new DefaultFunctionTree("MDX");
        Object sum = child(mdx, child(mdx, mdx.getRoot(), "Aggregate"), "Sum");
        assertEquals("Sum of a measure over a set", ((FunctionFormat) ((DefaultMutableTreeNode) sum).getUserObject()).getToolTip());
    }

    @Test
    void businessTreeShowsTheFolderedItemsWithTheirIcons() throws Exception {
        // The map's business items are copied into a list, and each one is then added to the root
        // folder, so the tree has foldered items to show.
        List items = new ArrayList(map.getObjects(0, BusinessItem.class));
        for (int i = 0; i < items.size(); i++)
            map.getRootMapFolder().addBusinessItem((BusinessItem) items.get(i));
        TreeModel tree = factory.getBusinessDataSourceTree();
        assertEquals("Data items", tree.getRoot().toString());
        // The map's own node is the first child under the "Data items" root.
        Object mapNode = tree.getChild(tree.getRoot(), 0);
        DataSourceTreeNode amount = (DataSourceTreeNode) child(tree, mapNode, "Amount");
        // The insert name uses the same "<<" reference form that calculated expressions use to
        // name an item.
        assertTrue(amount.getInsertName().startsWith("<<"), amount.getInsertName());
        Icon icon = amount.getImageIcon(false);
        assertEquals(16, icon.getIconWidth());
    }

    @Test
    void businessTreeOfAQueryOnAQueryShowsTheItemsOfEachBaseModel() throws Exception {
        // A second query over the same map becomes the base model, and a numeric constant item
        // "Calc" is added to it.
        DataSelection base = QueryTableExample.newQuery(map, new String[] {"Region", "Amount"});
        DataItem calc = base.newDataItem();
        calc.setLabel("Calc");
        calc.setExpression(StringExpressionUtil.getInstance().newExpression(base, "1", ExpressionTypes.NUMERIC));
        base.addBusinessItem(calc);
        // The factory receives a new selection built on the base query rather than on the map.
        TreeModel tree = new BusinessQueryCalculatedObjectFactory(DataSelectionFactory.newDataSelection(base),
                new DefaultImageIconFactory()).getBusinessDataSourceTree();
        // The base model's items, including Calc, are listed under the root's first child, while
        // the base query's result item Amount is listed directly under the root.
        assertNotNull(child(tree, tree.getChild(tree.getRoot(), 0), "Calc"));
        assertNotNull(child(tree, tree.getRoot(), "Amount"));
    }
}
