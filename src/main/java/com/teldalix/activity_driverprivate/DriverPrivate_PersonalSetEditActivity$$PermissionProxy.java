/*
 * Routes MPermissions results for this activity. Request code 1 goes to requestSdcardSuccess when
 * granted and to requestSdcardFailed when denied, and other codes do nothing. needShowRationale
 * returns false for every code, so rationale stays empty.
 */
package com.teldalix.activity_driverprivate;

import com.zhy.m.permission.PermissionProxy;

public class DriverPrivate_PersonalSetEditActivity$$PermissionProxy implements PermissionProxy<DriverPrivate_PersonalSetEditActivity> {


    @Override
    public void grant(final DriverPrivate_PersonalSetEditActivity target, final int requestCode) {
        switch (requestCode) {
            case 1:
                target.requestSdcardSuccess();
                break;

        }
    }

    @Override
    public void denied(DriverPrivate_PersonalSetEditActivity target, int requestCode) {
        switch (requestCode) {
            case 1:
                target.requestSdcardFailed();
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void rationale(DriverPrivate_PersonalSetEditActivity target, int requestCode) {
    }
}
