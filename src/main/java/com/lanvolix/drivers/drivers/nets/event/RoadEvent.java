/*
 * Wraps an error code and message in a BaseEvent tagged with its single EventCode, REFRESH, and an
 * optional typeCode. The four-argument constructor delegates to the three-argument one and then
 * sets typeCode, which otherwise stays null; setters let either field be changed afterwards.
 */
package com.lanvolix.drivers.drivers.nets.event;

import com.lanvolix.drivers.drivers.config.Constants;

public class RoadEvent extends BaseEvent {
    private EventCode eventCode;
    private String typeCode;

    public enum EventCode{
        REFRESH
    }

    public RoadEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String msg){
        super(errorCodes, msg);
        this.eventCode = eventCode;
    }

    public RoadEvent(EventCode eventCode, Constants.ErrorCodes errorCodes, String msg, String typeCode){
        this(eventCode,errorCodes, msg);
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
