/*
 * Rounds a number up to the next multiple: roundUp(13, 5) gives 13 + (5 - 3) = 15.
 */
package com.dalvizo.asthmanagerdoc.util;

public class MathUtils {

    public static int roundUp(int number,int multiple){
        int remainder = number % multiple;
        if(remainder == 0){
            return number;
        }else{
            return number + (multiple - remainder);
        }
    }
}
