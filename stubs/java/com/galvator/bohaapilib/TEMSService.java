/*
 * Stand-in for the maker's API library (com.galvator.bohaapilib), which cannot be had here. It asks
 * the TEMS server for a serial's device grid with Volley and hands the answer to the listener on the
 * main thread. The server's address is the system property tems.url.
 */
package com.galvator.bohaapilib;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TEMSService {
    private final RequestQueue requestQueue;

    public interface VolleyResponseListener {
        void OnResponse(DeviceGrid deviceGrid);

        void OnError(String result);
    }

    public TEMSService(Context context) {
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork((BaseHttpStack) new HurlStack()));
        requestQueue.start();
    }

    public void CallGetDeviceGridAPI(String serial, VolleyResponseListener listener) throws JSONException {
        String url = System.getProperty("tems.url", "http://127.0.0.1:8080/api/devicegrid");
        JSONObject body = new JSONObject().put("serialNumber", serial);
        requestQueue.add(new JsonObjectRequest(Request.Method.POST, url, body, response -> {
            try {
                listener.OnResponse(readGrid(response));
            } catch (JSONException e) {
                listener.OnError(e.getMessage());
            }
        }, error -> listener.OnError(error.networkResponse != null
                ? "HTTP " + error.networkResponse.statusCode : String.valueOf(error.getMessage()))));
    }

    private static DeviceGrid readGrid(JSONObject json) throws JSONException {
        JSONArray rows = json.getJSONArray("rows");
        DeviceGrid grid = new DeviceGrid();
        grid.rows = new DeviceGrid.Row[rows.length()];
        for (int i = 0; i < rows.length(); i++) {
            JSONObject item = rows.getJSONObject(i);
            DeviceGrid.Row row = new DeviceGrid.Row();
            row.DeviceGroupPath = item.optString("DeviceGroupPath", null);
            row.ConnectionStatus = item.optString("ConnectionStatus", null);
            JSONArray extra = item.optJSONArray("ExtraDeviceInfo");
            if (extra != null) {
                row.ExtraDeviceInfo = new DeviceGrid.DeviceInfo[extra.length()];
                for (int j = 0; j < extra.length(); j++) {
                    row.ExtraDeviceInfo[j] = new DeviceGrid.DeviceInfo();
                    row.ExtraDeviceInfo[j]._value = extra.getJSONObject(j).optString("_value", null);
                }
            }
            grid.rows[i] = row;
        }
        return grid;
    }
}
