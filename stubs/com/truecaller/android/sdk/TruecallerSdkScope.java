/*
 * Stand-in for the Truecaller SDK's scope (Truecaller is a sign-in service, not served): the
 * context, the callback and the privacy and terms URLs that the consent screen shows. The layout
 * options are taken and left unused, as the stand-in draws no consent sheet of its own.
 */
package com.truecaller.android.sdk;

import android.content.Context;

public class TruecallerSdkScope {
    final Context context;
    final ITrueCallback callback;
    final String privacyPolicyUrl;
    final String termsOfServiceUrl;

    TruecallerSdkScope(Builder builder) {
        context = builder.context;
        callback = builder.callback;
        privacyPolicyUrl = builder.privacyPolicyUrl;
        termsOfServiceUrl = builder.termsOfServiceUrl;
    }

    public static class Builder {
        private final Context context;
        private final ITrueCallback callback;
        private String privacyPolicyUrl;
        private String termsOfServiceUrl;

        public Builder(Context context, ITrueCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public Builder consentMode(int mode) {
            return this;
        }

        public Builder loginTextPrefix(int prefix) {
            return this;
        }

        public Builder loginTextSuffix(int suffix) {
            return this;
        }

        public Builder ctaTextPrefix(int prefix) {
            return this;
        }

        public Builder buttonShapeOptions(int options) {
            return this;
        }

        public Builder privacyPolicyUrl(String url) {
            privacyPolicyUrl = url;
            return this;
        }

        public Builder termsOfServiceUrl(String url) {
            termsOfServiceUrl = url;
            return this;
        }

        public Builder footerType(int type) {
            return this;
        }

        public Builder consentTitleOption(int option) {
            return this;
        }

        public Builder sdkOptions(int options) {
            return this;
        }

        public TruecallerSdkScope build() {
            return new TruecallerSdkScope(this);
        }
    }
}
