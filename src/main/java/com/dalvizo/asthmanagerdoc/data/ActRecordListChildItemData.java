package com.dalvizo.asthmanagerdoc.data;

/**
 * Holds the questionnaire kind twice: actType as text and intActType as a numeric code.
 */
public class ActRecordListChildItemData {
	public String score;//16,
    public String dateStr;//"今天",
    public String type;//1,
    public String actType;//"CAT",//ACT or caT
    public String stepValue;
    public String intActType;//"0" 0 act 1 CAT
}
