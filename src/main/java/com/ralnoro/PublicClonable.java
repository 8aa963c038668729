package com.ralnoro;

/**
 * Marks a Cloneable whose clone method is public.
 */
public interface PublicClonable extends Cloneable {
}
