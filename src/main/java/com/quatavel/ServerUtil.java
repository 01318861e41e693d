/*
 * Static helpers for a servlet application: a typed text serialization for numbers, strings,
 * characters, booleans and Hashtables, plus string splitting, property-file loading, an HTTP POST
 * client and builders for small JavaScript alert snippets. packObject writes a one-character type
 * tag followed by the value, and numbers and strings carry a decimal length and '|' before their
 * text. unpackObject reads the tag from a shared StringBuffer and dispatches to an unpack method,
 * and each of these removes from the front of that buffer exactly what it reads. Values must
 * therefore be read back in the order they were packed, and a parse failure empties the buffer
 * before the exception is rethrown.
 */
package com.quatavel;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 为Servlet设计的辅助类，支持序列化，服务器向客户端传递数据，
 * 用户可能有自己的定义的数据对象
 */

/*
 * 为了便于序列化，我们也对支持的类型给出了类型定义，该定义同时
 * 也包含在序列化结果中
 *       H = Hashtable    C = Character
 *       D = double       B = Boolean
 *       L = long         S = String
 *       I = integer      O = 用户类型
 *       s = short        N = 空
 */


public class ServerUtil
{
	// 这些常量定义了序列化约定
	public static final int ERROR = -1;
	/**
	 * Type tags that packObject writes as the first character and unpackObject switches on. They
	 * are case-sensitive, so 's' marks a short and 'S' a string, and 'O' values are stored as
	 * their toString text and read back as a String.
	 */
	public static final char STR_TYPE_HASHTABLE = 'H';
	public static final char STR_TYPE_STRING    = 'S';
	public static final char STR_TYPE_DOUBLE    = 'D';
	public static final char STR_TYPE_LONG      = 'L';
	public static final char STR_TYPE_INTEGER   = 'I';
	public static final char STR_TYPE_SHORT     = 's';
	public static final char STR_TYPE_CHARACTER = 'C';
	public static final char STR_TYPE_BOOLEAN   = 'B';
	public static final char STR_TYPE_OBJECT    = 'O';
	public static final char STR_TYPE_NULL      = 'N';

	/**
	 * Ends a decimal length prefix, as in "3|abc". The reader takes the length first and then that
	 * many characters, so the payload may itself contain '|'.
	 */
	public static final char   CHAR_FIELD_DELEMETER = '|';
	public static final String STR_FIELD_SEPARATOR  = "|";

	/**
	 * Scheme that getSitePage passes to the URL constructor.
	 */
	public static final String STR_DEF_PROTOCOL = "http";

	public static final String STR_PATTERN_ALL_MATCH = "*";

	/**
	 * 对一个Java对象进行序列化，我们只支持基本的类型，以及用户类型，
	 * 如果是后者，则调用对象的toString进行对象转换
	 *
	 * @param _obj 待序列化的对象
	 * @return 序列化后的字符串
	 */
	public static String packObject (Object _obj)
	{
		// Null and the empty String both become the bare tag "N" with no payload, so an empty
		// String does not come back as a String.
		if (!isValid (_obj))
		{
			return String.valueOf (STR_TYPE_NULL);
		}

		// Each branch puts the tag before the typed payload, e.g. Integer 42 packs as "I2|42" and
		// Boolean true as "BT". Properties, being a Hashtable, takes the Hashtable branch.
		if (_obj instanceof Double)
		{
			return STR_TYPE_DOUBLE +
					packDouble (((Double)_obj).doubleValue ());
		}
		else if (_obj instanceof Long)
		{
			return STR_TYPE_LONG +
					packLong (((Long)_obj).longValue ());
		}
		else if (_obj instanceof Integer)
		{
			return STR_TYPE_INTEGER +
					packInteger (((Integer)_obj).intValue ());
		}
		else if (_obj instanceof Short)
		{
			return STR_TYPE_SHORT +
					packShort (((Short)_obj).shortValue ());
		}
		else if (_obj instanceof String)
		{
			return STR_TYPE_STRING +
					packString ((String)_obj);
		}
		else if (_obj instanceof Hashtable)
		{
			return STR_TYPE_HASHTABLE +
					packHashtable ((Hashtable)_obj);
		}
		else if (_obj instanceof Character)
		{
			return STR_TYPE_CHARACTER +
					packCharacter (((Character)_obj).charValue ());
		}
		else if (_obj instanceof Boolean)
		{
			return STR_TYPE_BOOLEAN +
					packBoolean (((Boolean)_obj).booleanValue ());
		}
		else
		{
			// 如果是用户类型，调用对象的toString方法进行转化，
			// 但是这种对象将总是作为String来对待
			return STR_TYPE_OBJECT +
					packString (_obj.toString ());
		}
	}

