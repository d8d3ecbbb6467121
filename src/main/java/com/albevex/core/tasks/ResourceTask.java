/*
 * Base for tasks that read raw resources and write them under a storage directory shared by all
 * instances. The first instance constructed resolves that directory from StoragePaths.getDataDir.
 */
package com.albevex.core.tasks;

import android.content.res.Resources;

import com.albevex.core.util.AppInfo;
import com.albevex.core.util.StoragePaths;

import java.io.File;
import java.io.InputStream;

public class ResourceTask extends BaseTask {
	protected static String storageDir;
	
	public ResourceTask() {
		if (storageDir == null) {
			storageDir = StoragePaths.getDataDir();
		}
	}
	
    public static void ensureDirectory(String path) {
        File dirCheck = new File(path);
        if (!dirCheck.isDirectory()){
        	dirCheck.mkdirs();
        }
    }
    
    public static InputStream openRawResource(String fileName) {
        // The context comes from BaseTask.setup. If setup has not run, this line throws outside
        // the try.
        Resources res = context.getResources();
        
        String resType = AppInfo.getPackageName(context) + ":raw/" + fileName;
        // Looks up the resource as "package:raw/name". getIdentifier returns 0 for an unknown
        // name, openRawResource then throws, and the catch turns that into a null return.
        int resID = res.getIdentifier(resType, null, null);

        try {
            return res.openRawResource(resID);
        }
        catch(Exception e) {
        	e.printStackTrace();
        	return null;
        }
    }
}
