/*
 * Public-field response holding a code, a message and a list of ProblemInfos.
 */
package com.ixtania.coalexpert.domaim;

import java.util.List;

public class ProblemInfo {
  
	public String retCode;

    public String retMessage;

    public List<ProblemInfos> items;
}
