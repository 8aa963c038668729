package com.ralnoro.visuals;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the images shipped in the images folder of this package.
 */
public class Resources
{
   /**
    * Returns the icon of the image file, or null when there is no such file.
    * @param filename the file name in the images folder, such as Column.png
    */
   public static ImageIcon getImageIcon( String filename )
   {
      // The path is relative to this class's package, so the files live under
      // com/ralnoro/visuals/images. Nothing is cached, and each call makes a new icon.
      URL url = Resources.class.getResource( "images/" + filename );
      return ( url == null ) ? null : new ImageIcon( url );
   }
}
