// Stand-in for the Sina video SDK's VDVideoInfo (stubs/): one video's title and address.
package com.sina.sinavideo.sdk.data;

public class VDVideoInfo {

    public String mTitle;
    public String mPlayUrl;
}
