// Stand-in for the Bukkit API (org.bukkit.permissions.Permission).
package org.bukkit.permissions;

public class Permission {
	private final String name;
	private PermissionDefault defaultValue;

	public Permission(String name) {
		this(name, PermissionDefault.OP);
	}

	public Permission(String name, PermissionDefault defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue == null ? PermissionDefault.OP : defaultValue;
	}

	public String getName() {
		return name;
	}

	public PermissionDefault getDefault() {
		return defaultValue;
	}

	/**
	 * Accepts null and recalculates nothing; Bukkit rejects null and recalculates.
	 */
	public void setDefault(PermissionDefault value) {
		this.defaultValue = value;
	}
}
