package com.teldalix.javabean;

/**  描述：---------立即更新交易成功------------
 * <p>
 * <p>
 *立即财务
 *
 */
public class Send_now_caiwu {
}
