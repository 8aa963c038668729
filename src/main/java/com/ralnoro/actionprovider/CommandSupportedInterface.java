package com.ralnoro.actionprovider;

/**
 * A command that can say whether it applies in a context.
 */
public interface CommandSupportedInterface
{
}
