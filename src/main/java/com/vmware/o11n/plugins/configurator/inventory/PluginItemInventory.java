/*
 * Resolves inventory lookups by walking a tree of PluginItem objects from a root. At construction
 * it scans the VsoFinder relations and getter return types reachable from the root's class to
 * learn, for each type, the chain of types leading to it from the root. Searches then descend only
 * along that chain. Lookups by type and id go through a bounded, access-ordered cache, and
 * invalidation clears cache entries as well as items' own state.
 */
package com.vmware.o11n.plugins.configurator.inventory;

import ch.dunes.vso.sdk.api.HasChildrenResult;
import ch.dunes.vso.sdk.api.QueryResult;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoRelation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginItemInventory implements IInventory {
	//Limit cache size
	private static final int CACHE_LIMIT = 1000;
	
	/**
	 * The public findAll asks for one more item than this, so it can tell a truncated result from
	 * one that fits exactly.
	 */
	private static final int FIND_RESULT_LIMIT = 100;
	
	private PluginItem root;
	/**
	 * Maps each target type to a map from every type on its root path to the next type down, and
	 * findAll passes that next type name to getChildItems as the relation name.
	 */
	Map<String,Map<String,String>> relationMap;
	
	/**
	 * Cache key pairing type and id, where equals and hashCode accept a null id but dereference
	 * type.
	 */
	private class Coordinates {
		private String type;
		private String id;
		
		Coordinates(String type, String id) {
			this.id = id;
			this.type = type;
		}
		private boolean eq(String s1, String s2) {
			if(s1 == null) {
				return s2 == null;
			} else {
				return s1.equals(s2);
			}
		}
		@Override
		public boolean equals(Object o) {
			Coordinates dest = (Coordinates)o;
			return dest.type.equals(this.type) && eq(dest.id,this.id);
		}
		@Override
		public int hashCode() {
			int idHash = 5;
			if(this.id != null) {
				idHash = this.id.hashCode();
			}
			return type.hashCode() ^ (idHash << 2);
		}
	}

	@SuppressWarnings("unchecked")
	Map<Coordinates,PluginItem> cache = Collections.synchronizedMap(new LinkedHashMap<Coordinates, PluginItem>(CACHE_LIMIT+1, .75F, true) {
		@Override
		public boolean removeEldestEntry(Map.Entry eldest) {
			return size() > CACHE_LIMIT;
		}
	});
	
	private PluginItemInventory(PluginItem root, Map<String,String[]> relationMap) {
		this.root = root;
		this.relationMap = new HashMap<String,Map<String,String>>();
		for(Map.Entry<String, String[]> ent : relationMap.entrySet()) {
			HashMap<String,String> entryPath = new HashMap<String,String>();
			String[] path = ent.getValue();
			// For the path [Root, Folder, File] this records Root→Folder and Folder→File, while an
			// empty path yields an empty map.
			for(int i=0;i<=path.length - 2;i++) {
				entryPath.put(path[i], path[i+1]);
			}
			this.relationMap.put(ent.getKey(), entryPath);
		}
	}
	public PluginItemInventory(PluginItem root) {
		this(root,getRelationMap(root));
	}
	
	/**
	 * Walks item classes breadth-first from the root's class. For each VsoFinder relation it
	 * records the current class's TYPE as the parent of the related type, then queues the getter's
	 * return class, or a List getter's element class. The traversed set keeps a class from being
	 * scanned twice. Any failure, such as a missing TYPE or getter, is printed and skips the rest
	 * of that class.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String,String[]> getRelationMap(PluginItem itm) {
		HashMap<String,String> reversePath = new HashMap<String,String>();
		LinkedList<Class> clazzes = new LinkedList<Class>();
		HashSet<Class> traversed = new HashSet<Class>();
		clazzes.add(itm.getClass());
		
		while(!clazzes.isEmpty()) {
			Class clazz = clazzes.removeFirst();
			if(traversed.contains(clazz)) {
				continue;
			}
			traversed.add(clazz);
			try {
				Field fld = clazz.getDeclaredField("TYPE");
				String name = (String)fld.get(null);
				Annotation[] at = clazz.getDeclaredAnnotations();
				for(Annotation a : at) {
					if(a instanceof VsoFinder) {
						VsoFinder f = (VsoFinder)a;
						VsoRelation[] rel = f.relations();
						
						for(VsoRelation r : rel) {
							reversePath.put(r.type(), name);
							String method = "get" + r.type();
							Method m = null;
							try {
								m = clazz.getMethod(method);
							} catch(NoSuchMethodException e) {
								//Singular is invalid, retry with plural
								m = clazz.getMethod(method + "s");
							}
							Class returnType = m.getReturnType();
							if(List.class.isAssignableFrom(returnType)) {
								// The element class is read from the declared generic return type,
								// so a List getter must declare List<X> with a concrete class X.
								ParameterizedType listType = (ParameterizedType)m.getGenericReturnType();
								clazzes.add((Class)listType.getActualTypeArguments()[0]);
							} else {
								clazzes.add(returnType);
							}
						}
						
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		Map<String,String[]> result = new HashMap<String, String[]>();
		Set<String> set = reversePath.keySet();
		for(String from : set) {
			LinkedList<String> path = new LinkedList<String>();
			String parent = from;
			// This walks the parent links up to the root, so with File→Folder and Folder→Root,
			// File gives [Root, Folder, File]. A type already on the path ends the walk, so a type
			// related to itself or a cycle of types does not loop.
			do {
				path.addFirst(parent);
			} while((parent = reversePath.get(parent))!= null && !path.contains(parent));
			result.put(from, path.toArray(new String[path.size()]));
		}
		// The root's type gets an empty path, replacing any entry found for it, so searches for it
		// pass a null relation at every item.
		result.put(itm.getType(), new String[0]);
		return result;
	}
	
	@Override
	public PluginItem find(String type, String id) {
		Coordinates c = new Coordinates(type, id);
		PluginItem result = cache.get(c);
		if(result != null) {
			return result;
		}
		// A cache miss runs a traversal capped at one result, and only a found item is cached, so
		// a miss is searched again on every call.
		LinkedList<PluginItem> search = findAll(type, id, null, 1);
		if(search.size() == 1) {
			result = search.getFirst();
		}
		if(result != null) {
			cache.put(c, result);
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Depth-first search from the root, where children are pushed onto the front of the pending
	 * list and only the relation on the target type's path is followed. An item is collected when
	 * its type matches and the optional query and id filters pass, and the search returns as soon
	 * as maxList items are found. The traversed set relies on type-and-id equality to skip items
	 * already visited.
	 */
	private LinkedList<PluginItem> findAll(String type, String id, String query, int maxList) {
		HashSet<PluginItem> traversedItems = new HashSet<PluginItem>();
		LinkedList<PluginItem> result = new LinkedList<PluginItem>();
		LinkedList<PluginItem> pendingItems = new LinkedList<PluginItem>();
		pendingItems.add(root);
		
		Map<String,String> relationPath = relationMap.get(type);
		while(!pendingItems.isEmpty()) {
			PluginItem item = pendingItems.removeFirst();
			traversedItems.add(item);
			// This is null when the item's type has no next step on the path, as with the target
			// type itself.
			String relationToSearch = relationPath.get(item.getType());
			if(type.equals(item.getType()) && (query == null || item.matchesExpression(query)) && (id == null || item.getId().equals(id))) {
				result.add(item);
				traversedItems.add(item);
				if(result.size() == maxList) {
					return result;
				}
			} 
			List<? extends PluginItem> items = item.getChildItems(relationToSearch);
			if(items != null && items.size() > 0) {
				for(PluginItem i : items) {
					if(!traversedItems.contains(i)) {
						pendingItems.addFirst(i);
					}
				}
			}
		}
		return result;
	}

	@Override
	public QueryResult findAll(String type, String query) {
		// With 150 matches the search stops at 101, so totalCount is 101 and the list is trimmed
		// to 100.
		LinkedList<PluginItem> items = findAll(type, null, query, FIND_RESULT_LIMIT + 1);
		int totalCount = items.size();
		if(items.size() == FIND_RESULT_LIMIT + 1) {
			items.removeLast();
		}
		return new QueryResult(items, totalCount);
	}

	@Override
	final public HasChildrenResult hasChildrenInRelation(String parentType, String parentId, String relationName) {
		List<? extends PluginItem> list = findRelation(parentType,parentId,relationName);
		// A null list, as from an unresolved parent, counts as no children.
		return (list != null && ! list.isEmpty()) ? HasChildrenResult.Yes : HasChildrenResult.No;
	}

	@Override
	public List<? extends PluginItem> findRelation(String parentType, String parentId, String relationName) {
		// The parent is resolved through find, so it is taken from the cache or added to it.
		PluginItem item = find(parentType,parentId);
		if(item == null ) {
			System.err.println("Cannot find " + parentId + " " + parentType);
			Thread.dumpStack();
			return null;
		}
		return item.getChildItems(relationName);
	}

	@Override
	public void invalidate(String type, String id) {
		PluginItem item = find(type, id);
		if(item != null) {
			item.invalidate();
		}
		// The cache entry is removed even when the item could not be found.
		cache.remove(new Coordinates(type, id));
	}

	@Override
	public void invalidateAll() {
		// This clears the items' own state and the lookup cache.
		cache.clear();
		// Only the root's invalidate is called here, and other cached items are just dropped from
		// the cache.
		root.invalidate();
	}

}
