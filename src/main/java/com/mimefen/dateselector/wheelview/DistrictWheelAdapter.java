/*
 * Adapts a replaceable list of district names for a wheel view: the count is the list size (zero
 * when the list is null), items come by index, every id is empty and the maximum length is fixed
 * at 7.
 */
package com.mimefen.dateselector.wheelview;

import android.content.Context;

import java.util.List;

public class DistrictWheelAdapter implements WheelAdapter {

    // items
    private List<String> districts;

    private Context context;

    public DistrictWheelAdapter(Context context, List<String> districts) {
        this.context = context;
        this.districts = districts;
    }



    @Override
    public int getItemsCount() {
        return districts == null ? 0 : districts.size();
    }

    @Override
    public String getItem(int index) {
        // An index past the end gives null instead of throwing: with three districts, index 3
        // fails 3 <= 2 and returns null.
        return index <= districts.size()-1 ? districts.get(index) : null;
    }

    @Override
    public String getCurrentId(int index) {
        return "";
    }

    @Override
    public int getMaximumLength() {
        return 7;
    }

    public void setDistrict(List<String> districts) {
        this.districts = districts;
    }

}
