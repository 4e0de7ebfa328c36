package com.draviren.centralizedsocial.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that prints nothing unless Constants.IS_DEBUG_MODE is set,
 * and replaces a null tag or message with a placeholder.
 */
public class Logger {

    public static void v(String tag, String msg) {
        if (Constants.IS_DEBUG_MODE) {
            Log.v(tag == null ? "((empty))" : tag, msg == null ? "((empty))" : msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Constants.IS_DEBUG_MODE) {
            Log.d(tag == null ? "((empty))" : tag, msg == null ? "((empty))" : msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Constants.IS_DEBUG_MODE) {
            Log.i(tag == null ? "((empty))" : tag, msg == null ? "((empty))" : msg);
        }
    }

    public static void w(String tag, String msg) {
        if (Constants.IS_DEBUG_MODE) {
            Log.w(tag == null ? "((empty))" : tag, msg == null ? "((empty))" : msg);
        }
    }
    
    public static void e(String tag, String msg) {
        if (Constants.IS_DEBUG_MODE) {
        	Log.e(tag == null ? "((empty))" : tag, msg == null ? "((empty))" : msg);
        }
    }

    /**
     * Dumps bytes as hex lines of 16, with a blank line after every 16 lines. Throws on a null
     * array; an empty array prints only the two dividers.
     */
    public static void writeBytesAsHexadecimal(String tag, byte[] bytesToWrite) {
        if (!Constants.IS_DEBUG_MODE) {
            return;
        }

        // ----=====# VARIABLES #=====----

        int bytesPerLine = 16; // The number of bytes to print on each line
        int bytesPerColumn = bytesPerLine / 2; // The number of bytes per column

        int bytesPerBlock = 16;
        int linesPerBlock = bytesPerBlock; // The number of lines per block

        int widthOfDataOnDisplayInChars = 50; // The width of the divider line in chars
        // The divider comes out as 49 characters, not 50.
        widthOfDataOnDisplayInChars -= 1;
        int numberOfBytes = bytesToWrite.length; // The number of bytes in the data
        // With 20 bytes this gives 2 lines: 16 bytes, then 4.
        int numberOfLines = (int) Math.ceil((double) numberOfBytes / bytesPerLine); // The (rounded up) number of lines to print all the data

        String divider = "";
        String byteAsString = ""; // Used to convert a byte to a hexadecimal string

        // Reusable counter
        int x = 0;
        int y = 0;

        for (x = 0; x < widthOfDataOnDisplayInChars; x++) {
            divider += "=";
        }

        // ----=====# OUTPUT #=====----

        // Print the divider
        d(tag, divider);

        for (y = 0; y < numberOfLines; y++) { // Loop over the lines
            if (y > 0 && y % linesPerBlock == 0) { // If this is a new block...
                d(tag, ""); // Print an empty line between blocks
            }

            int numberOfBytesToWriteForThisLine = 0;
            if (y < numberOfLines - 1) { // If we still have more lines still to write
                numberOfBytesToWriteForThisLine = bytesPerLine;
            } else { // Last line: print what remains, or a full line if the data is an exact multiple of the line length
                // With 32 bytes the remainder is 0, so the last line is printed in full as 16
                // bytes.
                numberOfBytesToWriteForThisLine = numberOfBytes % bytesPerLine;
                if (numberOfBytesToWriteForThisLine == 0) {
                    numberOfBytesToWriteForThisLine = bytesPerLine;
                }
            }

            // Loop through the bytes of this line and print them
            for (x = 0; x < numberOfBytesToWriteForThisLine; x++) {
                if (x > 0 && x % bytesPerColumn == 0) { // Gap between columns
                    // Each byte and each column gap goes to its own log entry under a fixed tag,
                    // so one line of data spreads over many log entries.
                    Log.v("###############Logger", "  ");
                }
                // Masking with 0xFF turns a negative byte into 0..255; for example -1 becomes ff.
                byteAsString = Integer.toHexString(bytesToWrite[y * bytesPerLine + x] & 0xFF); // Convert the byte to a hexadecimal string
                if (byteAsString.length() < 2) { // Check if we have to add a zero to the left
                    byteAsString = "0"+byteAsString;
                }
                byteAsString += " "; // Add a space
                Log.v("####################Logger", byteAsString);
            }
            d(tag, ""); // At the end of the line write a new empty line
        }
        // Write the divider at the end
        d(tag, divider);
    }	

	/**
	 * Splits the message into 3500-character chunks and logs them in order, one call per chunk, so
	 * long text is not cut off by the per-entry log size limit. A null message throws only when
	 * debug mode is on.
	 */
	public static void logLongString(String tag, String msg) {
		if (Constants.IS_DEBUG_MODE) {
			if (msg.length() > 3500) {
				v(tag, msg.substring(0, 3500));
				logLongString(tag, msg.substring(3500));
			} else {
				v(tag, msg);
			}
		}
	}
}
