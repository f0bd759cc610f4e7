/*
 * Packs a single file into a new zip archive. The archive stream is opened first, so a missing
 * source still closes it before the error is rethrown. The data is copied in 8 KB chunks into one
 * entry named after the source file.
 */
package com.velnovel.singular.mobile.sdk.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * Packs the file src into the zip archive dst, as one entry named after the file.
	 */
	public static void zip(String src, String dst) throws IOException {
		File srcFile = new File(src);
		// Creates or truncates dst at once, before the source is known to exist.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dst));
		InputStream in;
		try {
			in = new FileInputStream(srcFile);
		} catch (IOException e) {
			// Closes the archive before rethrowing, so the destination file is not left open.
			out.close();
			throw e;
		}
		try {
			out.putNextEntry(new ZipEntry(srcFile.getName()));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.closeEntry();
		} finally {
			in.close();
			out.close();
		}
	}
}
