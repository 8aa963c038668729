/*
 * Tests the Introspect tool and the project Introspector. The tool prints property blocks and
 * applies a bean's extended info only in -sas mode. The Introspector reads map file entries,
 * honours a stop class that must be a superclass, and keeps an annotated indexed property indexed.
 * The tool's output is captured by swapping System.out.
 */
package com.ralnoro.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.beans.ExtendedBeanInfo;
import com.ralnoro.beans.Introspector;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class IntrospectTest {

    public static class SampleBean {
        public String getTitle() { return ""; }
        public void setTitle(String t) { }
        public int getSize() { return 0; }
        /**
         * Supplies name and value attributes per property: title is marked hidden and size expert.
         */
        public static ExtendedBeanInfo getExtendedBeanInfo() {
            ExtendedBeanInfo ebi = new ExtendedBeanInfo();
            ebi.propertyMetadata = new String[][][] {
                {{"Name", "title"}, {"Hidden", "true"}},
                {{"Name", "size"}, {"Expert", "true"}}};
            return ebi;
        }
    }

    /**
     * This bean declares nothing but a count property; mapFileEntries expects its description and
     * hidden flag to come from the Introspector's map file entries.
     */
    public static class MappedBean {
        public int getCount() { return 0; }
        public void setCount(int c) { }
    }

    public static class SubBean extends SampleBean {
        public boolean isReady() { return true; }
    }

    /**
     * Swaps System.out for a buffer while main runs. The finally block puts the old stream back
     * even if main throws.
     */
    private static String run(String... args) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Introspect.main(args);
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    /**
     * Cuts the output from the property's line to the next "Property  :" or to the end, so each
     * check looks at one property's block only.
     */
    private static String block(String output, String property) {
        int start = output.indexOf(property + "\n");
        assertTrue(start >= 0, output);
        int end = output.indexOf("Property  :", start);
        return output.substring(start, end < 0 ? output.length() : end);
    }

    @Test
    void extendedBeanInfoIsAppliedWithSasAndNotWithBeans() {
        String name = SampleBean.class.getName();
        // With -sas, the project Introspector is used and the extended info's Hidden and Expert
        // flags show up.
        String sas = run("-sas", name);
        assertTrue(sas.contains("use com.ralnoro.beans.Introspector"), sas);
        assertTrue(block(sas, "java.lang.String title").contains("Hidden : true"), sas);
        assertTrue(block(sas, "int size").contains("Expert : true"), sas);

        // With -beans, the standard Introspector is used and both flags print as false.
        String beans = run("-beans", name);
        assertTrue(beans.contains("use java.beans.Introspector"), beans);
        assertTrue(block(beans, "java.lang.String title").contains("Hidden : false"), beans);
        assertTrue(block(beans, "int size").contains("Expert : false"), beans);
    }

    @Test
    void mapFileEntries() throws Exception {
        BeanInfo mapped = Introspector.getBeanInfo(MappedBean.class);
        assertEquals("A bean described by the map file", mapped.getBeanDescriptor().getShortDescription());
        assertTrue(descriptor(mapped, "count").isHidden());
    }

    @Test
    void stopClassLimitsPropertiesAndMustBeASuperclass() throws Exception {
        // With SampleBean as stop class, only SubBean's own ready property is left. A stop class
        // that is not a superclass raises IntrospectionException naming that class.
        BeanInfo info = Introspector.getBeanInfo(SubBean.class, SampleBean.class);
        assertEquals(1, info.getPropertyDescriptors().length);
        assertEquals("ready", info.getPropertyDescriptors()[0].getName());
        IntrospectionException e = assertThrows(IntrospectionException.class,
            () -> Introspector.getBeanInfo(SampleBean.class, MappedBean.class));
        assertTrue(e.getMessage().contains(MappedBean.class.getName()), e.getMessage());
    }

    @Test
    void annotatedIndexedPropertyStaysIndexed() throws Exception {
        // The hidden elementAt property stays an indexed descriptor, with getElementAt as its
        // indexed read method.
        BeanInfo info = Introspector.getBeanInfo(com.ralnoro.storage.iquery.BusinessQueryToListModelAdapter.class);
        com.ralnoro.beans.PropertyDescriptor elementAt = descriptor(info, "elementAt");
        assertTrue(elementAt.isHidden());
        assertEquals("getElementAt", ((com.ralnoro.beans.IndexedPropertyDescriptor) elementAt).getIndexedReadMethod().getName());
    }

    /**
     * Returns the named descriptor cast to the project's PropertyDescriptor, or fails with the
     * name when it is absent.
     */
    private static com.ralnoro.beans.PropertyDescriptor descriptor(BeanInfo info, String name) {
        for (PropertyDescriptor pd : info.getPropertyDescriptors())
            if (pd.getName().equals(name))
                return (com.ralnoro.beans.PropertyDescriptor)pd;
        throw new AssertionError(name);
    }
}
