// Stand-in for the Sina video SDK's VDVideoListInfo (stubs/): a play list.
package com.sina.sinavideo.sdk.data;

import java.util.ArrayList;
import java.util.List;

public class VDVideoListInfo {

    private final List<VDVideoInfo> videos = new ArrayList<>();

    public void addVideoInfo(VDVideoInfo info) {
        videos.add(info);
    }

    public VDVideoInfo getVideoInfo(int index) {
        return videos.get(index);
    }
}
