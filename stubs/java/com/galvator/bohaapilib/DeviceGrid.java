/*
 * Stand-in for the maker's API library (com.galvator.bohaapilib), which cannot be had here: the
 * TEMS server's device grid, with the fields that the app reads.
 */
package com.galvator.bohaapilib;

public class DeviceGrid {
    public Row[] rows;

    public static class Row {
        public String DeviceGroupPath;
        public String ConnectionStatus;
        public DeviceInfo[] ExtraDeviceInfo;

        public String getDeviceGroupPath() {
            return DeviceGroupPath;
        }
    }

    public static class DeviceInfo {
        public String _value;
    }
}
