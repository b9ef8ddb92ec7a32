/*
 * Turns whole numbers, mostly given as decimal strings, into display text, using Indian lakh
 * (100,000) and crore (10,000,000) abbreviations for large values and locale digit grouping
 * otherwise. A shared static locale drives the grouping and the currency symbol; setLocale fills
 * it from the app configuration, and getLocale defaults it to US. Each abbreviating method picks
 * its branch from countDigits, divides in float, then formats to at most two decimals. String
 * inputs go through Long.valueOf, so non-numeric text throws NumberFormatException.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class NumberFormatter {
    /**
     * Null until setLocale or getLocale first runs; both replace null with Locale.US.
     */
    private static Locale LOCALE;
    public static final String RUPEE_SYMBOL = "₹";

    public static String formatNumber(String number_,boolean addCurrencySymbol){
        return getFormattedNumberWithCurrency(Long.valueOf(number_),addCurrencySymbol);
    }
    public static void setLocale(Context context){
        LOCALE = context.getResources().getConfiguration().locale;
        if(LOCALE == null){
            LOCALE = Locale.US;
        }
    }

    private static Locale getLocale(){
        if(LOCALE == null){
            LOCALE = Locale.US;
        }
        return LOCALE;
    }

    public final static boolean isValidEmail(CharSequence target) {
        // Null or empty text is rejected before Android's email pattern is applied.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static String getNumInLakhOrCrore(String number_, boolean addCurrencySymbol){
        long num = Long.valueOf(number_);
        int noOfDigits = countDigits(num);
        // Stays "$" when Currency.getInstance throws, for example for a locale with no country. A
        // symbol of "Rs." is swapped for the rupee sign.
        String currencySymbol = "$";
        try {
            currencySymbol = Currency.getInstance(getLocale()).getSymbol();
            if(currencySymbol.equalsIgnoreCase("Rs.")){
                currencySymbol = RUPEE_SYMBOL;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // This abbreviating formatter uses the JVM default locale, while the plain branch below
        // uses getLocale().
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        // Eight or more digits: 123456789 becomes 12.35Cr. Six or seven digits: 250000 becomes
        // 2.5L.
        if(noOfDigits > 7){
            String noInCr = numberFormat.format(((float)num)*1.0f/10000000f)+"Cr";
            return (addCurrencySymbol) ? currencySymbol+noInCr : noInCr;
        }else if(noOfDigits > 5){
            String noInLakh = numberFormat.format(((float)num)*1.0f/100000.0f)+"L";
            return (addCurrencySymbol? currencySymbol+noInLakh :noInLakh);
        }
        // Five or fewer digits land here, and so do zero and negatives, because countDigits gives
        // 0 for them. The value is grouped with no fraction, e.g. 12345 as 12,345 in a US locale.
        numberFormat = NumberFormat.getNumberInstance(getLocale());
        numberFormat.setMaximumFractionDigits(0);
        return (addCurrencySymbol ?  currencySymbol+numberFormat.format(num) : numberFormat.format(num));
    }

    public static String getChipsFormattedForAndroid(String number_){
        long num = Long.valueOf(number_);
        int noOflength = countDigits(num);

        String fmtStr = "";

        NumberFormat numberFormat1 = NumberFormat.getInstance();
        numberFormat1.setMaximumFractionDigits(2);
        if(noOflength > 10){
            // Above 10 digits only the whole crore part is shown, followed by "+Cr"
            String noInCr = numberFormat1.format(((float)num)*1.0f/10000000f);
            // The separator comes from the default locale to match numberFormat1. Example:
            // 12345678901 formats as 1,234.57, is cut to 1,234 and yields 1,234+Cr.
            String decimalSeparator = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
            if(noInCr.contains(decimalSeparator)){
                noInCr = noInCr.substring(0,noInCr.indexOf(decimalSeparator));
            }
            fmtStr = noInCr+"+Cr";
        }else if(noOflength > 7){
            // Eight to ten digits keep up to two decimals, and six or seven digits drop to lakh.
            // No branch here adds a currency symbol.
            fmtStr = numberFormat1.format(((float)num)*1.0f/10000000f) + "Cr";
        }else if(noOflength > 5){
            fmtStr = numberFormat1.format(((float)num)*1.0f/100000) + "L";
        }else {
            NumberFormat numberFormat = NumberFormat.getNumberInstance(getLocale());
            numberFormat.setMaximumFractionDigits(0);
            fmtStr = numberFormat.format(num);
        }

        return fmtStr;
    }


    /**
     * Same as getNumInLakhOrCrore without the lakh tier. 5000000 stays 5,000,000, while 50000000
     * becomes 5Cr.
     */
    public static String getNumInCrore (long n,boolean addCurrencySymbol){

        int noOflength = countDigits(n);
        String currencySymbol = "$";
        try {
            currencySymbol = Currency.getInstance(getLocale()).getSymbol();
            if(currencySymbol.equalsIgnoreCase("Rs.")){
                currencySymbol = RUPEE_SYMBOL;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        if(noOflength > 7){
            String noInCr = numberFormat.format(((float)n)*1.0f/10000000f)+"Cr";
            return (addCurrencySymbol) ? currencySymbol+noInCr : noInCr;
        }

        numberFormat = NumberFormat.getNumberInstance(getLocale());
        numberFormat.setMaximumFractionDigits(0);
        return (addCurrencySymbol ? currencySymbol+numberFormat.format(n) : numberFormat.format(n));
    }
    /**
     * withRupee only decides whether the locale's currency symbol is prefixed. If the lookup or
     * formatting throws, the fallback returns "$" or nothing followed by the raw ungrouped digits,
     * e.g. "$12345".
     */
    public static String getFormattedNumberWithCurrency(long num, boolean withRupee){
        String currencySymbol = "$";
        try {
            currencySymbol = Currency.getInstance(getLocale()).getSymbol();
            if(currencySymbol.equalsIgnoreCase("Rs.")){
                currencySymbol = RUPEE_SYMBOL;
            }
            NumberFormat numberFormat = NumberFormat.getNumberInstance(getLocale());
            numberFormat.setMaximumFractionDigits(0);
            return withRupee ? (currencySymbol+numberFormat.format(num)) : numberFormat.format(num);

        }catch (Exception e){
            e.printStackTrace();
        }

        return withRupee ? (currencySymbol+num) : ""+num;
    }


    /**
     * Counts the decimal digits of a positive value; zero and negative numbers give 0.
     */
    private static int countDigits(long number) {
        int count = 0;
        while (number > 0) {
            number = number / 10;
            count++;
        }
        return count;
    }

}
