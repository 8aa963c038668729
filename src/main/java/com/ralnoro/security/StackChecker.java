package com.ralnoro.security;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * Writer used as a sink for a stack trace, so the call stack can be searched as text.
 */
public class StackChecker extends Writer {
    protected Vector m_stack;
    public StackChecker() {
    }

    public void write(char[] cbuf, int off, int len) throws IOException{
        if (m_stack == null) m_stack = new Vector();
        // Each chunk is stored as just the len characters from off.
        m_stack.addElement(new String(cbuf, off, len));
    }

    public void flush(){}
    public void close() {}

    /**
     * return true if obj's class and the given method are on the call stack.
     */
    public boolean isOnStack(Object obj, String methodName) {
        return isOnStack(obj.getClass(), methodName);
    }
    
    /**
     * return true if the class and the given method are on the call stack,
     * requiring at least two occurrences.
     */
    public boolean isOnStack(Class objClass,String methodName) {
        return isOnStack(objClass,methodName,2);
    }
    
    /**
     * return true if the class and the given method are on the call stack. The
     * minOccurrence is the number of times the tuple should occur for the
     * return to be true.
    */
    public boolean isOnStack(Class objClass,String methodName,int minOccurrence) {	
	boolean result = false;
	if (objClass == null) return result;
	 // clear up			
	if (m_stack != null) {
	    // Earlier traces are dropped so that only the stack of this call is counted.
	    m_stack.removeAllElements();
	    m_stack = null;
	}

	(new Throwable()).printStackTrace(new PrintWriter(this));

        String callerName = new StringBuffer().
            append(objClass.getName()).append(".").append(methodName).toString();
        // Matching is a plain substring test, so "a.B.run" also matches "a.B.runAll" and counts
        // toward minOccurrence.
        int occurrenceCount = find (callerName);
        if (occurrenceCount >= minOccurrence) {
            result = true;
        }
	return result;
    }

    protected int find(String sub){
        int found = 0;
        if (m_stack != null) {
	      for (int i = 0 ; i < m_stack.size() ; i++) {
		  String current = (String) m_stack.elementAt(i);
		  if ( current != null ) {
		      if ( current.indexOf(sub) >= 0 ) {
			  found ++;
		      } 
		  } 
	      }
        }
        return found;
    }


}
