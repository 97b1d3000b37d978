/*
 * Points a BaseProtocol at a single-article endpoint and uses fastjson to turn the JSON reply into
 * one ArticleItem.
 */
package com.ixtania.coalexpert.protocol;

import com.alibaba.fastjson.JSON;
import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.ArticleItem;
import com.ixtania.coalexpert.tools.UiUtils;

public class ArticleItemProtocol extends BaseProtocol<ArticleItem> {

    /**
     * The URL is the host string resource joined directly to the path resource, so any slash
     * between them must be in one of the two. If parsing throws, parserJson prints the error and
     * returns null.
     */
    public ArticleItemProtocol() {
        super();
        setUrl(UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.article_item_url));
    }

    @Override
    protected ArticleItem parserJson(String str) {
        ArticleItem info = null;
        try {
            info = JSON.parseObject(str, ArticleItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
