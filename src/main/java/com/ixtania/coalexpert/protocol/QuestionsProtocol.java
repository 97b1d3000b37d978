/*
 * Uses fastjson to parse a JSON object into ErrorInfo, returning null when parsing throws. It
 * keeps a cache file whose first line is an expiry time in milliseconds and whose remaining lines
 * are the JSON text. Unlike ArticleListProtocol, the file name is fixed, so every instance reads
 * and writes the same cached copy.
 */
package com.ixtania.coalexpert.protocol;

import com.alibaba.fastjson.JSON;
import com.ixtania.coalexpert.domaim.ErrorInfo;
import com.ixtania.coalexpert.tools.FileUtils;
import com.lidroid.xutils.util.IOUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;

public class QuestionsProtocol extends BaseProtocol<ErrorInfo> {

    private String date;

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    protected ErrorInfo parserJson(String str) {
        ErrorInfo info = null;
        try {
            info = JSON.parseObject(str, ErrorInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    protected String loadLocal() {

        File cacheDir1 = FileUtils.getCacheDir();// 获取缓存目录
        // Because the name is fixed, any save overwrites the previous copy, and a load returns
        // that copy whichever request wrote it.
        File cacheFile = new File(cacheDir1, "data.json");
        BufferedReader bfw = null;
        try {
            FileReader fr = new FileReader(cacheFile);
            bfw = new BufferedReader(fr);
            // 先判断是否过期，未过期则继续读取数据
            long currentTime = Long.parseLong(bfw.readLine());
            // Data comes back only while the current time is at or before the stored expiry. A
            // missing or unparsable first line lands in the catch and gives null.
            if (System.currentTimeMillis() <= currentTime) {
                StringWriter sw = new StringWriter();
                String ln;
                while ((ln = bfw.readLine()) != null) {
                    sw.write(ln);
                }
                return sw.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(bfw);
        }
        return null;
    }

    protected void saveLocal(String str) {
        BufferedWriter bwArticleList = null;
        try {

            File cacheDir1 = FileUtils.getCacheDir();// 获取缓存目录
            File cacheFile = new File(cacheDir1, "data.json");
            FileWriter fw = new FileWriter(cacheFile);
            bwArticleList = new BufferedWriter(fw);

            long currentTimeMillis = System.currentTimeMillis();
            // The expiry is 100 seconds after writing; for example, a copy saved at 5,000 ms
            // expires at 105,000.
            currentTimeMillis += 100000;
            // 过期时间
            bwArticleList.write(currentTimeMillis + "");
            bwArticleList.newLine(); // 换行
            // 第二行写数据
            bwArticleList.write(str);
            bwArticleList.flush();
            bwArticleList.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(bwArticleList);
        }

    }
}
