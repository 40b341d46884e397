// Stand-in for AppLovin MAX's banner listener (not served here); unannotated Java, so overrides may take nullable or non-null types.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
