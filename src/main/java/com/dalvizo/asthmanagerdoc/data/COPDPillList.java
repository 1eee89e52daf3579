/*
 * Holds one pill-count rule, which arrives as text rather than a number.
 */
package com.dalvizo.asthmanagerdoc.data;

public class COPDPillList {

	public String pillsCount;//"1",//药的规则，共有两种，为1和2, 1表示每天1次，2表示每天2次
}
