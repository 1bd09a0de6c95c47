/*
 * Decodes little-endian 32-bit values from a byte stream, either as an int or as the float with
 * those bits.
 */
package com.zz.thumbracing.tools;

import java.io.IOException;
import java.io.InputStream;

public class LittleEndian {
	
	public static int readInt(InputStream in) throws IOException{
		int real = 0; 
		int byte0 = 0;
		int byte1 = 0;
		int byte2 = 0;
		int byte3 = 0;
		try{
			byte0 = in.read();
			byte1 = in.read();
			byte2 = in.read();
			byte3 = in.read();
			// least significant byte comes first in the stream
			real = byte3&0xff;
			real = real << 8;
			real = real | (byte2&0xff);
			real = real << 8;
			real = real | (byte1&0xff);
			real = real << 8;
			real = real | (byte0&0xff);
		}catch(IOException e){
			e.printStackTrace();
			throw e;
		}
		return real;
	}
	public static float readFloat(InputStream in) throws IOException{
		return Float.intBitsToFloat(readInt(in));
	}
}
