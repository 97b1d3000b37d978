/*
 * id is a boxed Integer, so unboxing it while null throws NullPointerException.
 */
package com.ixtania.coalexpert.domaim;

public class MajorInfos {
    	public Integer id;
    	public String groupid;
    	public String name;
    	public String itemorder;
    	public String isNewRecord;
    	public String isChecked;
    	
}
