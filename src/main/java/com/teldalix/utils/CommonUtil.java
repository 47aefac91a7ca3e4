package com.teldalix.utils;

import android.hardware.Camera;

/*
    通用工具
    扫一扫前检查摄像头能不能用（有的系统拒绝权限时不报错，只是打不开摄像头）
 */
public class CommonUtil
{
    /**
     * Whether the camera can be opened now: it opens the default camera and releases it at once.
     * False when there is no camera, the permission is denied or another app holds it.
     */
    @SuppressWarnings("deprecation")
    public static boolean isCameraCanUse()
    {
        Camera camera = null;
        try
        {
            camera = Camera.open();
            if (camera == null)
            {
                return false;
            }
            // Some systems hand out a camera even without the permission and only fail here.
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e)
        {
            return false;
        } finally
        {
            if (camera != null)
            {
                camera.release();
            }
        }
    }
}
