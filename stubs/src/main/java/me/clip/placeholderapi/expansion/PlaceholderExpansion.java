// Stand-in for PlaceholderAPI's API (me.clip.placeholderapi.expansion.PlaceholderExpansion): a set of placeholders under one identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import me.clip.placeholderapi.PlaceholderHook;

public abstract class PlaceholderExpansion extends PlaceholderHook {

	public abstract String getIdentifier();

	public abstract String getAuthor();

	public abstract String getVersion();

	public boolean register() {
		return PlaceholderAPIPlugin.register(this);
	}
}