	/**
	 * 反序列化一个对象
	 *
	 * @param _str 待反序列化的字符串缓冲区
	 * @return 一个Java对象
	 */
	public static Object unpackObject (StringBuffer _str)
	{
		// Tracing "I2|42": getTypeObject removes 'I', unpackInteger reads the length 2 and then
		// "42", and the buffer keeps whatever followed, ready for the next call.
		try
		{
			char type = getTypeObject (_str);

			switch (type)
			{
				case STR_TYPE_INTEGER:
					return new Integer (unpackInteger (_str));
				case STR_TYPE_STRING:
					return unpackString (_str);
				case STR_TYPE_DOUBLE:
					return new Double (unpackDouble (_str));
				case STR_TYPE_HASHTABLE:
					return unpackHashtable (_str);
				case STR_TYPE_LONG:
					return new Long (unpackLong (_str));
				case STR_TYPE_SHORT:
					return new Short (unpackShort (_str));
				case STR_TYPE_CHARACTER:
					return new Character (unpackCharacter (_str));
				case STR_TYPE_BOOLEAN:
					return new Boolean (unpackBoolean (_str));
				case STR_TYPE_OBJECT:
					return unpackString (_str);
				case STR_TYPE_NULL:
					return null;
				// An unknown tag has already been removed from the buffer but nothing else is
				// consumed, so the characters after it are parsed as the next value.
				default:
					return null;
			}
		}
		catch (Exception e)
		{
			// Emptying the buffer keeps the caller from resuming the parse at a half-consumed
			// position.
			_str.setLength (0);
			throw e;
		}
	}

	/**
	 * Removes and returns the first character, which packObject wrote as the type tag; a null
	 * buffer gives char 0. A one-character buffer such as "N" returns 'N' and is left empty.
	 */
	public static char getTypeObject (StringBuffer _str)
	{
		if (!isValid (_str))
		{
			return (char)0;
		}

		char result = _str.charAt (0);

		if (!cutStringHeader (_str, 1))
		{
			return (char)0;
		}

		return result;
	}

	/**
	 * 执行调试输出，添加了时间标记
	 *
	 * @param _text 待输出的字符串
	 */
	public static void debug (String _text)
	{
		// Prefixes the text with the current Date in square brackets, then flushes stdout so the
		// line appears at once.
		StringBuffer buffer = new StringBuffer ();
		buffer.append ("[");
		buffer.append (new java.util.Date ().toString ());
		buffer.append ("] ");
		buffer.append (_text);

		System.out.println (buffer.toString ());
		System.out.flush ();
	}

