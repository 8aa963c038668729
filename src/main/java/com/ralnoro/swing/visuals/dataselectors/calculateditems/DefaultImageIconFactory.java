/*
 * Maps an image name to an icon by looking up a file name in a resource bundle named after this
 * class for the default locale, loading it through Resources, and caching each icon found in a
 * static table shared by all instances.
 */
package com.ralnoro.swing.visuals.dataselectors.calculateditems;

import com.ralnoro.dataselectors.calculateditems.CalculatedObjectFactoryInterface;
import com.ralnoro.visuals.Resources;

import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.Icon;

public class DefaultImageIconFactory implements CalculatedObjectFactoryInterface.ImageIconFactoryInterface
{
	/**
	 * Runs at class initialization while m_class is still null, so the class is looked up by name
	 * and stored before its bundle is loaded.
	 */
	static ResourceBundle m_bundle = 
       getResourceBundle( DefaultImageIconFactory.m_class == null ?
       (m_class = loadClass("com.ralnoro.swing.visuals.dataselectors.calculateditems.DefaultImageIconFactory")) :
          															  DefaultImageIconFactory.m_class);
	private static Hashtable m_imageCache = new Hashtable();
   public Icon getImageIconByImageName( String imageName )
   {
      Icon returnValue = null;
 		// Only non-null icons are cached, so a name whose file fails to load is looked up again on
 		// every call.
 		returnValue = (Icon) m_imageCache.get( imageName );
 		if( returnValue == null )
 		{
			String filename = m_bundle.getString( imageName );
         returnValue = Resources.getImageIcon( filename );
         if ( returnValue != null )
            m_imageCache.put( imageName, returnValue );
 		}
      return returnValue;
   }
   
   private static ResourceBundle getResourceBundle(Class source) {
		String strBundlePath = source.getName();
		Locale locale = Locale.getDefault();			

		ResourceBundle returnValue = null;
		try {
			returnValue = ResourceBundle.getBundle(strBundlePath,locale);
		} catch (Throwable e) {
			// If both bundle lookups throw, the result stays null.
			try {
				returnValue = PropertyResourceBundle.getBundle(strBundlePath, locale);
			}catch (Throwable e2) {
				returnValue = null;
			}
		}
		return returnValue;
	}
	static Class loadClass(String className){
		Class clazz;
		try{
			clazz = Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			// Rethrown as an Error so callers, including the static initializer, need not handle a
			// checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}	
		return clazz;
   }

	static Class m_class;

}
