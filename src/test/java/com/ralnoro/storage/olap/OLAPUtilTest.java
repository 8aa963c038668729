/*
 * Tests OLAPUtil's selection of tuple elements at an axis position, its all-level check and the
 * member level comparator. The OLAP interfaces are stood in by dynamic proxies that return fixed
 * values per method name.
 */
package com.ralnoro.storage.olap;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class OLAPUtilTest {

    /** An object of the interface that answers each getter from the given name/value pairs. */
    private static Object fake(Class type, Object... pairs) {
        // Arguments alternate a method name and the value that method returns. A method not listed
        // returns null.
        final Map values = new HashMap();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                return values.get(m.getName());
            }
        });
    }

    private static TupleElementInterface element(String name, int span, boolean contextual) {
        return (TupleElementInterface) fake(TupleElementInterface.class,
            "getName", name, "getSpan", Integer.valueOf(span), "isContextual", Boolean.valueOf(contextual));
    }

    private static TupleInterface tuple(TupleElementInterface... elements) {
        return (TupleInterface) fake(TupleInterface.class, "getElements", elements);
    }

    private static String[] names(TupleElementInterface[] elements) throws OLAPException {
        String[] names = new String[elements.length];
        for (int i = 0; i < elements.length; i++) {
            names[i] = elements[i].getName();
        }
        return names;
    }

    // Rows of a nested axis: year (span 1) then quarter (span 2, covering positions 1 and 2).
    private final TupleElementInterface y2001 = element("[2001]", 1, false);
    /**
     * Only [2002] is contextual. The third argument of getTupleElementsForLevel decides whether
     * such elements count.
     */
    private final TupleElementInterface y2002 = element("[2002]", 1, true);
    private final TupleInterface[] rows = {
        tuple(y2001, element("[2001].[Q1]", 2, false)),
        tuple(y2001, element("[2001].[Q2]", 2, false)),
        tuple(y2002, element("[2002].[Q1]", 2, false)),
    };

    @Test
    void elementsAtAPositionComeOncePerMemberInTupleOrder() throws OLAPException {
        // At position 0, with contextual elements included, the [2001] element held by two tuples
        // appears only once.
        assertArrayEquals(new String[] {"[2001]", "[2002]"},
            names(OLAPUtil.getTupleElementsForLevel(0, rows, true, -1)));
        // position 2 lies inside the span of the quarter elements
        assertArrayEquals(new String[] {"[2001].[Q1]", "[2001].[Q2]", "[2002].[Q1]"},
            names(OLAPUtil.getTupleElementsForLevel(2, rows, false, -1)));
        // Position 3 lies past the quarters' span of positions 1 and 2, so no element is found.
        assertEquals(0, OLAPUtil.getTupleElementsForLevel(3, rows, true, -1).length);
    }

    @Test
    void contextualElementsAndTheLimit() throws OLAPException {
        // Leaving out contextual elements drops [2002]. At position 1, the limit of 2 keeps the
        // first two of the three quarters.
        assertArrayEquals(new String[] {"[2001]"}, names(OLAPUtil.getTupleElementsForLevel(0, rows, false, -1)));
        assertArrayEquals(new String[] {"[2001].[Q1]", "[2001].[Q2]"},
            names(OLAPUtil.getTupleElementsForLevel(1, rows, false, 2)));
    }

    @Test
    void allLevelIsRecognisedByItsType() throws OLAPException {
        // getType 1 marks the all level; type 0 and a null level both give false.
        assertTrue(OLAPUtil.isAllLevel((LevelInterface) fake(LevelInterface.class, "getType", Integer.valueOf(1))));
        assertFalse(OLAPUtil.isAllLevel((LevelInterface) fake(LevelInterface.class, "getType", Integer.valueOf(0))));
        assertFalse(OLAPUtil.isAllLevel(null));
    }

    @Test
    void membersSortFromTheTopLevelDown() throws OLAPException {
        MemberInterface[] members = new MemberInterface[3];
        for (int i = 0; i < 3; i++) {
            // Member i is at depth 2 - i and named "m" + (2 - i), so the array starts deepest
            // first. Sorting puts depth 0, m0, first.
            LevelInterface level = (LevelInterface) fake(LevelInterface.class, "getDepth", Integer.valueOf(2 - i));
            members[i] = (MemberInterface) fake(MemberInterface.class, "getName", "m" + (2 - i), "getLevel", level);
        }
        Arrays.sort(members, MemberLevelComparator.defaultInstance);
        assertEquals("m0", members[0].getName());
        assertEquals("m2", members[2].getName());
    }
}
