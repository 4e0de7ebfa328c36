/*
 * Holds a width and height given as plain numbers, as a "WxH" string, or as a percentage of a
 * parent size. Every constructor ends in init, which works out the aspect ratio and area.
 */
package galnofen.android.core.ui;

import galnofen.android.util.Logger;

public class Dimension {
	private static final Logger log = new Logger(Dimension.class);
	private int width, height, area;
	private double aspectRatio;
	
	public Dimension(int width, int height) {
		init(width, height);
	}
	
	/**
	 * The input must split on "x" into exactly two parts: "640x480" gives 640 by 480, while "640"
	 * or "1x2x3" gives 0x0. An unparsable part falls back to 0 on its own.
	 */
	public Dimension(String sizeDescription) {
		String[] sizeString = sizeDescription.split("x");
		if (sizeString.length == 2) {
			try {
				width = Integer.parseInt(sizeString[0]);
			} catch (NumberFormatException e) {
				log.d(e);
				width = 0;
			}
			try {
				height = Integer.parseInt(sizeString[1]);
			} catch (NumberFormatException e) {
				log.d(e);
				height = 0;
			}
		} else {
			width = 0;
			height = 0;
		}
		init(width, height);
	}
	
	public Dimension(String percentage, int parentWidth, int parentHeight) {
		String s =  percentage.trim();
		// The string must contain "%", and only the text before the first "%" is parsed.
		s = s.substring(0, s.indexOf("%"));
		double ratio = 0;
		try {
			ratio = Double.parseDouble(s); 
		} catch (NumberFormatException e) {
			log.d(e);
		}
		
		// Ratios above 100 are capped, so "50%" of 800x600 gives 400x300 and "150%" gives 800x600.
		// Ratios below zero are left as they are.
		if (ratio > 100) {
			ratio = 100;
		}
		
		width = (int)(parentWidth * ratio / 100);
		height = (int)(parentHeight * ratio / 100);
		init(width, height);
	}

	private void init(int width, int height) {
		this.width = width;
		this.height = height;
		// A zero height gives an aspect ratio of 0 rather than a division by zero.
		if (height == 0) {
			aspectRatio = 0;
		} else {
			aspectRatio = width / (double)height;
		}
		area = width * height;
	}

	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getArea() {
		return area;
	}
	
	public double getAspectRatio() {
		return aspectRatio;
	}
	
	public String toString() {
		return width + "x" + height;
	}
}
