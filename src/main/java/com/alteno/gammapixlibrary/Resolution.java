/*
 * Width-height pair whose text form is WIDTHxHEIGHT, for example 640x480; parse reads that form
 * back.
 */
package com.alteno.gammapixlibrary;

public class Resolution
{
	private int width;
	private int height;
	
	public Resolution()
	{
		this.width = 0;
		this.height = 0;
	}

	public Resolution(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * Splits at the first 'x': "1280x720" gives 1280 and 720. With no 'x', indexOf returns -1 and
	 * substring throws; non-numeric parts make parseInt throw.
	 */
	public static Resolution parse(String s)
	{
		Resolution result = new Resolution(0, 0);
		int sep = s.indexOf("x");
		result.width = Integer.parseInt(s.substring(0, sep));
		result.height = Integer.parseInt(s.substring(sep+1));
		return result;
	}
	
	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
	
	@Override
	public String toString()
	{
		return Integer.toString(width) + "x" + Integer.toString(height);
	}
}
