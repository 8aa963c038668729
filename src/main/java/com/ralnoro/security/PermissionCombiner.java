/*
 * Acts as a DomainCombiner that raises each protection domain on the access-control stack to at
 * least the permissions held by the domains given at construction. combine merges the current and
 * assigned domains into one array, current ones first, and skips assigned ones already collected.
 * Any domain that does not already imply all of those permissions is replaced by a copy holding
 * its own permissions plus the missing ones.
 */
package com.ralnoro.security;

import java.security.DomainCombiner;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.Vector;

public class PermissionCombiner implements DomainCombiner {
	/**
	 * Domains whose permissions are pushed onto each combined domain; the array is stored as
	 * passed, with no copy.
	 */
	ProtectionDomain[] domains;

	PermissionCombiner(ProtectionDomain[] domains) {
		this.domains = domains;
	}

	public ProtectionDomain[] combine(ProtectionDomain[] currentDomains,
			ProtectionDomain[] assignedDomains) {
		Vector vc = new Vector();
		ProtectionDomain pd;
		// Clone current ProtectionDomains, adding this combiner's permissions
		// if needed
		if (currentDomains != null) {
			for (int i = 0; i < currentDomains.length; i++) {
				pd = currentDomains[i];
				if (!implies(pd, domains)) {
					pd = cloneAndAddPermissions(pd);
				}
				vc.addElement(pd);
			}
		}

		// Clone assigned ProtectionDomains, adding this combiner's
		// permissions if needed
		if (assignedDomains != null) {
			for (int i = 0; i < assignedDomains.length; i++) {
				pd = assignedDomains[i];
				if (!vc.contains(pd)) {
					if (!implies(pd, domains)) {
						pd = cloneAndAddPermissions(pd);
					}
					vc.addElement(pd);
				}
			}
		}

		ProtectionDomain[] newDomains = new ProtectionDomain[vc.size()];
		vc.copyInto(newDomains);
		return newDomains;
	}

	/**
	 * Returns true only when the domains hold at least one permission and pd implies each of them.
	 * If they hold none, the flag stays false, so the caller still makes a copy with nothing
	 * added.
	 */
	private boolean implies(ProtectionDomain pd, ProtectionDomain[] domains) {
		boolean implies = false;
		for (int i = 0; i < domains.length; i++) {
			Enumeration targets = domains[i].getPermissions().elements();
			while (targets.hasMoreElements()) {
				implies = true;
				if (!pd.implies((Permission) targets.nextElement())) {
					return false;
				}
			}
		}
		return implies;
	}

	private ProtectionDomain cloneAndAddPermissions(ProtectionDomain pd) {

		PermissionCollection pc = new Permissions();
		PermissionCollection newPerms = pd.getPermissions();
		Enumeration targets;
		if (newPerms != null) {
			targets = newPerms.elements();
			while (targets.hasMoreElements()) {
				pc.add((Permission) targets.nextElement());
			}
		}
		for (int i = 0; i < domains.length; i++) {
			targets = domains[i].getPermissions().elements();
			Permission per;
			while (targets.hasMoreElements()) {
				per = (Permission) targets.nextElement();
				// Only permissions the copy does not already imply are added on top of its own.
				if (!pc.implies(per)) {
					pc.add(per);
				}
			}
		}
		// The two-argument constructor keeps only the code source and the merged permissions; the
		// class loader and principals of pd are not carried into the copy.
		return new ProtectionDomain(pd.getCodeSource(), pc);
	}

}
