package com.belnonia.bauzoid.file;

public class FileUtil {

	/**
	 * Can not be instantiated
	 */
	private FileUtil() {
		
	}
	
	/**
	 * Extract the directory path where a file with the full path is located
	 * 
	 * For "beowulf/what.txt" this function will return "beowulf"
	 * 
	 * @param filePath
	 * @return
	 */
	static public String extractPath(String filePath) {
		// Scans from the end, so the last separator wins; both / and \ count.
		for(int n = filePath.length()-1; n >= 0 ; --n) {
			if(filePath.charAt(n) == '\\' || filePath.charAt(n) == '/') {
				return filePath.substring(0, n);
			}
		}		
		// With no separator the whole input comes back, not an empty string: "what.txt" gives
		// "what.txt".
		return filePath;
	}
	
	/**
	 * Extract the filename from the end of a file path
	 * 
	 * For "/data/beowulf.what" this function will return "beowulf.what"
	 * 
	 * @param filePath
	 * @return
	 */
	static public String extractFilename(String filePath) {
		for(int n = filePath.length()-1; n >= 0 ; --n) {
			if(filePath.charAt(n) == '\\' || filePath.charAt(n) == '/') {
				// A trailing separator gives an empty name: "data/" gives "".
				return filePath.substring(n+1, filePath.length());
			}
		}		
		return filePath;
	}

	/**
	 * Extract the filename from the end of a file path without the file extension
	 * 
	 * For "beowulf.what" this function will return "beowulf"
	 * 
	 * @param filePath
	 * @return
	 */
	static public String extractFilenameNoExt(String filePath) {
		for(int n = filePath.length()-1; n >= 0 ; --n) {
			// The last dot wins and a dot in a directory counts: "a.b/c" gives "a", while
			// "x.tar.gz" gives "x.tar".
			if(filePath.charAt(n) == '.') {
				return extractFilename(filePath.substring(0, n));
			}
		}		
		return filePath;
	}
	
	/**
	 * Replace a file's extension
	 * 
	 * @param filePath
	 * @param newExt
	 * @return
	 */
	static public String replaceExt(String filePath, String newExt) {
		// A dot inside a directory name is also matched, so "a.b/c" becomes "a.newExt".
		int i = filePath.lastIndexOf('.');
		if(i == -1) {
			// Files without an extension come back unchanged; no extension is added.
			return filePath;
		}
		
		return filePath.substring(0, i) + "." + newExt;		
	}
		
}
