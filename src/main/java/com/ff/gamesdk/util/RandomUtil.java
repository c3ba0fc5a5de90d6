/*
 * Produces random values: a 24-character key drawn with SecureRandom from a fixed alphabet, and a
 * plain pseudo-random integer.
 */
package com.ff.gamesdk.util;

import java.security.SecureRandom;
import java.util.Random;

/** 随机码 */
public class RandomUtil {

    /**
     * 72 characters: upper and lower case letters, digits and ten symbols; each of the 24
     * positions picks one independently, so repeats are possible.
     */
    public static final String RANDOM_RULES = "QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm1234567890!@#$%^&*()";

    public static final int RANDOM_SIZE = 24;

    /** 获取随机码 */
    public static String getRandomKey() {
        StringBuffer buffer = new StringBuffer();
        Random random = new SecureRandom();
        int length = RANDOM_RULES.length();
        for (int i = 0; i < RANDOM_SIZE; i++) {
            int index = random.nextInt(length);
            String temp = RANDOM_RULES.substring(index, index + 1);
            buffer.append(temp);
        }
        return String.valueOf(buffer);
    }

    /** 获取随机数字 */
    public static int getRandomNum(int rang) {
        Random random = new Random();
        // Returns 0 to rang - 1; a rang of zero or below makes nextInt throw.
        return random.nextInt(rang);
    }

}
