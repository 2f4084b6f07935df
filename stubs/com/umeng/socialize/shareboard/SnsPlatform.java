// Stand-in for the UMeng share SDK (com.umeng.socialize, not served): a share-board entry
// naming its target.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public SHARE_MEDIA mPlatform;
}
