/*
 * Unmasks a string from its end backward, alternately XORing each character with 0x55 and 0x7b, so
 * the last character always uses 0x55.
 */
package com.example.io;

public class StringDecoder {
    public static String decode(String _data){
        String data= _data;

        char[] chars = new char[data.length()];
        for(int i=data.length() - 1;i >= 0;){
            chars[i] = (char) (data.charAt(i--) ^ 0x55);
            if(i >= 0)
                chars[i] = (char)(data.charAt(i--) ^ 0x7b);
        }

        return new String(chars);
    }

}
