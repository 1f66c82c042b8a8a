package com.s.core.okio;

/**
 * Essential APIs for character set encodings.
 * 字符集编码的基本API
 * */
public final class Utf8 {
    private Utf8() {
    }

    /**
     * Returns the number of bytes used to encode {@code string} as utf-8.
     * 返回用于将{@code string}编码为utf-8的字节数。
     */
    public static long size(String string) {
        return size(string, 0, string.length());
    }

    /**
     * Returns the number of bytes used to encode {@code string} as utf-8.
     * 返回用于将{@code string}编码为utf-8的字节数。
     */
    public static long size(String string, int beginIndex, int endIndex) {
        if (string == null) throw new IllegalArgumentException("string == null");
        if (beginIndex < 0) throw new IllegalArgumentException("beginIndex < 0: " + beginIndex);
        if (endIndex < beginIndex) {
            throw new IllegalArgumentException("endIndex < beginIndex: " + endIndex + " < " + beginIndex);
        }
        if (endIndex > string.length()) {
            throw new IllegalArgumentException(
                    "endIndex > string.length: " + endIndex + " > " + string.length());
        }

        long result = 0;
        // Each char is sized by range. For example, "aé€" is 1 + 2 + 3 = 6 bytes, and a valid
        // surrogate pair adds 4 for one code point.
        for (int i = beginIndex; i < endIndex; ) {
            int c = string.charAt(i);

            if (c < 0x80) {
                result++;
                i++;
            } else if (c < 0x800) {
                result += 2;
                i++;
            } else if (c < 0xd800 || c > 0xdfff) {
                result += 3;
                i++;
            } else {
                // Past endIndex there is no next char, and 0 fails the low-surrogate test, so a
                // trailing high surrogate is treated as unpaired.
                int low = i + 1 < endIndex ? string.charAt(i + 1) : 0;
                // A lone low surrogate, or a high one not followed by a low, counts as one byte,
                // not three.
                if (c > 0xdbff || low < 0xdc00 || low > 0xdfff) {
                    result++;
                    i++;
                } else {
                    // A valid surrogate pair. Supplementary code point.
                    result += 4;
                    i += 2;
                }
            }
        }
        return result;
    }
}
