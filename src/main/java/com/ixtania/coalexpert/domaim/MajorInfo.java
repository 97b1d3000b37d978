/*
 * Wraps a MajorInfos list with status code and message, without a count.
 */
package com.ixtania.coalexpert.domaim;

import java.util.List;

public class MajorInfo{
    	public List<MajorInfos> items;
    	public String retMessage;
    	public String retCode;
	}
