/*
 * Gives static access to string resources from the "Resources" bundle through one shared instance,
 * with every lookup delegated to the base class.
 */
package com.ralnoro.io;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {
public RB(){
   super( "Resources");
}
/**
 * Joins the two parts with no separator, so "a" and "b" look up the key "ab".
 */
public static String getStringResource(String strBase,String key){
   return rb._getStringResource(strBase+key);
}
//---------------------------------------------------------------------------
public static String getStringResource(String strBase, String key, Locale l){
   return rb._getStringResource(strBase + key, l);
}
//---------------------------------------------------------------------------
public static String getStringResource(String key){
   return rb._getStringResource(key);
}
//---------------------------------------------------------------------------
public static String getStringResource(String key,Locale l){
   return rb._getStringResource(key, l);
}
/**
 * This method returns the ResourceBundle
 */
//---------------------------------------------------------------------------
public static ResourceBundle getResources(){
   return rb._getResources();
}

/**
 * Created when the class is initialised, so every static lookup above uses this single instance.
 */
private static RB rb = new RB();

}
