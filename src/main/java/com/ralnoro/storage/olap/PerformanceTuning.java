package com.ralnoro.storage.olap;

/**
 * Tuning settings that a data set passes on to its OLAP server. The settings
 * are handed through unchanged by the adapters of this package.
 */
public class PerformanceTuning
{
}
