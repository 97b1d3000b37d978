/*
 * Defines one shared String key used as the first-run flag name.
 */
package com.ixtania.coalexpert.constant;

public class ConfigConstant {
	/**
	 * 第一次运行app的标识
	 */
    public static final String FIRST_RUN = "first_run";

}
