package com.teldalix.javabean;

/**刷新个人领证（货车）
 */

public class MyLdentifcationEventBus {
}
