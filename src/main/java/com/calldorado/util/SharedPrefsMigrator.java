/*
 * Moves shared-preference XML files named after a list of prefixes onto fixed "calldorado" names
 * in the app's shared_prefs directory. renameLegacyPrefs checks each listed name for its base
 * file. When that file is found, renamePrefsFile renames five files: the base file and its
 * .banners, .screenPrio, .targeting and .xml.xml companions. Both methods are static synchronized,
 * so calls from different threads run one at a time on the class lock.
 */
package com.calldorado.util;

import android.content.Context;

import com.calldorado.android.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Migrates old SharedPreferences filenames to the right ones,
 * for whitelabels
 */
public class SharedPrefsMigrator {

	private static final String TAG = SharedPrefsMigrator.class.getSimpleName();
	/**
	 * This is a raw List, so each element is cast to String before it is passed to
	 * renamePrefsFile; the names are checked in list order.
	 */
	private static final List whitelabelNames = Arrays.asList(
			"ciamedia",
			"",
			"stoik",
			"",
			"jaredco",
			"pansoft",
			"dbdigital",
			"quantic",
			"celltick",
			"speaktranslate",
			"leon",
			"emojigames",
			"belmedia"
	);

	/**
	 * checks for old preferences filenames and migrates them to the right ones
	 */
	public static synchronized void renameLegacyPrefs(Context context) {
		try {
			if (context != null && context.getFilesDir() != null &&
					context.getFilesDir().getPath() != null) {

				// shared_prefs is a sibling of the files directory, under the parent of
				// getFilesDir().
				String filesPathLegacy = context.getFilesDir().getParent()
						+ "/shared_prefs/";

				for (int i = 0; i < whitelabelNames.size(); i++) {
					File legacySharedPrefs = new File(filesPathLegacy + whitelabelNames.get(i) + ".xml");
					// Only the base <name>.xml file is checked here, so the companion files of a
					// name whose base file is missing are left in place.
					if(legacySharedPrefs.exists()){
						renamePrefsFile(context, (String) whitelabelNames.get(i));
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the loop early, and names not yet checked are skipped until the
			// next call.
			e.printStackTrace();
		}
	}

	private static synchronized void renamePrefsFile(Context context,String whitelabelName) {
		Logger.debug(TAG,"renaming old sharedPrefs for whitelabel: "+whitelabelName);
		// With a null context, files directory or name, nothing is renamed. Each of the five
		// renames below has its own try, so an exception in one still lets the rest run.
		if (context != null && context.getFilesDir() != null &&
				context.getFilesDir().getPath() != null && whitelabelName != null) {

			// default
			try{
				String filesPathLegacy = context.getFilesDir().getParent()
						+ "/shared_prefs/";
				File currentSharedPrefs = new File(filesPathLegacy + whitelabelName + ".xml");
				File newSharedPrefs = new File(filesPathLegacy + "calldorado"+".xml");

				if(currentSharedPrefs.exists()){
					// renameTo reports failure through its return value, not an exception. The
					// result is only logged, so a failed rename leaves the old file in place, and
					// it is tried again on a later call if the base file still exists.
					boolean renamed = currentSharedPrefs.renameTo(newSharedPrefs);
					Logger.debug(TAG,"sharedPrefs renamed for calldorado.xml was renamed: "+renamed);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			// banners
			try{
				String filesPathLegacy = context.getFilesDir().getParent()
						+ "/shared_prefs/";
				// For example, with the name "stoik", stoik.banners.xml becomes
				// calldorado.banners.xml.
				File currentSharedPrefs = new File(filesPathLegacy + whitelabelName + ".banners.xml");
				File newSharedPrefs = new File(filesPathLegacy +"calldorado"+".banners.xml");

				if(currentSharedPrefs.exists()){
					boolean renamed = currentSharedPrefs.renameTo(newSharedPrefs);
					Logger.debug(TAG,"sharedPrefs renamed for calldorado.banners.xml was renamed: "+renamed);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			// screenPrio
			try{
				String filesPathLegacy = context.getFilesDir().getParent()
						+ "/shared_prefs/";
				File currentSharedPrefs = new File(filesPathLegacy + whitelabelName + ".screenPrio.xml");
				File newSharedPrefs = new File(filesPathLegacy +"calldorado"+".screenPrio.xml");

				if(currentSharedPrefs.exists()){
					boolean renamed = currentSharedPrefs.renameTo(newSharedPrefs);
					Logger.debug(TAG,"sharedPrefs renamed for calldorado.screenPrio.xml was renamed: "+renamed);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			// targeting
			try{
				String filesPathLegacy = context.getFilesDir().getParent()
						+ "/shared_prefs/";
				File currentSharedPrefs = new File(filesPathLegacy + whitelabelName + ".targeting.xml");
				File newSharedPrefs = new File(filesPathLegacy +"calldorado"+".targeting.xml");

				if(currentSharedPrefs.exists()){
					boolean renamed = currentSharedPrefs.renameTo(newSharedPrefs);
					Logger.debug(TAG,"sharedPrefs renamed for calldorado.targeting.xml was renamed: "+renamed);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			// xml.xml
			try{
				String filesPathLegacy = context.getFilesDir().getParent()
						+ "/shared_prefs/";
				File currentSharedPrefs = new File(filesPathLegacy + whitelabelName + ".xml.xml");
				File newSharedPrefs = new File(filesPathLegacy +"calldorado"+".xml.xml");

				if(currentSharedPrefs.exists()){
					boolean renamed = currentSharedPrefs.renameTo(newSharedPrefs);
					Logger.debug(TAG,"sharedPrefs renamed for calldorado.xml.xml was renamed: "+renamed);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
