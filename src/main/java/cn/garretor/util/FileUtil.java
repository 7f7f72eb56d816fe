/*
 * Reads a whole file into a byte array, and writes a byte array to a file after creating any
 * missing directories.
 */
package cn.garretor.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {

	// 读取文件为byte[]
	public static byte[] File2byte(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	// byte[]保存为文件，目录不存在时创建
	public static void byte2File(byte[] data, String dir, String fileName) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			// The result of mkdirs is ignored; if creation fails, Files.write throws instead.
			folder.mkdirs();
		}
		// An existing file of that name is truncated and overwritten.
		Files.write(new File(folder, fileName).toPath(), data);
	}
}
