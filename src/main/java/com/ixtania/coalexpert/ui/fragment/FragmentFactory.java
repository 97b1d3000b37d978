/*
 * Returns the tab page for a position as an ArticleListFragment. A fragment found in fragmentMap
 * for that position is returned as it is; otherwise a new one is built that carries the category
 * id.
 */
package com.ixtania.coalexpert.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
    private static final Map<Integer,Fragment> fragmentMap = new HashMap<>();

    public static Fragment createFragment(int position,String classifyId){
        Fragment fragment = fragmentMap.get(position);
        if (fragment==null){
            Bundle bundle = new Bundle();
            // The argument key is written "classfiyId", and the article list must read it under
            // that exact spelling.
            bundle.putString("classfiyId", classifyId);
            ArticleListFragment articleListFragment = new ArticleListFragment();
            articleListFragment.setArguments(bundle);
            fragment = articleListFragment;

        }
        return fragment;

    }



}
