/*
 * Static logging entry points whose bodies are all empty, so every call, including those in Gsons,
 * produces no output. The private constructor throws, which blocks instantiation even through
 * reflection.
 */
package com.telvivo.recordnote.android.utils;

public class LogUtil
{
	private static final String TAG = "AnxinCircle";
	private LogUtil()
	{
		/*
		 * Prevent from instantiate .
		 */
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void LogI(String msg)
	{
	}

	public static void LogD(String msg)
	{
	}

	public static void LogE(String msg)
	{
	}

	public static void LogV(String msg)
	{
	}

	public static void LogI(String tag, String msg)
	{
	}

	public static void LogD(String tag, String msg)
	{
	}

	public static void LogE(String tag, String msg)
	{
	}
	
	public static void v(String tag,String msg)
	{
	}
	
	public static void LogW(String tag,String msg)
	{
	}
}
