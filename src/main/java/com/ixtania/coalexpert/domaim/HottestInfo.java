/*
 * List wrapper of HottestInfos items with status code, message and count.
 */
package com.ixtania.coalexpert.domaim;

import java.util.List;

public class HottestInfo {
    	public String retCode;
    public List<HottestInfos> items;
    	public String totalCount;
    	public String retMessage;
}
