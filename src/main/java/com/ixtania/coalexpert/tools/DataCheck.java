/*
 * Turns loaded data into a LoadingView status, so a screen can pick between its empty and success
 * states.
 */
package com.ixtania.coalexpert.tools;

import com.ixtania.coalexpert.domaim.ArticleItem;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.ui.view.LoadingView;

import java.util.List;

/**
 * 数据数组的判断
 */
public class DataCheck {
    /**
     * A null list and a list with no elements both give empty, and a list with at least one
     * element gives success.
     */
    public static LoadingView.ServiceStatus checkList(List t) {
        return t == null ? LoadingView.ServiceStatus.empty : t.size() == 0 ? LoadingView.ServiceStatus.empty : LoadingView.ServiceStatus.success;
    }
    public static LoadingView.ServiceStatus checkLogin(Login t){
        return  t == null ? LoadingView.ServiceStatus.success : LoadingView.ServiceStatus.success;
    }
    public static LoadingView.ServiceStatus checkArticleItem(ArticleItem t){
        // A null article gives empty, and any other article gives success.
        return  t == null ? LoadingView.ServiceStatus.empty : LoadingView.ServiceStatus.success;
    }
}
