/*
 * Reads an input stream to its end and returns its bytes as one string.
 */
package com.ixtania.coalexpert.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StringUtils {
    //流转换为字符串
    public static String getTextFromStream(InputStream inputStream){
        String text="";
        byte[] buffer=new byte[1024];
        int len=0;
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        try {
            // Reads chunks of up to 1024 bytes until read returns -1; the stream is not closed
            // here.
            while ((len=inputStream.read(buffer))!=-1){
                bos.write(buffer,0,len);
            }
            // Decodes with the platform's default charset; on any read error the result is "",
            // even if some bytes were read.
            text=new String(bos.toByteArray());
        }catch (Exception e){
            e.printStackTrace();
        }
        return text;
    }

}
