/*
 * Stand-in for the Truecaller SDK's TrueProfile (Truecaller is a sign-in service, not served): the
 * profile of the user who consented, as the consent screen returns it.
 */
package com.truecaller.android.sdk;

import java.io.Serializable;
import java.util.Locale;

public class TrueProfile implements Serializable {
    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String gender;
    public String street;
    public String city;
    public String zipcode;
    public String countryCode;
    public String facebookId;
    public String twitterId;
    public String email;
    public String url;
    public String avatarUrl;
    public boolean isTrueName;
    public boolean isAmbassador;
    public String companyName;
    public String jobTitle;
    public String payload;
    public String signature;
    public String signatureAlgorithm;
    public String requestNonce;
    public boolean isSimChanged;
    public String verificationMode;
    public long verificationTimestamp;
    public Locale userLocale;
    public String accessToken;
    public boolean isBusiness;
}
