/*
 * Copies into storage the raw resources named by the public fields of a registered resource class.
 * A field counts as a resource name when it contains neither "$" nor "_". doWork copies each such
 * file that is missing, using CopyFileTask, and reports progress for each name. isUpToDate reports
 * whether all these files exist and deletes stored files with resource-style names the class no
 * longer lists. setResourceClass must run first; until then doWork copies nothing and isUpToDate
 * returns false.
 */
package com.albevex.core.tasks;

import com.albevex.core.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;

import timber.log.Timber;

public final class RawResourceCopyTask extends ResourceTask {
	private static Class<?> resourceClass;
	
	public static void setResourceClass(Class<?> resources) {
		resourceClass = resources;
	}

    @Override
    public final int getStatusResource() {
        return R.string.task_status_copy_files;
    }

    @Override
    public final void doWork() {
        if (null == storageDir) {
            Timber.e("Raw File: mLocationToUnzip is null");
            errorMessage = "Please make sure free space is available in external storage.";
            return;
        }

        if (resourceClass != null) {
            // getFields returns only public fields, in no guaranteed order, so the copy order can
            // vary.
            Field[] files = resourceClass.getFields();
            int total = 0;
            for (Field field : files) {
                if (isResourceName(field.getName()))
                    total++;
            }

            // The first pass counts the resource names so that progress ends at total of total,
            // for example 7 of 7.
            for (int i = 0, count = 0; i < files.length; i++) {
                String name = files[i].getName();

                // check that it is a resource name
                if (isResourceName(name)) {
                    Timber.d("Raw File: " + name);

                    // copy files that are missing from storage
                    if (!(new File(storageDir + name)).exists()) {

                        CopyFileTask task = new CopyFileTask(name);
                        // A failed copy sets the shared errorMessage but does not stop the loop,
                        // so later files are still copied.
                        task.execute();
                    }

                    count++;
                    // The max is the number of fields that are resource names, so progress ends
                    // at total of total.
                    reportProgress(count, total);
                }
            }
        }
	}

	/**
	 * For example, "intro" qualifies, while "intro_2" and any name containing "$" do not.
	 */
	private static boolean isResourceName(String name) {
		return !name.contains("$") && !name.contains("_");
	}
	
	public static boolean isUpToDate() {
		if (resourceClass == null)
			return false;
		
		HashSet<String> names = new HashSet<>();
    	Field[] files = resourceClass.getFields();
    	
    	boolean ret = true;
    	for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			
			// check that it is a resource name
			if (isResourceName(name)) {
				names.add(name);
				
				// A null storageDir builds paths like "nullintro" that do not exist, so the result
				// is false.
				if ( !(new File(storageDir + name)).exists() )
					ret = false;
			}
    	}
    	
    	if (storageDir != null) {
    		File x = new File(storageDir);
    		File[] list = x.listFiles();
    		if (list != null) {
    			for (int i = 0; i < list.length; i++) {
    				String specStr = list[i].getName();
    				// Only names that pass isResourceName are deleted, so an unknown file with "_"
    				// or "$" in its name is kept.
    				if (isResourceName(specStr) && !names.contains(specStr)) {
    					// remove files that are no more used
    					File delFile = new File(storageDir + specStr);
    					delFile.delete();
    				}
    			}
    		}
    	}
    	
    	return ret;
	}
}
