/*
 * Masks digits in phone and bank card numbers for display, replacing the hidden part with a
 * caller-chosen character.
 */
package com.example.zyh.sxymiaocai.utils;

import com.example.zyh.sxymiaocai.AppConfig;

public class NumberMasker {

    public static String resetPhoneNums(String nums, char star) {
        String tempNums = nums;
        if (PhoneUtils.isPhoneNum(tempNums)) {
            char[] array = tempNums.toCharArray();
            for (int i = 0; i < array.length; i ++) {
                // Indices 3 through 7 are masked, keeping the first three and the rest; input that
                // PhoneUtils.isPhoneNum rejects is returned unchanged.
                if (i > 2 && i < 8) {
                    array[i] = star;
                }
            }
            return String.valueOf(array);
        }
        return nums;
    }
    public static String resetBankIdNums(String bankid, char star) {
        try {
            String zi = star + "";
            String temp1 = zi + zi + zi + zi;
            String temp2 = bankid.substring(0, 4);
            String temp3 = bankid.substring(bankid.length() - 4, bankid.length());
            // Output is always four groups of four mask characters plus the last four digits,
            // whatever the input length; input shorter than four or null throws and falls to the
            // catch, which returns it as given.
            String temp =temp1+" "+temp1+" "+temp1+" "+temp1+" "+temp3;
            return temp + "";
        }catch (Exception e){
            if (AppConfig.isDebug){
                System.out.println("------------银行卡号异常--------------");
            }
            return bankid;
        }

    }
}
