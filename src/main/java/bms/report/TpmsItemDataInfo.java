/*
 * Holds one tyre-sensor record: wheel position, sensor and OBD identifiers, pressure, temperature,
 * rate and battery status. Every field is a plain string stored exactly as set, with no parsing,
 * unit handling or validation, and stays null until its setter runs. The explicit serialVersionUID
 * keeps serialized records readable as long as the field set stays compatible.
 */
package bms.report;

import java.io.Serializable;

public class TpmsItemDataInfo implements Serializable
{
    public static final long serialVersionUID = 7098986763448267804L;
    /**
     * Kept as text like every other field here, so it is compared as a string and never read as a
     * number.
     */
    public String battery_status;
    public String obd_id;
    public String pos;
    public String pressure;
    public String rate;
    public String sensor_id;
    public String temperature;

    public TpmsItemDataInfo()
    {
    }

    public String getBattery_status()
    {
        return this.battery_status;
    }

    public String getObd_id()
    {
        return this.obd_id;
    }

    public String getPos()
    {
        return this.pos;
    }

    public String getPressure()
    {
        return this.pressure;
    }

    public String getRate()
    {
        return this.rate;
    }

    public String getSensor_id()
    {
        return this.sensor_id;
    }

    public String getTemperature()
    {
        return this.temperature;
    }

    public void setBattery_status(String battery_status)
    {
        this.battery_status = battery_status;
    }

    public void setObd_id(String obd_id)
    {
        this.obd_id = obd_id;
    }

    public void setPos(String pos)
    {
        this.pos = pos;
    }

    public void setPressure(String pressure)
    {
        this.pressure = pressure;
    }

    public void setRate(String rate)
    {
        this.rate = rate;
    }

    public void setSensor_id(String sensor_id)
    {
        this.sensor_id = sensor_id;
    }

    public void setTemperature(String temperature)
    {
        this.temperature = temperature;
    }

    /**
     * Starts with position, then sensor id, so the printed order differs from the declaration
     * order; fields that were never set print as null.
     */
    @Override
    public String toString()
    {
        return "TpmsItemDataInfo{" +
                "pos='" + this.pos + '\'' +
                ", sensor_id='" + this.sensor_id + '\'' +
                ", obd_id='" + this.obd_id + '\'' +
                ", pressure='" + this.pressure + '\'' +
                ", temperature='" + this.temperature + '\'' +
                ", rate='" + this.rate + '\'' +
                ", battery_status='" + this.battery_status + '\'' +
                '}';
    }
}
