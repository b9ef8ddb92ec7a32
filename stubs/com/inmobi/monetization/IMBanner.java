/*
 * Stand-in for InMobi 4.x's banner view (ad services are not rebuilt here): the table screen only
 * declares a field of this type and never makes one.
 */
package com.inmobi.monetization;

public class IMBanner {
}
