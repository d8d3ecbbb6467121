/*
 * Copies one named raw resource into the shared storage directory under the same name, creating
 * the directory first. It reads in 64 KB chunks through buffered streams. A missing resource or
 * any exception sets errorMessage and makes copyFile return false. doWork ignores that return
 * value, so callers learn of a failure only through errorMessage.
 */
package com.albevex.core.tasks;

import com.crashlytics.android.Crashlytics;
import com.albevex.core.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class CopyFileTask extends ResourceTask {
	private String sourcePath;
	private boolean isRawResource;

    public CopyFileTask(String source) {
    	this.sourcePath = source;
    	this.isRawResource = true;
	}

    @Override
    public final int getStatusResource() {
        return R.string.task_status_copy_files;
    }
    
    @Override
    public final void doWork() {
    	copyFile();
    }
    
    private boolean copyFile() {
    	byte[] buffer = new byte[65536];

    	// A null storageDir makes new File throw NullPointerException here, outside the try, so
    	// execute records it as errorMessage.
    	ensureDirectory(storageDir);

    	try{
    		InputStream sourceStream;

    		if (this.isRawResource) {
    			// copy from raw resource
                sourceStream = openRawResource(sourcePath);
            } else {
            	// copy from storage
            	sourceStream = new FileInputStream(sourcePath);
            }

    		// A null stream means the resource was not found. That sets errorMessage and
    		// returns false.
    		if (sourceStream == null) {
    			errorMessage = "Resource not found : " + sourcePath;
                return false;
            }

            try {
            BufferedInputStream bis = new BufferedInputStream(sourceStream);

            // The name is appended directly to storageDir, so storageDir must end with a separator
            // for the file to land inside the directory.
            String destinationPath = storageDir + sourcePath;
            FileOutputStream fos = new FileOutputStream(destinationPath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            int count;
            try {
	            sourceStream.available();
	
	            // The loop ends at the end of the stream, when read returns -1.
	            while ((count = bis.read(buffer, 0, buffer.length)) > 0) {
		            bos.write(buffer, 0, count);
	            }
            }
            finally {
	            // This finally closes the output even when a read or write fails, so a partial
	            // file is closed before the catch below runs.
	            bos.flush();
	            bos.close();
            }

    		fos.close();
    		bis.close();
    		if (null != sourceStream) {
    			sourceStream.close();
    		}
            } finally {
                sourceStream.close();
            }
    	}
    	catch(Exception e)
    	{
    		// Every exception sets this same storage-space message, e.g. a read or write error.
    		errorMessage = "Please make sure free space is available in external storage.\n\n No space under path : " + storageDir;                
    		e.printStackTrace();
    		// The exception is also sent to Crashlytics as a non-fatal report.
    		Crashlytics.getInstance().core.logException(e);

    		if (!this.isRawResource) {
			    // delete the SD file if the copy failed
			    (new File(sourcePath)).delete();
		    }

    		return false;
    	}

    	return true;
    }
}
