/*
 * Smallest contract for reading or writing one named attribute; reading declares
 * NoSuchElementException.
 */
package com.ralnoro.entities;

import java.util.NoSuchElementException;

public interface BaseEntityValueInterface {
   // methods of interface

   public void setAttribute(String name, Object value) throws AttributeSetException;
   public Object getAttribute(String name) throws NoSuchElementException;
}
