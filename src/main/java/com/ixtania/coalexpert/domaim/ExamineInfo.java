/*
 * Pairs job, major and title ids with their names, all as text, plus a userid and interest.
 */
package com.ixtania.coalexpert.domaim;

public class ExamineInfo {
    	public String id;
    	public String jobName;
    	public String jobid;
    	public String majorid;
    	public String isNewRecord;
    	public String majorName;
    	public String userid;
    	public String titleName;
    	public String titleid;
    	public String interest;
    	
}