	/**
	 * 校验数据的有效性，当前为空，或者字符串长度为0
	 *
	 * @param _text 待校验的参数
	 * @return 没有问题返回true，否则返回false
	 */
	public static boolean isValid (Object _text)
	{
		// Only null and a zero-length String fail; any other object, including an empty
		// StringBuffer or Hashtable, counts as valid.
		if (_text == null)
		{
			return false;
		}

		if (_text instanceof String)
		{
			if (((String)_text).length () == 0)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * 从字符串开头截去一段
	 *
	 * @param _str 字符串
	 * @param _cutLen 需要需要截断的长度
	 * @return 成功返回true，否则返回false
	 */
	public static boolean cutStringHeader (StringBuffer _str, int _cutLen)
	{
		if (!isValid (_str))
		{
			return false;
		}

		int len = _cutLen;

		// Zero or negative lengths leave the buffer untouched and return false.
		if (len <= 0)
		{
			return false;
		}

		// A length at or beyond the buffer length empties it and still returns true, so cutting 5
		// from "ab" leaves "".
		if (len >= _str.length ())
		{
			_str.setLength (0);
			return true;
		}

		try
		{
			// Reversing, truncating and reversing again drops the first len characters: "ab|cd"
			// cut by 3 becomes "dc|ba", then "dc", then "cd". The caller sees the change because
			// reverse works on the same buffer object.
			_str = _str.reverse ();

			_str.setLength (_str.length () - len);

			_str = _str.reverse ();
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	// 以下主要是序列化和反序列化基本数据类型
	//--------------------------------------------------------------------------

	/**
	 * 含字符串长度的序列化，可以减少反序列化的时间
	 *
	 * @param _text 待序列化的字符串
	 * @return 序列化结果
	 */
	public static String packString (String _text)
	{
		// Null and "" both pack as "0|". Otherwise the length comes first, so "ab|c" packs as
		// "4|ab|c".
		if (!isValid (_text))
		{
			return "0" + CHAR_FIELD_DELEMETER;
		}

		StringBuffer buf = new StringBuffer ();

		buf.append (_text.length ());

		buf.append (CHAR_FIELD_DELEMETER);

		buf.append (_text);

		return buf.toString ();
	}

	/**
	 * 反序列化一析字符串，该方法会自动截断返回结果
	 *
	 * @param _str 反序列化字符串缓冲区
	 * @return 结果字符串
	 */
	public static String unpackString (StringBuffer _str)
	{
		if (!isValid (_str))
		{
			return null;
		}

		String text = null;

		try
		{
			// Only the first token is used: splitting on '|' isolates the decimal length that
			// precedes the first delimiter.
			StringTokenizer tokenizer = new StringTokenizer (
					_str.toString (), CHAR_FIELD_DELEMETER + "");

			if (!tokenizer.hasMoreTokens ())
			{
				return null;
			}

			text = tokenizer.nextToken ();

			// The untrimmed token length is kept so that the cut below removes exactly the prefix
			// and its delimiter, e.g. 2 characters for "4|".
			int textHeaderLen = text.length ();

			text = text.trim ();

			int textLen = Integer.parseInt (text);

			if (textLen < 0)
			{
				return null;
			}

			//截去头,需要把目字符串的长也截去
			if (!cutStringHeader (_str, textHeaderLen + 1))
			{
				return null;
			}

			// A positive length takes and removes the next textLen characters. A zero length
			// yields null, so an empty string unpacks as null.
			if (textLen > 0)
			{
				text = _str.toString ().substring (0, textLen);

				cutStringHeader (_str, text.length ());
			}
			else
			{
				text = null;
			}

			return text;
		}
		catch (Exception e)
		{
			_str.setLength (0);
			throw e;
		}
	}

	/**
	 * 将一个整数序列化为一个字符串
	 *
	 * @param _val 整数值
	 * @return 序列化结果
	 */
	public static String packInteger (int _val)
	{
		// The length of the decimal text, sign included, comes first, so -7 packs as "2|-7".
		StringBuffer buf = new StringBuffer ();

		buf.append (Integer.toString (_val).length ());

		buf.append (CHAR_FIELD_DELEMETER);

		buf.append (_val);

		return buf.toString ();
	}

	/**
	 * 反序列化整数类型
	 *
	 * @param _str 序列化字符串缓冲区
	 * @return 整数值
	 */
	public static int unpackInteger (StringBuffer _str)
	{
		String result = null;

		if (!isValid (_str))
		{
			return 0;
		}

		try
		{
			// Numbers share the length-prefixed string layout, so the digits are read through
			// unpackString; a missing or empty value gives 0.
			result = unpackString (_str);

			if (!isValid (result))
			{
				return 0;
			}

			return ((Integer. valueOf (result.trim ())).intValue ());
		}
		catch (Exception e)
		{
			_str.setLength (0);
			throw e;
		}
	}

	/**
	 * 将一个短整数序列化为一个字符串
	 *
	 * @param _val 短整数值
	 * @return 序列化结果
	 */
	public static String packShort (short _val)
	{
		// Same layout as packInteger, e.g. (short)300 packs as "3|300".
		StringBuffer buf = new StringBuffer ();

		buf.append (Short.toString (_val).length ());

		buf.append (CHAR_FIELD_DELEMETER);

		buf.append (_val);

		return buf.toString ();
	}

	/**
	 * 反序列化短整型数据
	 *
	 * @param _str 序列化字符串缓冲区
	 * @return 短整型数值
	 */
	public static short unpackShort (StringBuffer _str)
	{
		String result = null;
		short num = 0;

		if (!isValid (_str))
		{
			return 0;
		}

		try
		{
			result = unpackString (_str);

			if (!isValid (result))
			{
				return 0;
			}

			// Short.valueOf throws for text outside -32768..32767, and the catch below then clears
			// the buffer.
			num = (Short. valueOf (result.trim ())).shortValue ();

			return num;
		}
		catch (Exception e)
		{
			_str.setLength (0);
			throw e;
		}
	}

	/**
	 * 将一个字符序列化为字符串，根据约定，也就是把字符本身转化为字符串
	 *
	 * @param _val 字符
	 * @return 序列化字符串
	 */
	public static String packCharacter (char _val)
	{
		// No length prefix: the character alone is the payload, and unpackCharacter reads back
		// exactly one character.
		Character ch = new Character (_val);

		return ch.toString ();
	}

	/**
	 * 反序列化字符类型对象
	 *
	 * @param _str 序列化字符串缓冲区
	 * @return 字符对象
	 */
	public static char unpackCharacter (StringBuffer _str)
	{
		if (!isValid (_str))
		{
			return (char)0;
		}

		try
		{
			// Exactly one character is taken, so a character value may be '|' or a digit without
			// confusing the parser.
			char ch = _str.charAt (0);

			cutStringHeader (_str, 1);

			return ch;
		}
		catch (Exception e)
		{
			_str.setLength (0);
			throw e;
		}
	}

	/**
	 * 将一个布尔变量进行序列化，注意，我们同样把它序列化为一个字符串
	 *
	 * @param _val 布尔变量值
	 * @return 序列化结果
	 */
	public static String packBoolean (boolean _val)
	{
		// Booleans reuse the character form, 'T' or 'F'.
		if (_val == true)
		{
			return packCharacter ('T');
		}
		else
		{
			return packCharacter ('F');
		}
	}

	/**
	 * 反序列化布尔类型对象
	 *
	 * @param _str 序列化字符串缓冲区
	 * @return 布尔对象
	 */
	public static boolean unpackBoolean (StringBuffer _str)
	{
		if (!isValid (_str))
		{
			return false;
		}

		try
		{
			char ch = unpackCharacter (_str);

			// Any character other than 'T' reads as false.
			if (ch == 'T')
			{
				return true;
			}

			return false;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * 把一个长整型数据序列化为字符串，同String的序列化一样，
	 * 它也把长整型的长度写入结果
	 *
	 * @param _val 长整型数据
	 * @return 有符号的字符串
	 */
	public static String packLong (long _val)
	{
		StringBuffer buf = new StringBuffer ();

		// The length counts the sign, so Long.MIN_VALUE packs with the prefix 20.
		buf.append (Long.toString (_val).length ());

		buf.append (CHAR_FIELD_DELEMETER);

		buf.append (_val);

		return buf.toString ();
	}

	/**
	 * 从序列化字符串缓冲区中，反序列化出一个长整型数据对象
	 *
	 * @param _str 序列化字符串缓冲区
	 * @return 长整型数据对象
	 */
	public static long unpackLong (StringBuffer _str)
	{
		String result;

		if (!isValid (_str))
		{
			return 0;
		}

		try
		{
			result = unpackString (_str);

			if (!isValid (result))
			{
				return 0;
			}

			// The text is trimmed before parsing; anything non-numeric throws, and the catch
			// clears the buffer.
			return ((Long. valueOf (result.trim ())).longValue ());
		}
		catch (Exception e)
		{
			_str.setLength (0);
			throw e;
		}
	}

	/**
	 * 将一个双精度类型序列化为字符串，同String的序列化一样，
	 * 它也把双精度数据的长度写入结果
	 *
	 * @param _val 双精度数据
	 * @return 有符号的字符串
	 */
	public static String packDouble (double _val)
	{
		StringBuffer buf = new StringBuffer ();

		// Double.toString decides the text, so 1.5 packs as "3|1.5".
		buf.append (Double.toString (_val).length ());

		buf.append (CHAR_FIELD_DELEMETER);

		buf.append (_val);

		return buf.toString ();
	}

	/**
	 * 从序列化字符串缓冲区中，反序列化出一个双精度类型数据对象
	 *
	 * @param _str 序列化字符串缓冲区
	 * @return 双精度类型数据对象
	 */
	public static double unpackDouble (StringBuffer _str)
	{
		String result = null;

		if (!isValid (_str))
		{
			return 0.0;
		}

		try
		{
			result = unpackString (_str);

			if (!isValid (result))
			{
				return 0.0;
			}

			return ((Double. valueOf (result.trim ())).doubleValue ());
		}
		catch (Exception e)
		{
			_str.setLength (0);
			throw e;
		}
	}

	/**
	 * 将一个Hashtable对象序列化为字符串，注意，键和值都要求
	 * 这个类的子类型，或者说该类只能操作标准类型的Hashtable
	 *
	 * @param _val 待序列化的Hashtable对象
	 * @return 序列化结果
	 */
	public static String packHashtable (Hashtable _val)
	{
		// A null table packs as a zero count, "1|0", which unpackHashtable reads back as an empty
		// table.
		if (!isValid (_val))
		{
			return packInteger (0);
		}

		StringBuffer buf = new StringBuffer ();

		try
		{
			// 先写入个数,个数也需要序列化
			buf.append (packInteger (_val.size ()));

			// The loop pairs the next key with the next element, taken from two separate
			// enumerations of the same table.
			Enumeration keysEnum = _val.keys ();

			Enumeration valsEnum = _val.elements ();

			// 逐项写入哈希表内容
			while (keysEnum.hasMoreElements ()
					&& valsEnum.hasMoreElements ())
			{
				Object       keyObj = keysEnum.nextElement ();

				String curKey = packObject (keyObj);

				String curVal = packObject (valsEnum.nextElement ());

				if (curKey == null || curVal == null)
				{
					continue;
				}

				// Each key is followed by its value, both tagged, so {"k"=1} packs as "1|1" then
				// "S1|k" then "I1|1".
				buf.append (curKey);

				buf.append (curVal);
			}// while
		}
		catch (Exception e)
		{
			return null;
		}
		return buf.toString ();
	}

	/**
	 * 反序列化Hashtable对象，返回的结果中，如果存在可以序列化的对象，系统
	 * 将以对象的方式返回，否则，将以字符对象的方式返回
	 *
	 * @param _str 序列化缓冲区
	 * @return Hashtable对象
	 */
	public static Hashtable unpackHashtable (StringBuffer _str)
	{
		if (!isValid (_str))
		{
			return null;
		}

		try
		{
			// 先读出项数
			int size = unpackInteger (_str);

			Hashtable ht = new Hashtable ();

			// A zero or negative count gives an empty table without reading further.
			if (size <= 0)
			{
				return ht;
			}

			// 当前一次读取一个项，直到全部读完
			for (int i = 0; i < size; i++)
			{
				// The key is read first, then the value, each with its own tag. Because "" and "N"
				// unpack as null, such entries are dropped.
				Object curKey = unpackObject (_str);

				Object curVal = unpackObject (_str);

				if (curKey == null || curVal == null)
				{
					continue;
				}

				ht.put (curKey, curVal);
			}

			return ht;
		}
		catch (Exception e)
		{
			_str.setLength (0);
			throw e;
		}
	}

	//--------------------------------------------------------------------------

	/**
	 * 返回一个HTTP结果对象，传送POST消息。
	 *
	 * @param _url Url对象
	 * @param _vars 含POST内容的Java对象
	 * @return HTTP结果对象
	 */
	public InputStream sendPostMessage (URL _url, Properties _vars)
	{
		StringBuffer sb = new StringBuffer ();

		// Stays empty when _vars is null, and an empty body is then still posted.
		String vars = "";

		if (_url == null)
		{
			return null;
		}

		try
		{
			// 把POST内容转为字符串表示形式
			if (isValid (_vars))
			{
				Properties pattern = _vars;

				sb = new StringBuffer ();

				// Each property becomes name=value, with both parts URL-encoded as UTF-8, joined
				// by '&' in the order propertyNames yields them; a=1 and b="x y" give "a=1&b=x+y".
				Enumeration enu = pattern.propertyNames ();

				if (!isValid (pattern))
				{
					vars = null;
				}
				else
				{
					// 对参数名和参数值内容编码
					for (; enu.hasMoreElements (); )
					{
						String name = (String) enu.nextElement ();

						String value = pattern.getProperty (name);

						sb.append (URLEncoder.encode (name, "UTF-8"));
						sb.append ("=");
						sb.append (URLEncoder.encode (value, "UTF-8"));

						if (enu.hasMoreElements ())
						{
							sb.append ("&");
						}
					}// for

					vars = sb.toString ();
				}// if
			}// if

			// 创建POST消息，
			URLConnection conn = _url.openConnection ();

			// Output must be enabled before getOutputStream is called. Writing and closing the
			// body before getInputStream sends the request, and the returned stream carries the
			// response. Any failure returns null.
			conn.setDoInput (true);

			conn.setDoOutput (true);

			conn.setUseCaches (false);

			DataOutputStream out = new DataOutputStream (
					conn.getOutputStream ());

			// writeBytes keeps only the low byte of each char, which is enough here because
			// URLEncoder output is plain ASCII.
			out.writeBytes (vars);

			out.flush ();

			out.close ();

			return conn.getInputStream ();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 返回未指定协议的页面内容字符串，默认使用HTTP协议
	 *
	 * @param _host 主机名称，必须是有效地址
	 * @param _resource 网页资源，可以携带参数
	 * @param _vars POST数据内容
	 * @return 网页内容
	 */
	public String getSitePage (String _host, String _resource,
							   Properties _vars)
	{
		StringBuffer pattern = new StringBuffer ();

		// Host and resource must be non-empty. The URL is built from the default scheme, the host
		// and the resource, on that scheme's default port.
		if (!isValid (_host) || !isValid (_resource))
		{
			return null;
		}

		// If the POST fails, the null stream makes the reader throw and the method returns null.
		// The stream is closed on every way out, a failed read included.
		try (
			// 创建POST消息对象
			InputStream httpStream =
					sendPostMessage (new URL (STR_DEF_PROTOCOL,
							_host,
							_resource),
							_vars))
		{

			// 已经成功取得了返回结果流对象
			BufferedReader in =
					new BufferedReader (new InputStreamReader (httpStream));

			String line = null;

			// 从返回流中取得会送的页面内容
			while ((line = in.readLine ()) != null)
			{
				// Lines are joined with no separator because readLine strips terminators, so
				// "a\nb" comes back as "ab". Bytes are decoded with the platform default charset.
				pattern.append (line);
			}

			return pattern.toString ();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 返回给定字符串中，按指定字符分隔出的字段个数，只有非空表达串才允许越过
	 *
	 * @param _str 匹配的字符串
	 * @param _pattern 指定的字符
	 * @return 个数，无效字符串时为0
	 */
	public static int getStrSepSize (String _str, char _pattern)
	{
		int nCount = 0;

		// 首先判断有效性
		if (!isValid (_str))
		{
			return 0;
		}

		// 对指定的字符串进行匹配
		for (int i = 0; i < _str.length (); i++)
		{
			if (_str.charAt (i) == _pattern)
			{
				nCount++;
			}
		}// for

		// 保证字段合法性，当没有分隔符，或者不是最后一个分隔符时
		if (_str.charAt (_str.length () - 1) != _pattern)
		{
			nCount++;
		}

		return nCount;
	}

	/**
	 * 按指定字符分隔给定字符串，结果写入_result，只有非空表达串才允许越过
	 *
	 * @param _str 匹配的字符串
	 * @param _pattern 指定的字符
	 * @param _result 存放分隔结果的数组
	 * @return 个数或-1
	 */
	public static int getStrSep (String _str, char _pattern, String[] _result)
	{
		int i = 0;
		int j = 1;

		int[] location = null;

		// 首先判断有效性
		if ((j = getStrSepSize (_str, _pattern)) == 0)
		{
			return ERROR;
		}

		// location holds each delimiter index, then the string length as an end marker when there
		// is no trailing delimiter, so field i always ends at location[i]. For "a||b" it holds 1,
		// 2 and 4.
		location = new int[j];

		// 对指定的字符串进行匹配
		for (i = j = 0; i < _str.length (); i++)
		{
			if (_str.charAt (i) == _pattern)
			{
				location[j++] = i;
			}
		}// for

		// 保证字段合法性，当没有分隔符，或者不是最后一个分隔符时
		if (_str.charAt (_str.length () - 1) != _pattern)
		{
			location[j++] = i;
		}

		// 表明第一个字串首尾都有分隔符
		if (location[0] == 0)
		{
			_result[0] = "";
		}
		else
		{
			// 取第一汇候选词
			_result[0] = _str.substring (0, location[0]);
		}

		// 逐词取候选词，注意转义字符使用
		for (i = 1; i < j; i++)
		{
			if (location[i] - location[i - 1] == 1)
			{
				_result[i] = "";
			}
			else
			{
				_result[i] = _str.substring (location[i - 1] + 1, location[i]);
			}
		}// for

		return j;
	}

	/**
	 * 返回给定字符串中，指定字符匹配的字串列表，假定每一个
	 * 连续出现分隔符时，在它们之间将输出一个空串
	 *
	 * @param _str 匹配的字符串
	 * @param _pattern 指定的字符
	 * @return 字串或null
	 */
	public static String[] getStrSep (String _str, char _pattern)
	{
		int i = 0;
		int j = 0;

		int[] location = null;

		String[] result = null;

		// 首先判断有效性
		if ((j = getStrSepSize (_str, _pattern)) == 0)
		{
			return null;
		}

		location = new int[j];

		result = new String[j];

		// 对指定的字符串进行匹配
		for (i = j = 0; i < _str.length (); i++)
		{
			if (_str.charAt (i) == _pattern)
			{
				location[j++] = i;
			}
		}// for

		// 保证字段合法性，当没有分隔符，或者不是最后一个分隔符时
		if (_str.charAt (_str.length () - 1) != _pattern)
		{
			location[j++] = i;
		}

		// 表明第一个字串首尾都有分隔符
		if (location[0] == 0)
		{
			result[0] = "";
		}
		else
		{
			// 取第一汇候选词
			result[0] = _str.substring (0, location[0]);
		}

		// 逐词取候选词，注意转义字符使用
		for (i = 1; i < j; i++)
		{
			if (location[i] - location[i - 1] == 1)
			{
				result[i] = "";
			}
			else
			{
				result[i] = _str.substring (location[i - 1] + 1, location[i]);
			}
		}// for

		return result;
	}

	/**
	 * 把Hashtable转换成字符串数组，这个数组只含表对象键值
	 *
	 * @param _table 键值列表
	 */
	public static String[] getHashKeys (Hashtable _table)
	{
		// 如果哈希表为空，或者没有内容，则返回null
		if (_table == null || _table.size () == 0)
		{
			return null;
		}

		// 使用Vector截取有效的键值列表，null和空串不合法
		Vector resultVector = new Vector ();

		for (Enumeration enu = _table.keys (); enu.hasMoreElements ();)
		{
			// Every key is cast to String, so a table with another key type throws
			// ClassCastException. Blank keys are skipped, and null is returned if none remain.
			String curStr = (String) enu.nextElement ();

			if (curStr == null || curStr.trim ().length () == 0)
			{
				continue;
			}

			resultVector.addElement (curStr);
		}

		if (resultVector.size () == 0)
		{
			return null;
		}

		String result[] = new String[resultVector.size ()];

		// 将有效结果放入字符串内
		resultVector.copyInto (result);

		return result;
	}

	/**
	 * 返回指定前缀的属性列表
	 *
	 * @param _props Properties类型属性列表对象
	 * @param _reference 给定的前缀
	 * @return 返回指定前缀的属性列表
	 */
	public static Vector getSubUnique (Properties _props, String _reference)
	{
		// 如果属性表为空，或者没有内容，则返回null
		if (_props == null || _props.size () == 0)
		{
			// Returns null for a null or empty table or a blank prefix.
			return null;
		}
		else if (_reference == null || _reference.trim ().length () == 0)
		{
			return null;
		}

		// 使用Vector截取有效的键值列表，null和空串不合法
		Vector resultVector = new Vector ();

		for (Enumeration enu = _props.keys (); enu.hasMoreElements ();)
		{
			String curStr = (String) enu.nextElement ();

			if (curStr == null || curStr.trim ().length () == 0)
			{
				continue;
			}

			// Only keys strictly longer than the prefix and starting with it are used. The
			// character right after the prefix is skipped, whatever it is, and the first
			// '.'-separated segment of the rest is collected once. With prefix "db", the keys
			// "db.main.url" and "db.main.user" both give "main".
			if (curStr.length () <= _reference.length ()
					|| !curStr.startsWith (_reference))
			{
				continue;
			}

			StringTokenizer tokenizer = new StringTokenizer (curStr.substring (
							_reference.length () + 1),
							".");

			if (!tokenizer.hasMoreTokens ())
			{
				continue;
			}

			String uniqueKey = tokenizer.nextToken ();

			if (uniqueKey == null || uniqueKey.trim ().length () == 0)
			{
				continue;
			}

			if (resultVector.contains (uniqueKey))
			{
				continue;
			}

			resultVector.addElement (uniqueKey);
		}

		// An empty Vector, not null, means that no key matched.
		return resultVector;
	}

	/**
	 * 该方法用于判断字符串是否仅有给定字符列表中的字母组成,
	 * 当允许字符列表为null时，表示任意字符都是合法的
	 *
	 * @param _text 待检测字符串
	 * @param _allowableChar 允许的字符列表
	 * @return 字符串为有效字符串返回true，否则为false
	 */
	public static boolean checkStringConsist (String _text, String _allowableChar)
	{
		int i = 0, j = 0;

		// null和字符串空串都被视为错误字符
		if (_text == null || _text.length () == 0)
		{
			return false;
		}

		// 当允许的列表为空时，表示接受所有的字符串
		if (_allowableChar == null || _allowableChar.length () == 0)
		{
			return true;
		}

		// 检测字符在允许列表中是否存在
		for (; i < _text.length (); i++)
		{
			// j counts the characters matched so far, so i != j means the previous character found
			// no match and the scan stops. "a1b" with allowed "ab" fails at i=2 with j=1.
			if (i != j)
			{
				return false;
			}

			char curChar = _text.charAt (i);

			for (int k = 0; k < _allowableChar.length (); k++)
			{
				if (curChar == _allowableChar.charAt (k))
				{
					j++;
					break;
				}
			}// for
		}// for

		// 如果字符不能全部成功匹配，则也属于错误的字符串
		if (j == _text.length ())
		{
			return true;
		}

		return false;
	}

	// 当前不做检测，总是返回true
	public static boolean isDouble (String _str)
	{
		return true;
	}

	public static boolean isInteger (String _str)
	{
		return true;
	}

	/**
	 * 取出括号内的表达串
	 *
	 * @param _text 待操作的字符串
	 * @return 表达串或null
	 */
	public static String getBraceString (String _text)
	{
		if (_text == null || _text.trim ().length () == 0)
		{
			return null;
		}

		// Uses the first '(' and the first ')', so "f(a(b)c)" gives "a(b", "()" gives "" and ")("
		// gives null.
		int startBrace = _text.indexOf ("(");

		int endBrace = _text.indexOf (")");

		if (startBrace == -1 || endBrace == -1)
		{
			return null;
		}

		if (startBrace >= endBrace)
		{
			return null;
		}

		try
		{
			return _text.substring (startBrace + 1, endBrace);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 打开属性文件加载内容。
	 *
	 * @param _filePath 属性文件所在路径
	 * @param _fileName 属性文件名
	 * @return 加载的属性或者null
	 */
	public static Properties readPropertyFile (String _filePath, String _fileName)
	{
		// 两个参数的合法性检测
		if (_filePath == null || _filePath.trim ().length () == 0)
		{
			return null;
		}

		if (_fileName == null || _fileName.trim ().length () == 0)
		{
			return null;
		}

		// No separator is added between path and name, so _filePath must end with one, as in
		// "conf/" plus "app.properties".
		Properties props = new Properties ();

		try
		{
			// 路径与文件名直接拼接
			File propsFile = new File (_filePath + _fileName);

			// 当文件不存在时，也返回错误
			if (!propsFile.exists ())
			{
				return null;
			}

			// 打开输入流，加载参数
			try (FileInputStream in = new FileInputStream (propsFile))
			{
				props.load (in);
			}

			return props;
		}
		catch (Exception e)
		{
			// Read and parse errors are printed and fall through to the null return.
			e.printStackTrace ();
		}

		return null;
	}

	/**
	 * 封装一段JavaScript代码，弹出一个警告对话框
	 */
	public static String showAlertDialog (String _message, String _page)
	{
		// A null or empty message returns null, so escapeScriptString is never given null.
		if (_message == null || _message.length () == 0)
		{
			return null;
		}

		StringBuffer buffer = new StringBuffer ();

		buffer.append ("<script language='JavaScript'>\n");
		buffer.append ("\talert('");
		buffer.append (escapeScriptString (_message));
		buffer.append ("');\n");
		buffer.append ("\tdocument.location.href='");

		// Without a page the redirect target is "javascript:history.back()", so the browser
		// returns to the previous page after the alert.
		if (isValid (_page))
		{
			buffer.append (escapeScriptString (_page));
		}
		else
		{
			buffer.append ("javascript:history.back()");
		}

		buffer.append ("';\n</script>");

		return buffer.toString ();
	}

	/**
	 * 弹出提示后关闭当前窗口
	 *
	 * @param _message 提示内容
	 * @return 返回转化后的字符串
	 */
	public static String closeDialog (String _message)
	{
		if (_message == null || _message.length () == 0)
		{
			return null;
		}

		StringBuffer buffer = new StringBuffer ();

		buffer.append ("<script language='JavaScript'>\n");
		buffer.append ("\talert('");
		buffer.append (escapeScriptString (_message));
		buffer.append ("');\n");

		// After the alert the script closes the current window instead of navigating.
		buffer.append ("\tthis.close();");

		buffer.append ("\n</script>");

		return buffer.toString ();
	}

	/**
	 * 将文本转换为可放入JavaScript单引号字符串中的形式
	 *
	 * @param _text 原始文本
	 * @return 转换后的文本
	 */
	private static String escapeScriptString (String _text)
	{
		StringBuffer buf = new StringBuffer (_text.length ());

		for (int i = 0; i < _text.length (); i++)
		{
			char ch = _text.charAt (i);

			switch (ch)
			{
				case '\\': buf.append ("\\\\"); break;
				case '\'': buf.append ("\\'"); break;
				case '"':  buf.append ("\\\""); break;
				case '\n': buf.append ("\\n"); break;
				case '\r': buf.append ("\\r"); break;
				default:
					if (ch < 0x20 || ch == '<' || ch == '>' || ch == '&'
							|| ch == 0x2028 || ch == 0x2029)
					{
						String hex = Integer.toHexString (ch);
						buf.append ("\\u");
						for (int k = hex.length (); k < 4; k++)
						{
							buf.append ('0');
						}
						buf.append (hex);
					}
					else
					{
						buf.append (ch);
					}
			}
		}

		return buf.toString ();
	}
}
