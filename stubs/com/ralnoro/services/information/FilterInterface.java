/*
 * Stand-in for the search filter interface of the platform information service's client API (a
 * product not available here).
 */
package com.ralnoro.services.information;

/**
 * A search filter for repository objects.
 */
public interface FilterInterface
{
}
