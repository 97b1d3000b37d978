/*
 * Public-field response holding a code, a message and a single text item.
 */
package com.ixtania.coalexpert.domaim;

public class ProblemDescribeErrorInfo{

    public String retCode;

    public String retMessage;

    public String item;

}
