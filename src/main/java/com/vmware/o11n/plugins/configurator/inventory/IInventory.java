/*
 * Declares the lookups an inventory offers: one object or a query's matches by type, children in a
 * named relation, and dropping cached entries.
 */
package com.vmware.o11n.plugins.configurator.inventory;

import ch.dunes.vso.sdk.api.HasChildrenResult;
import ch.dunes.vso.sdk.api.QueryResult;

import java.util.List;

public interface IInventory {
	Object find(String dataType, String id);
	QueryResult findAll(String dataType, String exp);
	HasChildrenResult hasChildrenInRelation(String parentType, String parentId, String relationName);
	List<?> findRelation(String parentType, String parentId, String relationName);
	void invalidate(String type, String id);
	void invalidateAll();
}
