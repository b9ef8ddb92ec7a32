/*
 * Stand-in for Google Mobile Ads' PublisherAdRequest in its pre-20 form (ad services are not
 * rebuilt here): the builder takes test devices, custom targeting and network extras, which no
 * ad server reads here.
 */
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.NetworkExtras;

public class PublisherAdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            return this;
        }

        public Builder addNetworkExtras(NetworkExtras extras) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
