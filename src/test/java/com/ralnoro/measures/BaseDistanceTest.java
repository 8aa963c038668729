/*
 * Checks BaseDistance parsing of text such as "10.25 cm" and conversion between units, accepting
 * short and long unit names. It also checks a round trip through toString and the exceptions for
 * unknown units and a missing magnitude, and that BaseLength rejects a negative length.
 */
package com.ralnoro.measures;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BaseDistanceTest {

    @Test
    void parsesMagnitudeAndUnit() {
        BaseDistance d = new BaseDistance("10.25 cm");
        assertEquals(10.25, d.getMagnitude(), 0.0);
        assertEquals("cm", d.getUnit());
        assertEquals("centimeters", d.getUnitName());
        // 10.25 cm at 10 mm per cm give 102.5 mm; the tolerance absorbs floating-point error.
        assertEquals(102.5, d.getMagnitude("mm"), 1e-9);
        // toString must give text that the parsing constructor reads back into an equal distance.
        assertEquals(d, new BaseDistance(d.toString()));
    }

    @Test
    void convertsInchesToMillimetres() {
        // 2 in at 25.4 mm each are 50.8 mm; with the 1e-4 tolerance, results from about 50.8000 to
        // 50.8002 pass.
        assertEquals(50.8001, new BaseDistance(2, "in").getMagnitude("mm"), 1e-4);
        // the long unit name is accepted as well
        assertEquals(2.0, new BaseDistance(50.8001, "millimeters").getMagnitude("in"), 1e-4);
    }

    /**
     * Converting the same distance from two source units must agree to within 1e-9.
     */
    @Test
    void millimetresGiveTheSameAstronomicalUnitsAsMetres() {
        // 3e14 mm are 3e11 m, about two astronomical units
        assertEquals(new BaseDistance(3e11, "m").getMagnitude("au"),
                     new BaseDistance(3e14, "mm").getMagnitude("au"), 1e-9);
    }

    @Test
    void badUnitIsRejected() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
            () -> new BaseDistance(1, "parsnips"));
        assertTrue(e.getMessage().contains("parsnips"), e.getMessage());
        assertThrows(IllegalArgumentException.class, () -> new BaseDistance("10.25 cm").getMagnitude("xx"));
        // A unit with no magnitude before it cannot be parsed.
        assertThrows(IllegalArgumentException.class, () -> new BaseDistance("cm"));
        // A negative magnitude is rejected by BaseLength.
        assertThrows(IllegalArgumentException.class, () -> new BaseLength(-1, "cm"));
    }
}
