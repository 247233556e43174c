package com.tencent.ICLib.iosAdaptor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves an object graph to a file and reads it back, with Java serialization.
 */
public class IOSKeyedArchiver
{
	/**
	 * True only when the whole graph was written. Any failure gives false, including an object in
	 * the graph that is not Serializable, and may leave a partial file at path.
	 */
	public static boolean archiveRootObject(Object root, String path)
	{
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
			try
			{
				out.writeObject(root);
			}
			finally
			{
				out.close();
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Null when the file is missing or does not hold an archived object.
	 */
	public static Object unarchiveObjectWithFile(String path)
	{
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			try
			{
				return in.readObject();
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
