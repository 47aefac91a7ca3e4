/*
 * Stand-in for the UMeng share SDK (not served): the platforms a share goes to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
