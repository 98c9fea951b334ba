package com.dorranix.app.market;

/**
 * One request of the page: where it goes, what it sends and which page functions get its results.
 */
public class WBoxRequest {

    private String method;
    private String url;
    private String param;
    private String jsonContent;
    private String token;
    private String onSuccess;
    private String onError;
    private String onCancelled;
    private String onFinished;

    public WBoxRequest(String method, String url, String onSuccess, String onError, String onCancelled, String onFinished) {
        this.method = method;
        this.url = url;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onCancelled = onCancelled;
        this.onFinished = onFinished;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOnSuccess() {
        return onSuccess;
    }

    public String getOnError() {
        return onError;
    }

    public String getOnCancelled() {
        return onCancelled;
    }

    public String getOnFinished() {
        return onFinished;
    }
}
