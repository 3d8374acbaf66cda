/*
 * Static string helpers with no shared state: byte-to-hex and hex-digit-to-binary conversion,
 * null-safe comparison, trimming and rounding of decimal strings, text width measurement, and
 * removal of a bracketed segment or of whitespace. The hex helpers only recognise uppercase digits
 * and treat any other character as zero.
 */
package com.dalderen.liaopaopao.utils;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

public class StringUtils {

    /**
     * Produces two uppercase hex characters per byte. %X formats a negative byte as unsigned, so
     * {0x0A, -1} gives "0AFF".
     */
    public static String decodeHex(byte[] bytes){
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
              str.append(String.format("%02X", bytes[i]));
        }

        return str.toString();

    }

    /**
     * Expands each hex digit into four binary characters, so "A3" gives "10100011". Lowercase or
     * non-hex characters become "0000".
     */
    public static StringBuilder convertToHex(String hex)
    {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < hex.length(); ++i)
            str = toHex(str,hex.charAt(i));

        return str;
    }
    /**
     * Appends to the builder it was given and returns that same builder, so the reassignment in
     * convertToHex keeps a single buffer.
     */
    private static StringBuilder toHex(StringBuilder sb,char ch)
    {
        switch (ch)
        {
            case '0':
                sb.append("0000");
                break;
            case '1':
                sb.append("0001");
                break;
            case '2':
                sb.append("0010");
                break;
            case '3':
                sb.append("0011");
                break;
            case '4':
                sb.append("0100");
                break;
            case '5':
                sb.append("0101");
                break;
            case '6':
                sb.append("0110");
                break;
            case '7':
                sb.append("0111");
                break;
            case '8':
                sb.append("1000");
                break;
            case '9':
                sb.append("1001");
                break;
            case 'A':
                sb.append("1010" );
                break;
            case 'B':
                sb.append("1011" );
                break;
            case 'C':
                sb.append("1100" );
                break;
            case 'D':
                sb.append("1101" );
                break;
            case 'E':
                sb.append("1110" );
                break;
            case 'F':
                sb.append("1111" );
                break;
            default:
                sb.append("0000" );
                break;
        }
        return sb;
    }

    //比较字符串
    public static boolean equals(String target1, String target2) {
        if (target1 == null && target2 == null) {
            return true;
        }
        if (target1 == null || target2 == null) {
            return false;
        }
        return target1.equals(target2);
    }

    /**
     * common string
     */
    public static String getUnKnowStr(String str) {
        return TextUtils.isEmpty(str) ? "未知" : str;
    }

    /**
     * Drops trailing zeros after a decimal point and then any dangling dot: "12.500" gives "12.5"
     * and "3.000" gives "3". Null or empty input gives "0".
     */
    public static String rvZeroAndDot(String s){
        if (TextUtils.isEmpty(s)){
            return "0" ;
        } else {
            // Requiring an index above 0 keeps the zeros of integers such as "100". A string that
            // starts with a dot is also left unchanged.
            if (s.indexOf( ".") > 0){
                s = s.replaceAll( "0+?$", "" );
                s = s.replaceAll( "[.]$", "" );
            }
            return s;
        }
    }

    /**
     * For example, (2.5, 2) formats to "2.50" and is then trimmed to "2.5".
     */
    public static String rvZeroAndDotFormatDoubleNum(double doublePara, int num) {
        return rvZeroAndDot(formatByNumPoint(doublePara, num));
    }

    /**
     * new BigDecimal(double) keeps the exact binary value. So 1.25 with num 1 rounds HALF_UP to
     * "1.3", while 2.675 with num 2 gives "2.67" because its binary value lies just below 2.675.
     */
    public static String formatByNumPoint(double d, int num) {
        BigDecimal bigDecimal = new BigDecimal(d);
        BigDecimal result = bigDecimal.setScale(num, RoundingMode.HALF_UP);
        return result.toString();
    }

    /**
     * 计算文本按 TextView 字号绘制时的宽度
     */
    public static int getTextWidth(TextView textView, String text) {
        Paint paint = new Paint();
        // Only the text size is copied from the TextView, not its typeface, so the width is
        // measured in the default font.
        paint.setTextSize(textView.getTextSize());//textview的文本大小
        int textWidth = 0;//最终宽度
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text,widths);
            for (int j = 0; j < len; j++) {
                // Each character's width is rounded up before summing, so the total can exceed the
                // width of the whole string measured at once.
                textWidth += (int) Math.ceil(widths[j]);
            }
        }

        return textWidth;
    }

    //删除对应字符
    public static String ClearBracket(String content) {
        // the ")" that closes the first " (", not an earlier one
        if(content.contains(" (") && content.indexOf(")", content.indexOf(" (")) != -1){
            // The substring runs from the first " (" through the ")" that follows it. replace then
            // removes every occurrence of that text, so "Song (live) x (live)" becomes "Song x".
            return content.replace(content.substring(content.indexOf(" ("),content.indexOf(")", content.indexOf(" ("))+1),"");
        }else{
            return content;
        }
    }

    //删除对应字符
    public static String ClearBrackets(String content) {
        // the "]" that closes the first "[", not an earlier one
        if(content.contains("[") && content.indexOf("]", content.indexOf("[")) != -1){
            // Works like ClearBracket but without a leading space, so "[a]b[a]" loses both copies
            // of "[a]" and becomes "b".
            return content.replace(content.substring(content.indexOf("["),content.indexOf("]", content.indexOf("["))+1),"");
        }else{
            return content;
        }
    }
    
	/**
	 * 删除空格、制表符和换行符
	 */    
    public static String checkString(String info){
    	// Null and empty input both return "", never null.
    	if(TextUtils.isEmpty(info)){
    		return "";
    	}
    	int length = info.length();
    	int j=0;
		char[] result = info.toCharArray();
		char c;
		for(int i=0;i<length;i++){
			c = result[i];
			// Only space, tab and newline are dropped; carriage returns and other whitespace are
			// kept.
			if(' '!=c && '\t'!=c && '\n'!=c){
				// Compacts the array in place: j trails i by the number of removed characters. For
				// "a b\tc", j ends at 3 and the result is "abc".
				if(i!=j){
					result[j] = c;
				}
				j++;
			}
		}
		return new String(Arrays.copyOf(result, j));
    }

    /**
     * Maps an uppercase hex digit to 0 through 15. Lowercase or other characters return 0, which
     * cannot be told apart from '0'.
     */
    public static int convertToHexInt(char ch)
    {
        switch (ch)
        {
            case '0':
                return 0;
            case '1':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '4':
                return 4;
            case '5':
                return 5;
            case '6':
                return 6;
            case '7':
                return 7;
            case '8':
                return 8;
            case '9':
                return 9;
            case 'A':
                return 10;
            case 'B':
                return 11;
            case 'C':
                return 12;
            case 'D':
                return 13;
            case 'E':
                return 14;
            case 'F':
                return 15;
            default:
                return 0;
        }
    }
}
