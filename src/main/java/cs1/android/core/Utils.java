/*
 * Maps the named web colors in PALETTE to Android ARGB ints and hands them out by name or at
 * random. PALETTE is a flat array of name and hex pairs, which decodeColors turns once, at class
 * load, into a map keyed by upper-cased name. getColor looks names up in that map
 * case-insensitively and falls back to black, while getRandomColor reads PALETTE directly and
 * returns a name rather than an int, which can then be passed to getColor.
 */
package cs1.android.core;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Random;

public class Utils {
	
	/**
	 * Entries alternate name then colour string, so every name sits at an even index and its value
	 * at the next odd one; the length must stay even or decodeColors would read past the end.
	 * Values use the #AARRGGBB form accepted by Color.parseColor, and spelling variants such as
	 * Gray and Grey are separate entries with the same value.
	 */
	public static final String[] PALETTE = {
        "AliceBlue", "#FFF0F8FF",
        "AntiqueWhite", "#FFFAEBD7",
        "Aqua", "#FF00FFFF",
        "Aquamarine", "#FF7FFFD4",
        "Azure", "#FFF0FFFF",
        "Beige", "#FFF5F5DC",
        "Bisque", "#FFFFE4C4",
        "Black", "#FF000000",
        "BlanchedAlmond", "#FFFFEBCD",
        "Blue", "#FF0000FF",
        "BlueViolet", "#FF8A2BE2",
        "Brown", "#FFA52A2A",
        "BurlyWood", "#FFDEB887",
        "CadetBlue", "#FF5F9EA0",
        "Chartreuse", "#FF7FFF00",
        "Chocolate", "#FFD2691E",
        "Coral", "#FFFF7F50",
        "CornflowerBlue", "#FF6495ED",
        "Cornsilk", "#FFFFF8DC",
        "Crimson", "#FFDC143C",
        "Cyan", "#FF00FFFF",
        "DarkBlue", "#FF00008B",
        "DarkCyan", "#FF008B8B",
        "DarkGoldenRod", "#FFB8860B",
        "DarkGray", "#FFA9A9A9",
        "DarkGrey", "#FFA9A9A9",
        "DarkGreen", "#FF006400",
        "DarkKhaki", "#FFBDB76B",
        "DarkMagenta", "#FF8B008B",
        "DarkOliveGreen", "#FF556B2F",
        "Darkorange", "#FFFF8C00",
        "DarkOrchid", "#FF9932CC",
        "DarkRed", "#FF8B0000",
        "DarkSalmon", "#FFE9967A",
        "DarkSeaGreen", "#FF8FBC8F",
        "DarkSlateBlue", "#FF483D8B",
        "DarkSlateGray", "#FF2F4F4F",
        "DarkSlateGrey", "#FF2F4F4F",
        "DarkTurquoise", "#FF00CED1",
        "DarkViolet", "#FF9400D3",
        "DeepPink", "#FFFF1493",
        "DeepSkyBlue", "#FF00BFFF",
        "DimGray", "#FF696969",
        "DimGrey", "#FF696969",
        "DodgerBlue", "#FF1E90FF",
        "FireBrick", "#FFB22222",
        "FloralWhite", "#FFFFFAF0",
        "ForestGreen", "#FF228B22",
        "Fuchsia", "#FFFF00FF",
        "Gainsboro", "#FFDCDCDC",
        "GhostWhite", "#FFF8F8FF",
        "Gold", "#FFFFD700",
        "GoldenRod", "#FFDAA520",
        "Gray", "#FF808080",
        "Grey", "#FF808080",
        "Green", "#FF008000",
        "GreenYellow", "#FFADFF2F",
        "HoneyDew", "#FFF0FFF0",
        "HotPink", "#FFFF69B4",
        "IndianRed", "#FFCD5C5C",
        "Indigo", "#FF4B0082",
        "Ivory", "#FFFFFFF0",
        "Khaki", "#FFF0E68C",
        "Lavender", "#FFE6E6FA",
        "LavenderBlush", "#FFFFF0F5",
        "LawnGreen", "#FF7CFC00",
        "LemonChiffon", "#FFFFFACD",
        "LightBlue", "#FFADD8E6",
        "LightCoral", "#FFF08080",
        "LightCyan", "#FFE0FFFF",
        "LightGoldenRodYellow", "#FFFAFAD2",
        "LightGray", "#FFD3D3D3",
        "LightGrey", "#FFD3D3D3",
        "LightGreen", "#FF90EE90",
        "LightPink", "#FFFFB6C1",
        "LightSalmon", "#FFFFA07A",
        "LightSeaGreen", "#FF20B2AA",
        "LightSkyBlue", "#FF87CEFA",
        "LightSlateGray", "#FF778899",
        "LightSlateGrey", "#FF778899",
        "LightSteelBlue", "#FFB0C4DE",
        "LightYellow", "#FFFFFFE0",
        "Lime", "#FF00FF00",
        "LimeGreen", "#FF32CD32",
        "Linen", "#FFFAF0E6",
        "Magenta", "#FFFF00FF",
        "Maroon", "#FF800000",
        "MediumAquaMarine", "#FF66CDAA",
        "MediumBlue", "#FF0000CD",
        "MediumOrchid", "#FFBA55D3",
        "MediumPurple", "#FF9370D8",
        "MediumSeaGreen", "#FF3CB371",
        "MediumSlateBlue", "#FF7B68EE",
        "MediumSpringGreen", "#FF00FA9A",
        "MediumTurquoise", "#FF48D1CC",
        "MediumVioletRed", "#FFC71585",
        "MidnightBlue", "#FF191970",
        "MintCream", "#FFF5FFFA",
        "MistyRose", "#FFFFE4E1",
        "Moccasin", "#FFFFE4B5",
        "NavajoWhite", "#FFFFDEAD",
        "Navy", "#FF000080",
        "OldLace", "#FFFDF5E6",
        "Olive", "#FF808000",
        "OliveDrab", "#FF6B8E23",
        "Orange", "#FFFFA500",
        "OrangeRed", "#FFFF4500",
        "Orchid", "#FFDA70D6",
        "PaleGoldenRod", "#FFEEE8AA",
        "PaleGreen", "#FF98FB98",
        "PaleTurquoise", "#FFAFEEEE",
        "PaleVioletRed", "#FFD87093",
        "PapayaWhip", "#FFFFEFD5",
        "PeachPuff", "#FFFFDAB9",
        "Peru", "#FFCD853F",
        "Pink", "#FFFFC0CB",
        "Plum", "#FFDDA0DD",
        "PowderBlue", "#FFB0E0E6",
        "Purple", "#FF800080",
        "RebeccaPurple", "#FF663399",
        "Red", "#FFFF0000",
        "RosyBrown", "#FFBC8F8F",
        "RoyalBlue", "#FF4169E1",
        "SaddleBrown", "#FF8B4513",
        "Salmon", "#FFFA8072",
        "SandyBrown", "#FFF4A460",
        "SeaGreen", "#FF2E8B57",
        "SeaShell", "#FFFFF5EE",
        "Sienna", "#FFA0522D",
        "Silver", "#FFC0C0C0",
        "SkyBlue", "#FF87CEEB",
        "SlateBlue", "#FF6A5ACD",
        "SlateGray", "#FF708090",
        "SlateGrey", "#FF708090",
        "Snow", "#FFFFFAFA",
        "SpringGreen", "#FF00FF7F",
        "SteelBlue", "#FF4682B4",
        "Tan", "#FFD2B48C",
        "Teal", "#FF008080",
        "Thistle", "#FFD8BFD8",
        "Tomato", "#FFFF6347",
        "Turquoise", "#FF40E0D0",
        "Violet", "#FFEE82EE",
        "Wheat", "#FFF5DEB3",
        "White", "#FFFFFFFF",
        "WhiteSmoke", "#FFF5F5F5",
        "Yellow", "#FFFFFF00",
        "YellowGreen", "#FF9ACD32"
    };
        
