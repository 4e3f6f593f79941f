/*
 * Keeps the JPushInterface passed at construction, alongside two command-type constants.
 */
package com.norvevia.app.service;

public class C2CHandle {

    static final int C2C_COMMAND_TYPE_MSG = 0;
    static final int C2C_COMMAND_TYPE_ACK = 1;

    JPushInterface  mServiceInterface = null;

    public C2CHandle(JPushInterface service) {
        mServiceInterface = service;
    }

}
