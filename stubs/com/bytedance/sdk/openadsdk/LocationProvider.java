// Stand-in for the rewarded-video ad SDK: the location type TTCustomController returns.
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
}
