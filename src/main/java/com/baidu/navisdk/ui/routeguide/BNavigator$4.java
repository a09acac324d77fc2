/*
 * Reacts to day/night change notifications for one navigator: on event type 1 it applies iParam as
 * the map controller's style mode, then calls BNavigator.access$5600 with true for mode 2 or false
 * for mode 3.
 */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

class BNavigator$4 implements BNDayNightChangedObserver {
    final BNavigator navigator;

    BNavigator$4(BNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void update(BNSubject subject, int eventType, int iParam, Object objParam) {
        // Other event types are ignored entirely.
        if (eventType == 1) {
            BNMapController.getInstance().setStyleMode(iParam);
            // Any mode besides 2 or 3 only changes the map style.
            if (2 == iParam) {
                BNavigator.access$5600(this.navigator, true);
            } else if (3 == iParam) {
                BNavigator.access$5600(this.navigator, false);
            }
        }
    }
}
