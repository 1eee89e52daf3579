/*
 * Extends CommonData with five public string fields, so even the audio length is kept as text
 * rather than a number.
 */
package com.dalvizo.asthmanagerdoc.data;

public class VideoDetailsListData extends CommonData {
    //创建时间

    public String createTime;
    //发送者

    public String senderName;
    //内容

    public String replyContent;
    //音频录制时长

    public String audioLength;

    public String doctorTitle;
}
