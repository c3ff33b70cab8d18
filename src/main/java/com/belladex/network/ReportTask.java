package com.belladex.network;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Posts the start-up report once; the answer is not read.
 */
public class ReportTask {
    private final ConfigPayload payload;

    public ReportTask(ConfigPayload payload) {
        this.payload = payload;
    }

    public void execute() {
        RequestSender.enqueue(new JsonObjectRequest(Request.Method.POST, System.getProperty("belladex.api.url",
                "https://api.service.example") + "/report", payload.toJson(), response -> { }, error -> { }));
    }
}
