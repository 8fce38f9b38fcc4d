/*
 * Creates a scratch directory named from a prefix and the current time under a given parent, and
 * later empties it or removes it along with its files.
 */
package com.calnera.AIIntegration.server;

import java.io.File;

public class MCADTempDirectory {

	private File tempDirectory;
	private String tempDirectoryName = "";

	public MCADTempDirectory(String prefix,String parentDirectoryName) {
		// With a null parent nothing is created: the directory field stays null and getName
		// returns an empty string.
		if(parentDirectoryName == null)
			{
				return;
			}
		String tempdirectoryname = prefix+ "_"+Long.toString(System.currentTimeMillis());
		tempDirectory = new File(parentDirectoryName,tempdirectoryname);
		tempDirectoryName = tempDirectory.getAbsolutePath();
		if(tempDirectory.mkdir()) {
			System.out.println("Temp directory = "+tempDirectoryName);
		} else {
			System.out.println("Cannot create temp directory "+tempDirectoryName);
		}
	}

	public String getName() {
		return tempDirectoryName;
	}

	/**
	 * Only direct children are deleted, so a non-empty subdirectory fails to delete and the
	 * directory delete then fails too; each failure is printed.
	 */
	public void delete() {
		File[] files = tempDirectory.listFiles();
		for(int i=0; i<files.length; i++) {
			if(!files[i].delete()) {
				System.out.println("Cannot delete temp file "+files[i].getPath());
			}
		}
		if(!tempDirectory.delete()) {
			System.out.println("Cannot delete temp directory "+tempDirectoryName);
		}
	}

	public void clear() {
		File[] files = tempDirectory.listFiles();
		for(int i=0; i<files.length; i++) {
			if(!files[i].delete()) {
				System.out.println("Cannot delete temp file "+files[i].getPath());
			}
		}
	}
}
