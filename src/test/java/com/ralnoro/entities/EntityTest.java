/*
 * Covers Entity attribute handling: conversion of text to the descriptor's type, required
 * attribute tracking, validators and vetoes, and duplicate checks in attribute groups. It then
 * covers AggregateEntity, which shows several entities through one interface and one mapping tree.
 * The entityWith helper gives each test an entity with a single typed descriptor, so conversion
 * and checks apply to that name.
 */
package com.ralnoro.entities;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.tree.TreeModel;
import org.junit.jupiter.api.Test;

class EntityTest {

    /**
     * Builds an entity whose attribute group holds one descriptor with the given name, type and
     * required flag, added at position -1.
     */
    private static Entity entityWith(String name, AttributeTypeInterface type, boolean required) {
        Entity e = new Entity();
        AttributeDescriptor ad = new AttributeDescriptor(name);
        ad.setType(type);
        ad.setRequired(required);
        e.getAttributeGroup().addAttributeDescriptor(ad, -1);
        return e;
    }

    @Test
    void textIsConvertedToTheAttributeTypeAndBadTextIsRejected() throws Exception {
        Entity e = entityWith("count", AttributeTypeFactory.INT_ATTRIBUTE_TYPE, false);
        // The text "12" is stored as Integer 12 because the descriptor has the int type, and
        // reading it back as a string gives "12" again.
        e.setAttribute("count", "12");
        assertEquals(Integer.valueOf(12), e.getAttribute("count"));
        assertEquals("12", e.getStringAttribute("count", null));

        IllegalArgumentException bad =
            assertThrows(IllegalArgumentException.class, () -> e.setAttribute("count", "twelve"));
        assertEquals("The value twelve is not valid for the attribute count.", bad.getMessage());
        // A rejected value leaves the earlier value in place.
        assertEquals(Integer.valueOf(12), e.getAttribute("count"));

        // the entityKey bean property is read through its getter
        e.setEntityKey("key-1");
        // entityKey has no descriptor added by the helper, yet it reads as an attribute, and its
        // descriptor is marked not visible.
        assertEquals("key-1", e.getStringAttribute("entityKey", null));
        assertFalse(e.getAttributeDescriptor("entityKey").isVisible());
    }

    @Test
    void textOnADoubleAttributeIsStoredAsANumber() throws Exception {
        Entity e = entityWith("ratio", AttributeTypeFactory.DOUBLE_ATTRIBUTE_TYPE, false);
        e.setAttribute("ratio", "1.5");
        assertEquals(Double.valueOf(1.5), e.getAttribute("ratio"));
    }

    @Test
    void requiredAttributesStayListedUntilAssigned() throws Exception {
        Entity e = entityWith("region", AttributeTypeFactory.STRING_ATTRIBUTE_TYPE, true);
        assertEquals(Arrays.asList("region"), e.listAllRequiredAttributesNotAssigned());
        assertFalse(e.isAllRequiredAttributesAssigned());
        // A value of only spaces still counts as not assigned.
        e.setAttribute("region", "   ");
        assertEquals(Arrays.asList("region"), e.listAllRequiredAttributesNotAssigned());
        e.setAttribute("region", "East");
        assertTrue(e.listAllRequiredAttributesNotAssigned().isEmpty());
        assertTrue(e.isAllRequiredAttributesAssigned());
    }

    @Test
    void vetoOfOneValidatorIsReportedToTheOthersAsARevert() throws Exception {
        Entity e = entityWith("count", AttributeTypeFactory.INT_ATTRIBUTE_TYPE, false);
        final List seen = new ArrayList();
        e.addAttributeValidator("count", evt -> seen.add(evt.getOldValue() + "->" + evt.getNewValue()));
        e.addAttributeValidator("count", evt -> {
            if (Integer.valueOf(7).equals(evt.getNewValue())) {
                throw new PropertyVetoException("no sevens", evt);
            }
        });
        // The value 5 passes both validators, which gives the revert in the next step a value to
        // go back to.
        e.setAttribute("count", "5");
        // the veto reaches the caller and the previous value stays
        AttributeSetException veto = assertThrows(AttributeSetException.class, () -> e.setAttribute("count", "7"));
        assertEquals("no sevens", veto.getMessage());
        assertEquals(Integer.valueOf(5), e.getAttribute("count"));
        // The first validator sees null to 5, then 5 to 7, and after the second validator vetoes 7
        // it is told of the revert from 7 to 5.
        assertEquals(Arrays.asList("null->5", "5->7", "7->5"), seen);
    }

