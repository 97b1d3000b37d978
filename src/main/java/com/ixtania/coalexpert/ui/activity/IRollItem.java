package com.ixtania.coalexpert.ui.activity;

/**
 * One page of AutoRollLayout: the picture, its title and the article it opens.
 */
public interface IRollItem {
    String getImageUrl();

    String getImageTitle();

    String getArticleid();

    String getClassfiyId();

    String getArticleuserId();
}
