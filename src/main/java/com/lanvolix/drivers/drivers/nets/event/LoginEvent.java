/*
 * Carries the result of one of four operations, REGISTER, LOGIN, GET_INFO or LOG_OUT, as a
 * BaseEvent holding an error code and message, plus an optional typeCode string. The four-argument
 * constructor chains to the three-argument one and then sets typeCode, which otherwise stays null.
 */
package com.lanvolix.drivers.drivers.nets.event;

import com.lanvolix.drivers.drivers.config.Constants;

public class LoginEvent extends BaseEvent{
    private EventCode eventCode;
    private String typeCode;

    public enum EventCode{
        REGISTER,
        LOGIN,
        GET_INFO,
        LOG_OUT,
    }

    public LoginEvent(EventCode eventCode, Constants.ErrorCodes code,String msg){
        super(code, msg);
        this.eventCode = eventCode;
    }

    public LoginEvent(EventCode eventCode, Constants.ErrorCodes code,String msg,String typeCode){
        this(eventCode,code,msg);
        this.typeCode = typeCode;
    }

    public EventCode getEventCode() {
        return eventCode;
    }

    public void setEventCode(EventCode eventCode) {
        this.eventCode = eventCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
