/*
 * Base for EventBus events, carrying a result code and a message; only the code has a getter,
 * while subclasses can read msg directly.
 */
package com.lanvolix.drivers.drivers.nets.event;

import com.lanvolix.drivers.drivers.config.Constants;

/**
 * 所有EventBus事件的基类：结果码和说明
 */
public class BaseEvent {
    protected Constants.ErrorCodes errorCode;
    protected String msg;

    public BaseEvent(Constants.ErrorCodes code, String msg) {
        this.errorCode = code;
        this.msg = msg;
    }

    public Constants.ErrorCodes getErrorCode() {
        return errorCode;
    }
}
