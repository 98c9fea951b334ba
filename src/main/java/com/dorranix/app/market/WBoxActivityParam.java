/*
 * Carries the settings for opening a page in WBoxActivity: the target address plus optional
 * search, refresh, print, request, finish and action-sheet fields. Being Serializable allows it to
 * be put into an Intent as an extra. Only the back mode starts at a non-default value.
 */
package com.dorranix.app.market;

import java.io.Serializable;

public class WBoxActivityParam implements Serializable {

    private String target;
    private String searchTarget;
    private boolean refreshTarget;
    private boolean printTarget;
    /**
     * Defaults to BACK_MODE_PREV (10); callers such as the launcher override it with
     * BACK_MODE_NONE (-1).
     */
    private int backMode = BACK_MODE_PREV;
    private int requestCode;
    private String requestBody;
    private String finish;
    private boolean actionsheet;

    public static final int BACK_MODE_HOME = 0;

    /**
     * --- back stack：[first, ..., second, current]
     * --- backward：current -> second
     */
    public static final int BACK_MODE_PREV = 10;

    public static final int BACK_MODE_NONE = -1;

    /**
     * Leaves target null; the other constructor takes it directly.
     */
    public WBoxActivityParam () {
    }

    /**
     * Only the target is taken here. The other fields keep their defaults: back mode PREV, flags
     * false, strings null and request code zero.
     */
    public WBoxActivityParam (String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getSearchTarget() {
        return searchTarget;
    }

    public void setSearchTarget(String searchTarget) {
        this.searchTarget = searchTarget;
    }

    public boolean isRefreshTarget() {
        return refreshTarget;
    }

    public void setRefreshTarget(boolean refreshTarget) {
        this.refreshTarget = refreshTarget;
    }

    public boolean isPrintTarget() {
        return printTarget;
    }

    public void setPrintTarget(boolean printTarget) {
        this.printTarget = printTarget;
    }

    public int getBackMode() {
        return backMode;
    }

    public void setBackMode(int backMode) {
        this.backMode = backMode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public boolean isActionsheet() {
        return actionsheet;
    }

    public void setActionsheet(boolean actionsheet) {
        this.actionsheet = actionsheet;
    }
}
