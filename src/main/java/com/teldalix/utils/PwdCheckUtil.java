package com.teldalix.utils;

/*
    密码规则校验
    密码必须是字母和数字的组合（区分大小写），长度由调用方另外检查（6-16位）
 */
public class PwdCheckUtil
{
    /**
     * Whether str consists only of ASCII letters and digits and has at least one of each. For
     * example "abc123" passes, while "abcdef", "123456" and "abc12!" fail. Null and "" fail.
     */
    public static boolean isLetterDigit(String str)
    {
        if (str == null)
        {
            return false;
        }
        boolean hasDigit = false;
        boolean hasLetter = false;
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9')
            {
                hasDigit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
            {
                hasLetter = true;
            } else
            {
                return false;
            }
        }
        return hasDigit && hasLetter;
    }
}
