/*
 * Holds one mutable static int, pos, starting at 0 and shared by every reader and writer of
 * Const.pos.
 */
package com.zm.utils;

public class Const {

    public static int   pos = 0 ;
    
}