    @Test
    void duplicateDescriptorsAndGroupsAreRejected() {
        AttributeGroup group = new AttributeGroup("main");
        group.addAttributeDescriptor(new AttributeDescriptor("count"), -1);
        IllegalArgumentException dup = assertThrows(IllegalArgumentException.class,
            () -> group.addAttributeDescriptor(new AttributeDescriptor("count"), -1, false));
        assertEquals("An attribute descriptor named count already exists in the attribute group.",
                     dup.getMessage());

        AttributeGroup sub = new AttributeGroup("layout");
        sub.addAttributeDescriptor(new AttributeDescriptor("width"), -1);
        // After a subgroup is added, both a second group with the same name and a top-level
        // descriptor named like one inside the subgroup are refused.
        group.addAttributeGroup(sub, -1, false);
        assertThrows(IllegalArgumentException.class,
            () -> group.addAttributeGroup(new AttributeGroup("layout"), -1, false));
        // a descriptor held by a subgroup cannot be added again on the top level
        assertThrows(IllegalArgumentException.class,
            () -> group.addAttributeDescriptor(new AttributeDescriptor("width"), -1));
    }

    @Test
    void aggregateShowsTheAttributesOfSeveralEntitiesAsOne() throws Exception {
        Entity first = entityWith("shared", AttributeTypeFactory.STRING_ATTRIBUTE_TYPE, false);
        // "a" and "b" have no descriptors, yet they can still be set and later appear in the
        // aggregate view.
        first.setAttribute("a", "1");
        first.setAttribute("shared", "x");
        Entity second = entityWith("shared", AttributeTypeFactory.STRING_ATTRIBUTE_TYPE, false);
        second.setAttribute("b", Integer.valueOf(2));
        second.setAttribute("shared", "y");

        AggregateEntity aggregate = new AggregateEntity("both");
        aggregate.addEntity(first, "first");
        aggregate.addEntity(second, "second");
        EntityInterface view = aggregate.getEntityInterface();
        assertTrue(Arrays.asList(view.listAttributeNames()).containsAll(Arrays.asList("a", "b", "shared")));
        // Both entities have "shared", and the view reads "x", which is the first entity's value.
        assertEquals("x", view.getAttribute("shared"));
        assertEquals(Integer.valueOf(2), view.getAttribute("b"));

        view.setAttribute("shared", "z");
        // Writing through the view changes the second entity's value to "z".
        assertEquals("z", second.getAttribute("shared"));

        aggregate.removeEntity(first);
        assertFalse(Arrays.asList(view.listAttributeNames()).contains("a"));
        // Once the first entity is removed, "a" drops out of the view and "shared" reads the
        // second entity's "z".
        assertEquals("z", view.getAttribute("shared"));
    }

    @Test
    void mappingTreeShowsEachExposedNameWithItsEntities() throws Exception {
        AggregateEntity aggregate = new AggregateEntity("one");
        aggregate.addEntity(entityWith("shared", AttributeTypeFactory.STRING_ATTRIBUTE_TYPE, false), "first");
        TreeModel tree = aggregate.getMappingTreeModel();
        Object root = tree.getRoot();
        assertFalse(tree.isLeaf(root));
        Object name = tree.getChild(root, 0);
        // The root's children are the exposed attribute names, and the first name's node has one
        // child, the single entity that was added.
        assertEquals(0, tree.getIndexOfChild(root, name));
        assertEquals(1, tree.getChildCount(name));
    }
}