    /**
     * Declared after PALETTE on purpose: static fields initialise in textual order, so PALETTE is
     * already filled when decodeColors runs.
     */
    private static HashMap<String, Integer> colors = decodeColors();
    
    private static HashMap<String, Integer> decodeColors() {
    	HashMap<String, Integer> colors = new HashMap<String, Integer>();
		// Steps by two so i always lands on a name; for example i = 6 reads "Aquamarine" and its
		// value at index 7.
		for (int i = 0; i < PALETTE.length; i += 2) {
			String name = PALETTE[i];
			int color = Color.parseColor(PALETTE[i + 1]);
			// Keys are upper-cased so that lookups ignore case; a name repeated in PALETTE would
			// simply overwrite the earlier value.
			colors.put(name.toUpperCase(), color);
		}
		return colors;
    }

    /**
     * Gets color with the given name. Falls back to black if the name is
     * unknown.
     */ 
    public static int getColor(String name) {
	// The name is upper-cased exactly as the keys were, so "navy", "Navy" and "NAVY" all match; a
	// null name throws NullPointerException here.
	if (!colors.containsKey(name.toUpperCase())) {
	    System.out.println("The color " + name + " does not exit. So, the default color " +
	    		"black" + " being used.");
	    // "black" upper-cases to the stored key "BLACK", so an unknown name yields opaque black
	    // instead of null.
	    return colors.get("black".toUpperCase());
	}
	return colors.get(name.toUpperCase());
    }
    
    /** 
     * Gets a random selected color.
     * 
     * @return
     * 		a randomly selected color
     */
    
    public static String getRandomColor() {
    	Random rand = new Random();
    	// Picks a random pair number in 0 to PALETTE.length / 2 - 1 and doubles it so the index is
    	// always even; a draw of 3 gives index 6, "Aquamarine".
    	int index = 2 * rand.nextInt(PALETTE.length / 2);
    	
    	// Returns the colour's name, not its int; a fresh Random is made on each call.
    	return PALETTE[index];
    }

}
