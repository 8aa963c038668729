/*
 * Command-line tool that loads each named class, obtains its BeanInfo from either
 * com.ralnoro.beans.Introspector or java.beans.Introspector, and prints the bean descriptor, every
 * property and every event set to standard output. main creates one Introspect per class name and
 * calls introspect, which picks the introspector and hands the BeanInfo to the print overloads.
 * Those overloads share the indent string as nesting state: each level adds two spaces and a
 * matching dedent removes them, so descriptors print as indented text.
 */
package com.ralnoro.tools;

import com.ralnoro.beans.Introspector;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;

/**
 *
 * <p>
 * A program to introspect the properties of a class.
 * <p>
 */
public class Introspect {
    /**
     * whether com.ralnoro.beans.Introspector is used instead of java.beans.Introspector.
     */
    boolean useSASIntrospector = true;

    /**
     * the class which is introspected.
     */
    Class theClass = null;


    /**
     * indent string.
     */
    String indent = "";



    /**
     * indents an indent level.
     */
    void indent() {
        // Two spaces per level, which is exactly the width dedent strips.
        indent = indent + "  ";
    }

    /**
     * removes one indent level.
     */
    void dedent() {
        // Needs an earlier unmatched indent call, since substring(2) requires at least two
        // characters.
        indent = indent.substring(2);
    }

    /**
     * main entry point for the program.
     *
     * usage: Introspect [-sas | -beans] class1 class2 ...
     */
    public static void main(String args[]) {
        // Starts false and applies to every class name after it until another flag changes it; for
        // example, "-sas A -beans B" introspects A with com.ralnoro.beans.Introspector and B with
        // java.beans.Introspector.
        boolean useSASIntrospector = false;
        for (int i=0; i<args.length; i++) {
            if ("-sas".equals(args[i])) {
                useSASIntrospector = true;
            } else if ("-beans".equals(args[i])) {
                useSASIntrospector = false;
            } else {
                System.out.println("Introspecting : " + args[i]);
                Introspect introspect = new Introspect(args[i], useSASIntrospector);
                introspect.introspect();
            }
        }
    }

    /**
     * Construct an introspector.
     * @param className the class to introspect.
     * @param useSASIntrospector whether to use com.ralnoro.beans.Introspector.
     */
     public Introspect(String className, boolean useSASIntrospector) {
        try {
            this.useSASIntrospector = useSASIntrospector;
            // A load failure is only printed, not rethrown, so theClass stays null and the later
            // getBeanInfo call receives null.
            theClass = Class.forName(className);
        } catch (Exception except) {
            System.out.println("Introspect(String, boolean) exception:"+except.getMessage());
            System.out.println(except.getMessage());
            except.printStackTrace();
        }
    }

    /**
     * introspect the class.
     */

    void introspect() {
        try {
            BeanInfo info;
            if (useSASIntrospector) {
                System.out.println("use com.ralnoro.beans.Introspector");
                info = Introspector.getBeanInfo(theClass);
            } else {
                System.out.println("use java.beans.Introspector");
                info = java.beans.Introspector.getBeanInfo(theClass);
            }
            print(info);
        } catch (Exception e) {
            System.out.println("introspect() exception:"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * print out the bean information.
     * @param info info about a bean.
     */
    void print(BeanInfo info) {
        try {
            // The bean descriptor prints at the outer level; properties and event sets follow one
            // level deeper.
            print(info.getBeanDescriptor());
            indent();
            PropertyDescriptor properties[] = info.getPropertyDescriptors();
            for (int i=0; i<properties.length; i++) {
                print(properties[i]);
            }
            EventSetDescriptor events[] = info.getEventSetDescriptors();
            for (int i=0; i<events.length; i++) {
                print(events[i]);
            }

        } catch (Exception ex) {
            System.out.println("print(BeanInfo) exception:"+ex.getMessage());
            System.err.println(ex);
        } finally {
            // In finally so the level added above is removed even when reading descriptors throws
            // partway.
            dedent();
        }
    }

    /**
     * print the bean description
     */
    void print(BeanDescriptor descriptor) {
        print("bean: ", descriptor.getBeanClass());
        print("customizer: ", descriptor.getCustomizerClass());
    }

    /**
     * print an event set descriptor.
     */
    void print(EventSetDescriptor descriptor) {
        print("listener type: ", descriptor.getListenerType());
        // With the two spaces set by print(BeanInfo), the listener type prints at two spaces, add
        // and remove methods at four, and listener methods at six because the array overloads
        // indent once more.
        indent();
        print(descriptor.getAddListenerMethod());
        print(descriptor.getListenerMethodDescriptors());
        print(descriptor.getListenerMethods());
        print(descriptor.getRemoveListenerMethod());
        System.out.println(""+indent+"is in default event set: "+descriptor.isInDefaultEventSet());
        System.out.println(""+indent+"is Unicast: "+descriptor.isUnicast());
        dedent();
    }

    /**
     * print the list of methods.
     */
    void print(Method methods[]) {
        // Pairs its own indent and dedent so the caller's level is unchanged afterward.
        indent();
        for (int i=0; i<methods.length; i++) {
            print(methods[i]);
        }
        dedent();
    }

    /**
     * print the list of method descriptors.
     */
    void print(MethodDescriptor descriptors[]) {
        indent();
        for (int i=0; i<descriptors.length; i++) {
            print(descriptors[i]);
        }
        dedent();
    }

    /**
     * print a method.
     */
    void print(Method method) {
        System.out.println(""+indent+"method "+method);
    }

    /**
     * print a method descriptor
     */
    void print(MethodDescriptor descriptor) {
        // Prints only the underlying Method, not the descriptor's display name or other
        // attributes.
        print(descriptor.getMethod());
    }

    /**
     * print a class
     */
    void print(String name, Class theClass) {
        System.out.println(""+indent+name+theClass);
    }

    /**
     * print a property descriptor.
     */
    void print(PropertyDescriptor descriptor) {
        String name = descriptor.getName();
        Class type = descriptor.getPropertyType();
        Method read = descriptor.getReadMethod();
        Method write = descriptor.getWriteMethod();
        PropertyEditor editor = null;
        // getPropertyType is null for an indexed property without non-indexed access, so the
        // lookup is skipped and Editor prints none.
        if (type != null) {
            editor = PropertyEditorManager.findEditor(type);
        }
        Class editorClass = editor == null ? null : editor.getClass();
        String bound = descriptor.isBound() ? "bound " : "unbound ";
        String constrained = descriptor.isConstrained() ? "constrained " : "unconstrained ";
        // For example, a bound, unconstrained int property named count prints as "Property  :
        // bound unconstrained int count".
        System.out.println(""+indent+"Property  : "+bound+constrained+type+" "+name);
        System.out.println(""+indent+"   Read   : "+read);
        System.out.println(""+indent+"   Write  : "+write);
        System.out.println(""+indent+"   Editor : "+(editorClass == null ? "none" : editorClass.getName()));
        System.out.println(""+indent+"   Hidden : "+descriptor.isHidden());
        System.out.println(""+indent+"   Expert : "+descriptor.isExpert());
    }
}
