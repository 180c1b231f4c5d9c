package com.velbefen.product.newk.im.team.model;

/**
 * 请求码
 */
public interface TeamRequestCode {

    /**
     * 请求码
     */
    public final static int REQUEST_CODE = 0x04;

    /**
     * 请求码：群成员列表页选人
     */
    public final static int REQUEST_TEAM_MEMBER = 0x08;

    /**
     * 请求码：@成员列表页
     */
    public final static int REQUEST_TEAM_AIT_MEMBER = 0x10;

    /**
     * 群视频呼叫选人
     */
    public final static int REQUEST_TEAM_VIDEO = 0x20;
}
