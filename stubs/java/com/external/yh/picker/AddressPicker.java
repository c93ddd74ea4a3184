// Stand-in for the outside AddressPicker of the yh.picker package (not served by any registry): the existing
// CityPickerWindow popup, limited to province + city, reporting the choice to an OnCitySelectListener.
package com.external.yh.picker;

import android.app.Activity;

public class AddressPicker extends CityPickerWindow {

    public AddressPicker(Activity activity) {
        super(activity);
    }

    /** Shows the province and city wheels. */
    public void init() {
        setLevel(2);
    }

    public void setListener(OnCitySelectListener listener) {
        setSelectListener(listener);
    }
}
