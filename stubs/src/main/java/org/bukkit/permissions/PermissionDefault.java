// Stand-in for the Bukkit API (org.bukkit.permissions.PermissionDefault).
package org.bukkit.permissions;

public enum PermissionDefault {
	TRUE, FALSE, OP, NOT_OP;

	public boolean getValue(boolean op) {
		switch (this) {
		case TRUE:
			return true;
		case FALSE:
			return false;
		case OP:
			return op;
		default:
			return !op;
		}
	}
}
