/*
 * Carries the outcome of a picker request: the request code it answers, the chosen items, and
 * whether data was ever delivered.
 */
package com.valledor.clock.entity;

import java.util.ArrayList;

public class PickerMediaResult {

    private final ArrayList<MediaModel> resultData = new ArrayList<>();
    private final int requestCode;
    private boolean isPicker = false;

    public PickerMediaResult(int requestCode) {
        this.requestCode = requestCode;
    }

    public void addData(ArrayList<MediaModel> data) {
        // Marks the result as delivered even for an empty list, and replaces earlier data instead
        // of appending to it.
        this.isPicker = true;
        this.resultData.clear();
        this.resultData.addAll(data);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }

    public boolean isPicker() {
        return isPicker;
    }

}
