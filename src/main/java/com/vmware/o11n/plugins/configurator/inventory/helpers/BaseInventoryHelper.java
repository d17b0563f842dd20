/*
 * Keeps a child list built by a subclass and rebuilds it only when a tracked file shows a newer
 * modification time than last seen. With no files given, it tracks the user's home directory.
 */
package com.vmware.o11n.plugins.configurator.inventory.helpers;

import com.vmware.o11n.plugins.configurator.inventory.PluginItem;

import java.io.File;
import java.util.List;

public abstract class BaseInventoryHelper<PARENT extends PluginItem,CHILD extends PluginItem>{
	
	private File[] filesToTrack;
	
	private long[] lastTimestamps; 
	
	private List<CHILD> lastResult;
	
	/**
	 * Every file is checked without stopping early, so all stored timestamps update in one pass.
	 * Timestamps start at zero, so the first call regenerates if a file exists, while a missing
	 * file reports 0 and never triggers it.
	 */
	private boolean needsRegeneration() {
		boolean needs = false;
		for(int i=0;i<filesToTrack.length;i++) {
			File file = filesToTrack[i];
			long lastModified = file.lastModified();
			if(lastModified > lastTimestamps[i]) {
				lastTimestamps[i] = lastModified;
				needs = true;
			}
		}
		return needs;
	}
	
	protected abstract List<CHILD> generateList(PARENT t);
	
	/**
	 * Synchronized so the check and the rebuild of lastResult happen together. The parent is used
	 * only when regenerating, so with unchanged files a different parent still gets the earlier
	 * list.
	 */
	public synchronized List<CHILD> getList(PARENT t) {
		if(needsRegeneration()) {
			lastResult = generateList(t);
		}
		return lastResult;
	}
	
	public BaseInventoryHelper(File ... files) {
		if(files.length == 0) {
			this.filesToTrack = new File[] { new File(System.getProperty("user.home")) };
		} else {
			this.filesToTrack = files;
		}
		
		this.lastTimestamps = new long[this.filesToTrack.length];
	}
}
