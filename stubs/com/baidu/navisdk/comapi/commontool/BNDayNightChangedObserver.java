// Stand-in for the Baidu navi SDK's day/night observer interface (stubs/).
package com.baidu.navisdk.comapi.commontool;

import com.baidu.navisdk.comapi.base.BNSubject;

public interface BNDayNightChangedObserver {

    void update(BNSubject subject, int eventType, int iParam, Object objParam);
}
