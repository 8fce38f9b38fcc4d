package com.calnera.AIIntegration.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Static helpers: the object wire format of requests and replies, string tokenizing and tables.
 */
public class MCADUtil
{
	/**
	 * Reads one object written by writeObjectToStream: an int length, then that many bytes, so
	 * nothing past the object is consumed.
	 */
	public static Object readObjectFromStream(InputStream in, boolean compressed) throws Exception
	{
		DataInputStream dataIn = new DataInputStream(in);
		// A negative length makes the allocation throw; a stream shorter than the length throws
		// EOFException from readFully.
		byte[] bytes = new byte[dataIn.readInt()];
		dataIn.readFully(bytes);
		return getObjectFromBytes(bytes, compressed);
	}

	/**
	 * Writes the object as an int length and then its Java serialization, zlib-deflated when
	 * compressed; the stream is flushed, not closed.
	 */
	public static void writeObjectToStream(Object obj, OutputStream out, boolean compressed) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream objectOut = new ObjectOutputStream(compressed ? new DeflaterOutputStream(bytes) : bytes);
		objectOut.writeObject(obj);
		// Closing finishes the deflater, so the length written next covers all compressed bytes.
		objectOut.close();
		DataOutputStream dataOut = new DataOutputStream(out);
		// Length prefix, e.g. a 120-byte serialization is preceded by 00 00 00 78.
		dataOut.writeInt(bytes.size());
		bytes.writeTo(dataOut);
		// Flushed, not closed, so further objects can follow on the same stream.
		dataOut.flush();
	}

	/**
	 * Returns the object of a Base64 text of its serialization (deflated when compressed).
	 */
	public static Object covertToObject(String s, boolean compressed) throws Exception
	{
		return getObjectFromBytes(Base64.decode(s), compressed);
	}

	private static Object getObjectFromBytes(byte[] bytes, boolean compressed) throws Exception
	{
		InputStream in = new ByteArrayInputStream(bytes);
		ObjectInputStream objectIn = new ObjectInputStream(compressed ? new InflaterInputStream(in) : in);
		try
		{
			return objectIn.readObject();
		}
		finally
		{
			// Closing the object stream also ends the inflater on the in-memory bytes.
			objectIn.close();
		}
	}

	/**
	 * Returns the non-empty tokens of the string; a null string gives an empty Vector.
	 */
	public static Vector getTokensFromString(String s, String delim)
	{
		Vector tokens = new Vector();
		if (s != null)
		{
			// Each character of delim separates and empty tokens are skipped: "a||b" with "|"
			// gives [a, b].
			StringTokenizer tokenizer = new StringTokenizer(s, delim);
			while (tokenizer.hasMoreTokens())
			{
				tokens.add(tokenizer.nextToken());
			}
		}
		return tokens;
	}

	/**
	 * Returns the first token of the string, or "" if it has none.
	 */
	public static String getFirstTokenFromString(String s, String delim)
	{
		Vector tokens = getTokensFromString(s, delim);
		return tokens.isEmpty() ? "" : (String)tokens.get(0);
	}

	/**
	 * Returns the tokens of the string as an ArrayList.
	 */
	public static ArrayList getArrayListFromString(String s, String delim)
	{
		return new ArrayList(getTokensFromString(s, delim));
	}

	/**
	 * Splits rows on rowDelim; each row maps its part before the first colDelim to the rest.
	 */
	public static HashMap getTableFromString(String s, String rowDelim, String colDelim)
	{
		HashMap table = new HashMap();
		for (Iterator rows = getTokensFromString(s, rowDelim).iterator(); rows.hasNext();)
		{
			String row = (String)rows.next();
			int index = row.indexOf(colDelim);
			if (index < 0)
			{
				// A row without colDelim maps to an empty value; a repeated key keeps its last
				// row.
				table.put(row, "");
			}
			else
			{
				table.put(row.substring(0, index), row.substring(index + colDelim.length()));
			}
		}
		return table;
	}

	/**
	 * Returns the keys of the map as an ArrayList.
	 */
	public static ArrayList getKeysList(HashMap map)
	{
		return new ArrayList(map.keySet());
	}

	/**
	 * Returns the value of the key; without case sensitivity the first key equal ignoring case.
	 */
	public static Object getObject(HashMap table, String key, boolean caseSensitive)
	{
		if (caseSensitive)
		{
			return table.get(key);
		}
		// The scan is linear; when keys differ only in case, the map's iteration order decides
		// which value wins, and a non-String key throws ClassCastException.
		for (Iterator keys = table.keySet().iterator(); keys.hasNext();)
		{
			String tableKey = (String)keys.next();
			if (tableKey.equalsIgnoreCase(key))
			{
				return table.get(tableKey);
			}
		}
		return null;
	}

	/**
	 * Parses "cseName|fileName|hashCode" lines into cseName -> (fileName -> hashCode); a line
	 * "fileName|hashCode" belongs to the given cseName.
	 */
	public static HashMap getHashCodeTableFromString(String digests, String cseName, Object a3, Object a4)
	{
		// Linked maps keep line order, so buildHashCodeString writes the lines back in the order
		// read.
		HashMap table = new LinkedHashMap();
		for (Iterator lines = getTokensFromString(digests, "\n").iterator(); lines.hasNext();)
		{
			// Limit -1 keeps trailing empty fields, so "a.ai|" still gives two fields with an
			// empty hash.
			String[] fields = ((String)lines.next()).split("\\|", -1);
			// A line without '|' is skipped.
			if (fields.length < 2)
			{
				continue;
			}
			// With three or more fields the first is the cse and the last two are file and hash:
			// "c1|a.ai|h" gives c1 -> a.ai -> h, while "a.ai|h" goes under cseName; middle fields
			// are ignored.
			String cse = fields.length > 2 ? fields[0] : cseName;
			HashMap fileTable = (HashMap)table.get(cse);
			if (fileTable == null)
			{
				fileTable = new LinkedHashMap();
				table.put(cse, fileTable);
			}
			fileTable.put(fields[fields.length - 2], fields[fields.length - 1]);
		}
		return table;
	}

	/**
	 * Writes a table of getHashCodeTableFromString back as "cseName|fileName|hashCode" lines.
	 */
	public static String buildHashCodeString(HashMap table)
	{
		StringBuffer digests = new StringBuffer();
		for (Iterator cses = table.keySet().iterator(); cses.hasNext();)
		{
			String cse = (String)cses.next();
			HashMap fileTable = (HashMap)table.get(cse);
			for (Iterator files = fileTable.keySet().iterator(); files.hasNext();)
			{
				String file = (String)files.next();
				// No newline before the first line; an empty table gives "".
				if (digests.length() > 0)
				{
					digests.append("\n");
				}
				digests.append(cse).append("|").append(file).append("|").append(fileTable.get(file));
			}
		}
		return digests.toString();
	}

	/**
	 * Prints the message with the current time in milliseconds.
	 */
	public static void logTimeForOperation(String msg)
	{
		System.out.println(msg + " : " + System.currentTimeMillis() + " ms");
	}
}
