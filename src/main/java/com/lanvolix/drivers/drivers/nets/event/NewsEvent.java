/*
 * Carries a result as a BaseEvent with an error code and message, tagged HOME, TYPE or REFRESH and
 * an optional typeCode. VolleyRequest posts it with HOME after a product load, passing the
 * request's class parameter as typeCode so subscribers know which list changed.
 */
package com.lanvolix.drivers.drivers.nets.event;

import com.lanvolix.drivers.drivers.config.Constants;

public class NewsEvent extends BaseEvent {
    private EventCode eventCode;
    private String typeCode;

    public enum EventCode{
        HOME,
        TYPE,
        REFRESH,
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

    public NewsEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String msg){
        super(errorCodes, msg);
        this.eventCode = eventCode;
    }

    public NewsEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String msg, String typeCode){
        this(eventCode,errorCodes, msg);
        this.typeCode = typeCode;
    }
}
