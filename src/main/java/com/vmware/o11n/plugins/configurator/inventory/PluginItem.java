/*
 * Contract for an inventory tree node, covering type and id identity, children by relation, query
 * matching and state reset.
 */
package com.vmware.o11n.plugins.configurator.inventory;

import java.util.List;

public interface PluginItem {

	public String getId();

	public String getType();
	
	public List<? extends PluginItem> getChildItems(String relation);

	public boolean matchesExpression(String query);

	public String getDisplayName();
	
	public void invalidate();
}
