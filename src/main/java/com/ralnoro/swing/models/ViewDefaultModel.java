package com.ralnoro.swing.models;

/**
 * A model that a view can show before it has been given its real data: when
 * it has none, the model attaches a built-in default (a sample) so that the
 * view still has something to show.
 */
public interface ViewDefaultModel {
}
