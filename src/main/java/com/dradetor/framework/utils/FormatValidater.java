/*
 * Static format checks for user input such as phone numbers, plate numbers, ID numbers,
 * verification codes and names, each returning false for null or empty input. The phone, QQ and
 * plate checks first pass the input through trimNumber to drop hyphens and spaces. They then
 * compile the matching pattern constant and require the whole string to match. The name, code and
 * ID checks match the raw value instead. The methods share no mutable state.
 */
package com.dradetor.framework.utils;

import android.text.TextUtils;

import com.dradetor.framework.data.CarInfoData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatValidater {
    /**
     * After an optional country-code prefix, a three-digit segment starting with 1 must be
     * followed by exactly eight digits; for example "13812345678" matches as "138" plus
     * "12345678".
     */
    private static final String PATTERN_MOBILE = "^((\\+86)|(86)|(\\+86 )|(086)|(\\+086))?((13[0-9])|(14[0-9])|(16[0-9])|(17[0-9])|(19[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$";
    /**
     * There are no ^ or $ anchors, but the caller uses Matcher.matches, which needs the whole
     * string to fit one alternative; "010-12345678" is trimmed to "01012345678", which fits the
     * three-digit area code plus eight digits form.
     */
    private static final String PATTERN_FIXED_LINE_TELEPHONE = "(0\\d{2})-\\d{8}|(0\\d{3})-\\d{7,8}|(0\\d{2})\\d{8}|(0\\d{3})\\d{7,8}|(\\(0\\d{3}\\))\\d{7,8}|(\\(0\\d{2}\\))\\d{8}|(0\\d{3})\\d{7,8}";
    private static final String PATTERN_QQ = "^\\d{5,12}$";
    /**
     * Plate form: one character from the listed set, one from the letter class, then five from the
     * digit and letter class; the lookahead rejects a tail made only of letters, so a tail of
     * "AB123" passes and "ABCDE" fails.
     */
    private static final String PATTERN_CAR_NUM = "^[京津沪渝蒙新藏宁桂黑吉辽晋冀青鲁豫苏浙皖闽赣湘鄂粤琼甘陕云贵川]{1}[A-H_J-N_P-Z]{1}(?![A-H_J-N_P-Z]+$)[0-9A-H_J-N_P-Z]{5}$";
    private static final String PATTERN_SMS_CODE = "^[A-Za-z0-9]{4,10}$";
    private static final String PATTERN_NAME = "^[\\u4e00-\\u9fa5]{2,15}$";
    /**
     * A company name must match this and must not match PATTERN_COMPANY_NAME_INVALID, which covers
     * strings of only digits and whitespace of the same 3 to 20 length.
     */
    private static final String PATTERN_COMPANY_NAME = "^[\\u4e00-\\u9fa5|a-zA-Z|\\d|\\s ]{3,20}$";
    private static final String PATTERN_COMPANY_NAME_INVALID = "^[\\d|\\s ]{3,20}$";
    private static final String PATTERN_PERSON_NAME = "^[\\u4e00-\\u9fa5]{1,5}$";
    private static final String PATTERN_PERSON_NAME_LONG = "^[\\u4e00-\\u9fa5]{1,10}$";
    /**
     * 18 characters: 17 digits plus a final digit or X in either case.
     */
    private static final String IDCARD_NUM = "^(\\d{18}$|^\\d{17}(\\d|X|x))$";
    /**
     * Accepts 15 characters (14 digits plus a digit or X) or 18 characters (17 digits plus a digit
     * or X).
     */
    private static final String IDCARD_NUM_15 = "^(\\d{14}|\\d{17})(\\d|[xX])$";

    /**
     * 去掉number中的-和空格
     */
    public static String trimNumber(String number) {
        // Null or empty input is returned unchanged, so null in gives null out; replaceAll takes a
        // regex, but "-" and " " have no special meaning there.
        if (!TextUtils.isEmpty(number)) {
            if (number.contains("-")) {
                number = number.replaceAll("-", "");
            }
            if (number.contains(" ")) {
                number = number.replaceAll(" ", "");
            }
        }
        return number;
    }

    /**
     * 检测是不是手机号码
     */
    public static boolean isMobileNum(String number) {

        boolean isMobileNum = false;
        if (!TextUtils.isEmpty(number)) {
            // Trimming lets "138 1234 5678" or "138-1234-5678" match as "13812345678".
            number = trimNumber(number);
            Pattern p = Pattern.compile(PATTERN_MOBILE);
            Matcher m = p.matcher(number);
            isMobileNum = m.matches();
        }
        return isMobileNum;
    }

    /**
     * 检测是不是公司工号
     */
    public static boolean isCompanyId(String number) {
        boolean isCompanId = false;
        if (!TextUtils.isEmpty(number)) {
            // Any non-empty string is accepted; no pattern is applied.
            isCompanId = true;
        }
        return isCompanId;
    }

    /**
     * 检测是不是固定电话号码
     */
    public static boolean isTelephoneNum(String number) {
        boolean isPhoneNum = false;
        if (!TextUtils.isEmpty(number)) {
            number = trimNumber(number);
            Pattern p = Pattern.compile(PATTERN_FIXED_LINE_TELEPHONE);
            Matcher m = p.matcher(number);
            isPhoneNum = m.matches();
        }
        return isPhoneNum;
    }

    /**
     * 检测是不是qq号码
     */
    public static boolean isQqNum(String number) {
        boolean isQqNum = false;
        if (!TextUtils.isEmpty(number)) {
            number = trimNumber(number);
            Pattern p = Pattern.compile(PATTERN_QQ);
            Matcher m = p.matcher(number);
            isQqNum = m.matches();
        }
        return isQqNum;
    }

    /**
     * 检测是不是车牌号码
     */
    public static boolean isCarNum(String number) {
        boolean isCarNum = false;
        if (!TextUtils.isEmpty(number)) {
            number = trimNumber(number);
            Pattern p = Pattern.compile(PATTERN_CAR_NUM);
            Matcher m = p.matcher(number);
            isCarNum = m.matches();
        }
        return isCarNum;
    }

    /**
     * Compares with equals against each entry of CarInfoData.CAR_NUM_AREA in order and returns
     * true at the first hit, false after a full scan.
     */
    private static boolean isValidCarNumArea(String carNumArea) {
        String[] carNumAreas = CarInfoData.CAR_NUM_AREA;
        for (int i = 0; i < carNumAreas.length; i++) {
            if (carNumAreas[i].equals(carNumArea)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是不是全部大写字母和数字
     */
    private static boolean isUpperCaseOrNumber(String number) {
        boolean isUpperCaseOrNumber = false;
        if (!TextUtils.isEmpty(number)) {
            // "*" would accept an empty string, but empty input is rejected above, so at least one
            // character is required.
            Pattern p = Pattern.compile("[A-Z0-9]*");
            Matcher m = p.matcher(number);
            isUpperCaseOrNumber = m.matches();
        }
        return isUpperCaseOrNumber;
    }

    /**
     * 检测是否符合人名规范 区别于公司名称，人名中不能包含数字
     * 名字不要太长
     */
    public static boolean isName(String value) {
        boolean isName = false;
        if (!TextUtils.isEmpty(value)) {
            Pattern p = Pattern.compile(PATTERN_NAME);
            Matcher m = p.matcher(value);
            isName = m.matches();
        }
        return isName;
    }


    /**
     * 检测是不是公司名
     * 校验规则： 1 中英文，空格，数字组成，2 不为纯数字 3 长度限制为3-20
     */
    public static boolean isCompanyName(String value) {
        boolean isCompanyName = false;
        if (!TextUtils.isEmpty(value)) {
            Pattern p = Pattern.compile(PATTERN_COMPANY_NAME);
            Matcher m = p.matcher(value);
            Pattern p1 = Pattern.compile(PATTERN_COMPANY_NAME_INVALID);
            Matcher m1 = p1.matcher(value);
            isCompanyName = m.matches();
            // Example: "123" fits the allowed class and also the digits-only invalid class, so it
            // is rejected; "Abc 12" fits only the first and is accepted.
            if (isCompanyName) isCompanyName = !m1.matches();
        }
        return isCompanyName;
    }

    /**
     * 检测是不是18位身份证
     */
    public static boolean isIdCardNum(String value) {
        boolean isIdCardNum = false;
        if (!TextUtils.isEmpty(value)) {
            Pattern p = Pattern.compile(IDCARD_NUM);
            Matcher m = p.matcher(value);
            // No trimming is done here, so a number written with spaces or hyphens fails.
            isIdCardNum = m.matches();
        }
        return isIdCardNum;
    }

    /**
     * 检测是不是15位或18位身份证
     */
    public static boolean isIdCardNumsWith15(String value) {
        boolean isIdCardNum = false;
        if (!TextUtils.isEmpty(value)) {
            Pattern p = Pattern.compile(IDCARD_NUM_15);
            Matcher m = p.matcher(value);
            // A string of 15 digits matches through the 14-digit branch plus one final digit; 16
            // or 17 characters fit neither branch.
            isIdCardNum = m.matches();
        }
        return isIdCardNum;
    }

    /**
     * 检测是否是验证码 规则:数字和字母, 不区分大小写 , 最小4位 最大10位
     */
    public static boolean isSmsCode(String value) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(value)) {
            Pattern p = Pattern.compile(PATTERN_SMS_CODE);
            Matcher m = p.matcher(value);
            // Case is not folded; both cases are in the class, so "aB12" matches while "ab1" is
            // too short.
            isValid = m.matches();
        }
        return isValid;
    }

    /**
     * 检测是否是人名 规则:最多五位汉字，不能包含空格
     */
    public static boolean isPersonName(String value) {
        boolean isValid;
        if (!TextUtils.isEmpty(value)) {
            // 验证规则
            // 字数1-5之间,汉字,不能带特殊符号
            Pattern p = Pattern.compile(PATTERN_PERSON_NAME);
            Matcher m = p.matcher(value);
            // One to five ideographs, so a single character passes here but fails isName, which
            // needs at least two.
            isValid = m.matches();
        } else {
            isValid = false;
        }

        return isValid;
    }

    /**
     * 检测是否是人名 规则:最多10位汉字，不能包含空格
     */
    public static boolean isPersonLongName(String value) {
        boolean isValid;
        if (!TextUtils.isEmpty(value)) {
            // 验证规则
            // 字数1-10之间,汉字,不能带特殊符号
            Pattern p = Pattern.compile(PATTERN_PERSON_NAME_LONG);
            Matcher m = p.matcher(value);
            // Same as isPersonName with the upper bound raised to ten ideographs.
            isValid = m.matches();
        } else {
            isValid = false;
        }

        return isValid;
    }
}
