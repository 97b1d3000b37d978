/*
 * Fetches ArticleList records through BaseProtocol and parses the JSON array with fastjson,
 * returning null when parsing throws. loadLocal and saveLocal share one cache file layout: the
 * first line holds an expiry time in milliseconds and the rest holds the raw JSON. saveLocal
 * writes that file, and loadLocal returns the text only while the expiry has not passed, so both
 * must keep the same name and layout.
 */
package com.ixtania.coalexpert.protocol;

import com.alibaba.fastjson.JSON;
import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.ArticleList;
import com.ixtania.coalexpert.tools.FileUtils;
import com.ixtania.coalexpert.tools.UiUtils;
import com.lidroid.xutils.util.IOUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.List;

public class ArticleListProtocol extends BaseProtocol<List<ArticleList>> {
    private String date;

    public ArticleListProtocol() {
        super();
        setUrl(UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.article_list_url));
    }


    public void setDate(String date) {
        this.date = date;
    }

    @Override
    protected List<ArticleList> parserJson(String str) {
        List<ArticleList> info = null;
        try {
            info = JSON.parseArray(str, ArticleList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns null for a missing, empty or malformed file, because the exception from opening the
     * file or parsing its first line is caught and printed.
     */
    protected String loadLocal() {

        File cacheDir1 = FileUtils.getCacheDir();// 获取缓存目录
        // One file per getData key, so each category and page keeps its own copy.
        File cacheFile = new File(cacheDir1, key.hashCode() + ".json");
        BufferedReader bfw = null;
        try {
            FileReader fr = new FileReader(cacheFile);
            bfw = new BufferedReader(fr);
            // 先判断是否过期，未过期则继续读取数据
            long currentTime = Long.parseLong(bfw.readLine());
            // Example: a copy saved at 1,000,000 ms expires at 1,100,000. Reading it at 1,050,000
            // returns the JSON, and reading it at 1,100,001 returns null.
            if (System.currentTimeMillis() <= currentTime) {
                StringWriter sw = new StringWriter();
                String ln;
                // Lines are joined with no separator, so any line break inside the stored JSON is
                // lost.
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
            File cacheFile = new File(cacheDir1, key.hashCode() + ".json");
            FileWriter fw = new FileWriter(cacheFile);
            bwArticleList = new BufferedWriter(fw);

            long currentTimeMillis = System.currentTimeMillis();
            // Adding 100000 ms gives each cached copy a life of 100 seconds.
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
