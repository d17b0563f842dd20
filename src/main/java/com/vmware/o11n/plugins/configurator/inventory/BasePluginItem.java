/*
 * Supplies reflection-based defaults for inventory items. The type is read from a static TYPE
 * field on the concrete class, the id defaults to that type, and children are found by reading the
 * class's VsoFinder relations and calling the matching getter. Equality and hashing combine type
 * and id, so items can be kept in hash sets during traversal.
 */
package com.vmware.o11n.plugins.configurator.inventory;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoRelation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePluginItem implements PluginItem {

	@Override
	public boolean equals(Object o) {
		// Any PluginItem implementation with the same type and id counts as equal, not only
		// subclasses of this class.
		if(!(o instanceof PluginItem)) {
			return false;
		}
		PluginItem dest = (PluginItem)o;
		return dest.getType().equals(getType()) && dest.getId().equals(getId());
	}
	@Override
	public int hashCode() {
		int idHash = 11;
		String id = getId();
		if(id == null) {
			idHash = 11;
		} else {
			idHash = id.hashCode();
		}
		// Shifting the id hash before the XOR matters because getId returns the type by default,
		// and two equal hashes XORed unshifted would give zero.
		return getType().hashCode() ^ (idHash << 2);
	}
	@SuppressWarnings("unchecked")
	@Override
	public boolean matchesExpression(String query) {
		// This is a plain substring test, so matching is case-sensitive and an empty query matches
		// every item.
		return getDisplayName().contains(query);
	}

	@Override
	public String getType() {
		Class clazz = this.getClass();
		try {
			// getDeclaredField looks only at the concrete class, so each subclass needs its own
			// static TYPE; without it the stack trace is printed and null is returned.
			Field f = clazz.getDeclaredField("TYPE");
			return (String)f.get(null);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getId() {
		return getType();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<? extends PluginItem> getChildItems(String relation) {
		Class clazz = this.getClass();
		try {
			Annotation[] at = clazz.getDeclaredAnnotations();
			for(Annotation a : at) {
				if(a instanceof VsoFinder) {
					VsoFinder f = (VsoFinder)a;
					VsoRelation[] rel = f.relations();
					
					for(VsoRelation r : rel) {
						if(r.name().equals(relation)) {
							// For a relation whose type is Folder, getFolder is tried first and
							// then getFolders.
							String method = "get" + r.type();
							Method m = null;
							try {
								m = clazz.getMethod(method);
							} catch(NoSuchMethodException e) {
								//Singular is invalid, retry with plural
								m = clazz.getMethod(method + "s");
							}
							Object o = m.invoke(this);
							if(o == null) return null;
							// A List result is passed through as is, while a single object is
							// wrapped in a one-element list.
							if(List.class.isAssignableFrom(m.getReturnType())) {
								return (List<PluginItem>)o;
							}
							ArrayList l = new ArrayList();
							l.add(o);
							return l;
						}
					}
				}
			}
		} catch(Exception e) {
				// Any reflection failure returns null, just as an unknown relation name does.
				e.printStackTrace();
				return null;
			}
		return null;
	}

}
