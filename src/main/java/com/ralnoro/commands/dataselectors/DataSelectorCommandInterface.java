package com.ralnoro.commands.dataselectors;

import com.ralnoro.commands.ContentsChangedInterface;

/**
 * A selector command: it shows a selector model in a view (the selector),
 * lets the view change it, and commits the result to the command's model or
 * cancels it.
 */
public interface DataSelectorCommandInterface extends ContentsChangedInterface
{
}
