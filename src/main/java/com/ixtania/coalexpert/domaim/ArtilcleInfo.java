package com.ixtania.coalexpert.domaim;

/**
 * Single-item response: item holds one record, unlike the list responses.
 */
public class ArtilcleInfo{
    	public ArtilcleInfos item;
    	public String retCode;
    	public String retMessage;
	}
