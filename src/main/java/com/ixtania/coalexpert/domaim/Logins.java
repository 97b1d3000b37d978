/*
 * Single-item wrapper: one Login plus status code and message.
 */
package com.ixtania.coalexpert.domaim;

public class Logins{
    
    	public Login item;
    	public String retCode;
    	public String retMessage;
    	
	}
