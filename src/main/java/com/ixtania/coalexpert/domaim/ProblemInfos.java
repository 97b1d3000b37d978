/*
 * Public-field record for one entry: id, name, group, image and order, all as text.
 */
package com.ixtania.coalexpert.domaim;

public class ProblemInfos {
	
	public String id;

	public String isNewRecord;

	public String name;
	
	public String groupid;
	
	public String image;

	public String itemorder;
}
