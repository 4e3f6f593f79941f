package com.norvevia.bridge;

import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.ardt.ARDTHandle;
import com.norvevia.c2c.ardt.NFTPHandle;

/**
* 功 能: 所有底层C代码接口的取句柄接口
*/
public final class APIBridge
{
    /**
    * 描  述: 取得C2C通信接口的句柄
    * @return C2CHandle通信对象操作句柄
    */
    public static C2CHandle getC2CHandle()
    {
        return C2CHandle.getInstance();
    }
    
    /**
    * 描  述: 取得ARDT文件传输接口的句柄，通信类型为相互通信，流程是被动连接，从设备取的图片和录像文件
    * @return ARDTHandle文件传输对象操作句柄
    */
    public static ARDTHandle getARDTHandle()
    {
        return ARDTHandle.getInstance();
    }
    
    /**
    * 描  述: 取得NFTP文件传输接口的句柄，通信类型为手机与设备间通信，手机连接设备并获取所需的图片和录像文件
    * @return NFTPHandle文件传输对象操作句柄
    */
    public static NFTPHandle getNFTPHandle()
    {
        // The NFTP handle is obtained through ARDTHandle, not from a factory of its own.
        return ARDTHandle.getNFTPHandle();
    }
}
