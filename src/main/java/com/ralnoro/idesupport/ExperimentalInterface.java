package com.ralnoro.idesupport;

/**
* This class/interface is experimental and is likely to change or be removed in
* future versions.
*/
public interface ExperimentalInterface {}
