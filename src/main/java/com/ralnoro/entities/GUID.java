package com.ralnoro.entities;

import java.util.UUID;

/**
 * Source of globally unique identifiers, used as entity keys.
 */
public class GUID {

   /**
    * Returns a new globally unique identifier in its 36-character text form.
    */
   public static String newGUID() {
      // A random version 4 UUID: 32 hex digits in groups of 8-4-4-4-12, joined by hyphens.
      return UUID.randomUUID().toString();
   }
}
