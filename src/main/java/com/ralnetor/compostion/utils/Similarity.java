/*
 * Scores two texts by the longest common run of letters and digits, using a dynamic programming
 * table of size len(a)+1 by len(b)+1.
 */
package com.ralnetor.compostion.utils;

/**
 * 两段文字的相似度：去掉标点和空白后，最长公共子串的长度除以较长一段的长度（0 到 1，0 为毫无相同）
 */
public class Similarity {

    public static double SimilarDegree(String strA, String strB) {
        String a = removeSign(strA);
        String b = removeSign(strB);
        int max = Math.max(a.length(), b.length());
        // When both texts are empty after stripping, including two nulls, the score is 0, not 1.
        if (max == 0) {
            return 0;
        }
        // common[i][j]: length of the common run ending at a[i-1] and b[j-1]
        int[][] common = new int[a.length() + 1][b.length() + 1];
        int longest = 0;
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                if (a.charAt(i - 1) == b.charAt(j - 1)) {
                    // Cells for unequal characters stay 0 from array initialisation, which is what
                    // ends a run.
                    common[i][j] = common[i - 1][j - 1] + 1;
                    longest = Math.max(longest, common[i][j]);
                }
            }
        }
        // Example: "abcd" and "xbcd!" become "abcd" and "xbcd"; the longest run "bcd" is 3 and the
        // longer length is 4, giving 0.75.
        return longest * 1.0 / max;
    }

    private static String removeSign(String str) {
        StringBuilder sb = new StringBuilder();
        // A null input counts as empty; Character.isLetterOrDigit keeps CJK characters and drops
        // punctuation and whitespace.
        for (char c : (str == null ? "" : str).toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
