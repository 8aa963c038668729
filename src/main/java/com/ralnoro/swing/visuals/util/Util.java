package com.ralnoro.swing.visuals.util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Window helpers for the Swing selectors and editors.
 */
public class Util
{
   /**
    * Returns the frame the component is in, the component itself when it is a frame, or null.
    */
   public static Frame getParentFrame( Component component )
   {
      if ( component instanceof Frame )
         return (Frame)component;
      // Gives null when no frame encloses the component, for example a component in a window
      // without an owner frame.
      return (Frame)SwingUtilities.getAncestorOfClass( Frame.class, component );
   }

   /**
    * Places the window centred over another window, kept at the other window's top left when
    * the window is the larger one.
    */
   public static void centerOverWindow( Window window, Window over )
   {
      Point origin = over.getLocation();
      // Math.max keeps a larger window from moving left of or above the other window: 400 over 300
      // gives an offset of 0, not -50.
      int x = origin.x + Math.max( 0, ( over.getWidth() - window.getWidth() ) / 2 );
      int y = origin.y + Math.max( 0, ( over.getHeight() - window.getHeight() ) / 2 );
      window.setLocation( x, y );
   }
}
