package com.soldarel.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{
	/**
	 * Writes content as UTF-8 to the file dir + fileName (the path the readers put together),
	 * creating its folder when missing.
	 */
	public static boolean writeFile(String dir, String fileName, String content, boolean append)
	{
		File folder = new File(dir + fileName).getParentFile();
		if (!folder.exists() && !folder.mkdirs())
		{
			return false;
		}
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(new File(dir + fileName), append);
			out.write(content == null ? new byte[0] : content.getBytes("UTF-8"));
			return true;
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		} finally
		{
			close(out);
		}
	}

	/**
	 * Copies in to the file at fullPath, creating its folder when missing; does not close in.
	 */
	public static boolean writeFile(String fullPath, InputStream in, boolean append)
	{
		if (in == null)
		{
			return false;
		}
		File file = new File(fullPath);
		File folder = file.getParentFile();
		if (folder != null && !folder.exists())
		{
			folder.mkdirs();
		}
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(file, append);
			copy(in, out);
			return true;
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		} finally
		{
			close(out);
		}
	}

	/**
	 * The UTF-8 text of the file, or null when it cannot be read.
	 */
	public static String readFile(String fullPath)
	{
		InputStream in = readFileInputStream(fullPath);
		if (in == null)
		{
			return null;
		}
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			close(in);
		}
	}

	/**
	 * An open stream on the file, or null when there is no such file.
	 */
	public static InputStream readFileInputStream(String path)
	{
		try
		{
			return new FileInputStream(path);
		} catch (FileNotFoundException e)
		{
			return null;
		}
	}

	public static String getFileName(String path)
	{
		if (path == null)
		{
			return "";
		}
		return path.substring(path.lastIndexOf(File.separatorChar) + 1);
	}

	/**
	 * Deletes the file, or the folder with all it holds.
	 */
	public static boolean deleteAllFile(String path)
	{
		return delete(new File(path));
	}

	private static boolean delete(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				delete(child);
			}
		}
		return file.delete();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, count);
		}
	}

	public static void close(java.io.Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
