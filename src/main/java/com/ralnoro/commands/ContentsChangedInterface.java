package com.ralnoro.commands;

/**
 * A command that can change the contents of its model.
 */
public interface ContentsChangedInterface
{
}
