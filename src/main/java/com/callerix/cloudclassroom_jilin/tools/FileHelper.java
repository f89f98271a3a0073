package com.callerix.cloudclassroom_jilin.tools;

import android.content.Context;

import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom_jilin.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The push tags (notice uuids) the device is registered under, kept one a line in the user's
 * folder as uuidList.txt.
 */
public class FileHelper {

	public void SavedToText(Context ctx, String uuid) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(listFile(), true);
			out.write((uuid + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The saved uuids, or null when none were saved.
	 */
	public List<String> readFromFile(Context ctx) {
		String text = FileUtils.readString(listFile().getAbsolutePath());
		if (text == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (String line : text.split("\n")) {
			if (line.trim().length() > 0) {
				list.add(line.trim());
			}
		}
		return list;
	}

	public static void deleteDirectory(String path) {
		FileUtils.deleteFile(new File(path));
	}

	private static File listFile() {
		return new File(MyApplication.getUserDir(), "uuidList.txt");
	}
}
