package com.ralnoro.actionprovider;

/**
 * A command that can give its status in a context: 0 when it can run,
 * otherwise a code of the command telling why not.
 */
public interface CommandStatusInterface
{
}
