package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Works out the exact value of a step of a step-by-step calculation: numbers (decimals too),
 * + - × ÷ (or * /) and brackets, with fractions kept exact. The value is written as "7", "-1/3"
 * and so on, so two steps of the same value give the same text.
 */
public class DegenerationCalculator {

    /** The value of the expression, or null when it is empty, malformed or divides by zero. */
    public static String calculate(String expression) {
        if (TextUtils.isEmpty(expression)) {
            return null;
        }
        Parser parser = new Parser(expression.replace(" ", "").replace('×', '*').replace('÷', '/'));
        try {
            BigInteger[] value = parser.sum();
            if (parser.pos != parser.text.length()) {
                return null;
            }
            return value[1].equals(BigInteger.ONE) ? value[0].toString() : value[0] + "/" + value[1];
        } catch (ArithmeticException | NumberFormatException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    /** Whether the step, given as the question writes it, has no value. */
    public static boolean isInvalid(String step) {
        return calculate(DegenerateUtils.normalizeExpression(step)) == null;
    }

    /** A recursive descent over the text; each value is {numerator, denominator}, reduced. */
    private static class Parser {
        final String text;
        int pos;

        Parser(String text) {
            this.text = text;
        }

        BigInteger[] sum() {
            BigInteger[] value = product();
            while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                boolean plus = text.charAt(pos++) == '+';
                BigInteger[] next = product();
                value = reduce(value[0].multiply(next[1]).add((plus ? next[0] : next[0].negate()).multiply(value[1])),
                        value[1].multiply(next[1]));
            }
            return value;
        }

        BigInteger[] product() {
            BigInteger[] value = factor();
            while (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '/')) {
                boolean times = text.charAt(pos++) == '*';
                BigInteger[] next = factor();
                value = times ? reduce(value[0].multiply(next[0]), value[1].multiply(next[1]))
                        : reduce(value[0].multiply(next[1]), value[1].multiply(next[0]));
            }
            return value;
        }

        BigInteger[] factor() {
            char c = text.charAt(pos);
            if (c == '-') {
                pos++;
                BigInteger[] value = factor();
                return new BigInteger[]{value[0].negate(), value[1]};
            }
            if (c == '(') {
                pos++;
                BigInteger[] value = sum();
                if (text.charAt(pos++) != ')') {
                    throw new NumberFormatException();
                }
                return value;
            }
            int start = pos;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            BigDecimal number = new BigDecimal(text.substring(start, pos));
            return reduce(number.unscaledValue(), BigInteger.TEN.pow(Math.max(number.scale(), 0)));
        }

        static BigInteger[] reduce(BigInteger numerator, BigInteger denominator) {
            if (denominator.signum() == 0) {
                throw new ArithmeticException();
            }
            BigInteger gcd = numerator.gcd(denominator);
            if (denominator.signum() < 0) {
                gcd = gcd.negate();
            }
            return new BigInteger[]{numerator.divide(gcd), denominator.divide(gcd)};
        }
    }
}
