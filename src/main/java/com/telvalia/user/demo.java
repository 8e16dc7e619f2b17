/*
 * Prints a fixed string; "%s" passes it through unchanged.
 */
package com.telvalia.user;

public class demo {
    public static void main(String[] args) {
        String format = String.format("%s","{value : 100,50},{value : 30,0}");
        System.out.println(format);
    }

}
