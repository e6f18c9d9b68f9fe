/*
 * Thin stand-in for iText 5's BaseColor (iText is AGPL and not used here): the report code keeps its
 * BaseColor name and hands the colour on to OpenPDF, whose API takes java.awt.Color.
 */
package com.itextpdf.text;

import java.awt.Color;

public class BaseColor extends Color {
    public static final BaseColor WHITE = new BaseColor(255, 255, 255);
    public static final BaseColor LIGHT_GRAY = new BaseColor(192, 192, 192);
    public static final BaseColor GRAY = new BaseColor(128, 128, 128);
    public static final BaseColor DARK_GRAY = new BaseColor(64, 64, 64);
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);
    public static final BaseColor RED = new BaseColor(255, 0, 0);
    public static final BaseColor GREEN = new BaseColor(0, 255, 0);
    public static final BaseColor BLUE = new BaseColor(0, 0, 255);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
