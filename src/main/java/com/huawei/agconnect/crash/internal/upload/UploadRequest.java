/*
 * Describes one crash upload: the https kit turns its annotated fields into the POST URL, the
 * headers and the JSON body. The constructor reads app and client identifiers from the options,
 * fillFromEventBody adds the event and the headers taken from it, and setToken adds the access
 * token. All three must run before the request is sent.
 */
package com.huawei.agconnect.crash.internal.upload;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptions;
import com.huawei.agconnect.crash.internal.bean.DeviceInfo;
import com.huawei.agconnect.crash.internal.bean.EventBody;
import com.huawei.agconnect.https.annotation.Body;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Url;

/**
 * for upload request
 *
 */
public class UploadRequest {
    /**
     * request url, its host is replaced by the collector url
     */
    @Url
    private String url = "https://localhost/v1/crashlogs";
    @Header("App-Id")
    private String appId;
    @Body
    private EventBody eventBody;
    @Header("App-Ver")
    private String appVer;
    @Header("Request-Id")
    private String requestId;
    @Header("Sdk-Name")
    private String sdkName;
    @Header("Sdk-Ver")
    private String sdkVer;
    @Header("sdkVersion")
    private String sdkVersion = "1.5.2.300";
    @Header("sdkPlatform")
    private String sdkPlatform = "Android";
    @Header("Device-Type")
    private String deviceType;
    @Header("x-hasdk-clientid")
    private String clientId;
    @Header("x-hasdk-productid")
    private String productId;
    @Header("x-hasdk-resourceid")
    private String resourceId;
    @Header("x-hasdk-token")
    private String token;

    /**
     * Identifiers are read once here, so options that change later don't affect an existing
     * request.
     */
    public UploadRequest(Context context) {
        AGConnectOptions options = AGConnectInstance.getInstance().getOptions();
        this.appId = options.getString("client/app_id");
        this.productId = options.getString("client/product_id");
        this.resourceId = options.getString("service/analytics/resource_id");
        this.clientId = options.getString("client/client_id");
        this.sdkName = "agconnect-crash";
    }

    /**
     * fill the request body and headers from the event
     * @param eventBody event
     */
    public void fillFromEventBody(EventBody eventBody) {
        // getHeader() and getEvent().getDeviceInfo() are used without null checks, so the event
        // body must contain both.
        this.eventBody = eventBody;
        this.requestId = eventBody.getHeader().getRequestid();

        DeviceInfo deviceInfo = eventBody.getEvent().getDeviceInfo();
        this.appVer = deviceInfo.getAppver();
        this.sdkVer = deviceInfo.getLibver();
        this.deviceType = deviceInfo.getModel();
    }

    /**
     * set token
     * @param token access token
     */
    public void setToken(String token) {
        // CrashFileUploader calls this after a successful token fetch and before the upload.
        this.token = token;
    }
}
