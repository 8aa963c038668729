/*
 * Stand-in for the user identity interface of the platform user service's client API (a
 * product not available here).
 */
package com.ralnoro.services.user;

/**
 * An identity (domain, principal and credential) a user is known by.
 */
public interface UserIdentityInterface
{
}
