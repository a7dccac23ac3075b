/*
 * Checks account names and passwords against fixed patterns, and a null input fails.
 */
package com.brivovex.sdk.union.util;

import java.util.regex.Pattern;

/**
 * 账号和密码的字符规则
 */
public class Validator {

    /**
     * 账号：6-20位字母、数字或下划线
     */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{6,20}$");

    /**
     * 密码：6-20位可见的半角字符，不含空格和中文
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

    public static boolean validateUserName(String userName) {
        // For example "user_01" passes, while "user" is too short and "user-01" has a disallowed
        // hyphen.
        return userName != null && USER_NAME.matcher(userName).matches();
    }

    public static boolean validatePassword(String password) {
        // The range 0x21 to 0x7E is printable ASCII without the space, so "a!b@c#" passes and "abc
        // 123" fails.
        return password != null && PASSWORD.matcher(password).matches();
    }
}
